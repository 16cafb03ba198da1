/*
 * Carries a melody record with an id, a content-base id, an artist and a title, which Gson fills
 * from JSON and Android passes between components as a Parcelable. CREATOR rebuilds it through the
 * private Parcel constructor, which reads the four values in the order writeToParcel writes them.
 */
package tele2.goodok.ru.data.entity.melody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MelodyRbt implements Parcelable{


    @SerializedName("id")
    private int mId;
    @SerializedName("idContentBase")
    private int midContentBase;
    @SerializedName("artist")
    private String mArtist;
    @SerializedName("title")
    private String mTitle;


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeInt(midContentBase);
        // Title is written before artist, the reverse of the field declarations. The Parcel
        // constructor reads them in this same order, so reordering only one side would swap the
        // two strings.
        parcel.writeString(mTitle);
        parcel.writeString(mArtist);
    }

    private MelodyRbt(Parcel parcel) {
        mId = parcel.readInt();
        midContentBase = parcel.readInt();
        mTitle = parcel.readString();
        mArtist = parcel.readString();
    }

    public static final Creator<MelodyRbt> CREATOR = new Creator<MelodyRbt>() {
        @Override
        public MelodyRbt createFromParcel(Parcel in) {
            return new MelodyRbt(in);
        }

        @Override
        public MelodyRbt[] newArray(int size) {
            return new MelodyRbt[size];
        }
    };

    /**
     * The argument order is title then artist, which is the opposite of the field order.
     */
    public MelodyRbt(final int id, final int idContentBase, final String title, final String artist) {
        this.mId = id;
        this.midContentBase = idContentBase;
        this.mArtist = artist;
        this.mTitle = title;
    }

    public int getMidContentBase() {
        return midContentBase;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        this.mArtist = artist;
    }

    public void setMidContentBase(int midContentBase) {
        this.midContentBase = midContentBase;
    }
}
