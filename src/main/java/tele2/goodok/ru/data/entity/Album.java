/*
 * Holds a melody's album id and title as Gson maps them from the content API, and flattens both
 * into a Parcel so the object can be passed between components.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped album of a content API melody.
 */
public class Album implements Parcelable {

    @SerializedName("id")
    private int mId;

    @SerializedName("title")
    private String mTitle;

    /**
     * Reads in the same order writeToParcel writes, int then string, so a change on one side must
     * be made on the other.
     */
    protected Album(Parcel parcel) {
        mId = parcel.readInt();
        mTitle = parcel.readString();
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

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel parcel) {
            return new Album(parcel);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
