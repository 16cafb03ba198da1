/*
 * A category as Gson maps it: an id, a title and a list of MelodyRbt items, which setMelodies can
 * replace after parsing. The Parcel form writes the list with MelodyRbt's own writer and rebuilds
 * it through MelodyRbt.CREATOR.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tele2.goodok.ru.data.entity.melody.MelodyRbt;

/**
 * Gson-mapped gudok-of-the-day category with its melodies.
 */
public class Category implements Parcelable {

    @SerializedName("id")
    private long mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("melodies")
    private ArrayList<MelodyRbt> mMelodies;

    protected Category(Parcel parcel) {
        mId = parcel.readLong();
        mTitle = parcel.readString();
        // The list comes back through MelodyRbt.CREATOR, and a list written as null is read back
        // as null, so getMelodies may return null.
        mMelodies = parcel.createTypedArrayList(MelodyRbt.CREATOR);
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public ArrayList<MelodyRbt> getMelodies() {
        return mMelodies;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes by the caller show here.
     */
    public void setMelodies(ArrayList<MelodyRbt> melodies) {
        mMelodies = melodies;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mId);
        parcel.writeString(mTitle);
        parcel.writeTypedList(mMelodies);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel parcel) {
            return new Category(parcel);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
