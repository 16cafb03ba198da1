/*
 * Holds an artist's id and title from the content API, readable through getters and flattened into
 * a Parcel for passing between components.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped artist of the content API (the "primaryArtist" of a melody and the "artist" of the
 * artist lists).
 */
public class Artist implements Parcelable {

    @SerializedName("id")
    private int mId;

    @SerializedName("title")
    private String mTitle;

    /**
     * The empty constructor leaves id 0 and title null until Gson fills them.
     */
    public Artist() {
    }

    /**
     * Field order here mirrors writeToParcel, int then string.
     */
    protected Artist(Parcel parcel) {
        mId = parcel.readInt();
        mTitle = parcel.readString();
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mId);
        parcel.writeString(mTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild Artist objects from a Parcel.
     */
    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel parcel) {
            return new Artist(parcel);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };
}
