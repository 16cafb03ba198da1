/*
 * Holds one melody record that Gson fills from JSON keys such as id, title, primaryArtist and
 * album, and that Android can pass between components as a Parcelable. writeToParcel and the
 * private Parcel constructor are a pair: they must write and read the same fields in the same
 * order. CREATOR is the entry point the platform calls to rebuild an instance from a parcel. The
 * nested artist and album objects travel as their own Parcelables inside the same parcel.
 */
package tele2.goodok.ru.data.entity.melody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import tele2.goodok.ru.data.entity.Album;
import tele2.goodok.ru.data.entity.Artist;

public class Melody implements Parcelable {

    @SerializedName("id")
    private Integer mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("primaryArtist")
    private Artist mPrimaryArtist;

    @SerializedName("album")
    private Album mAlbum;

    private long mIdMMP;

    @SerializedName("active")
    private boolean mIsActive;

    public boolean isActive() {
        return mIsActive;
    }

    public void setIsActive(boolean isActive) {
        this.mIsActive = isActive;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Leaves mAlbum null and mIdMMP zero; set them with their setters if needed.
     */
    public Melody(final Integer id, final String title, final String description, final boolean isActive, Artist primaryArtist) {
        this.mId = id;
        this.mTitle = title;
        this.mDescription = description;
        this.mIsActive = isActive;
        mPrimaryArtist = primaryArtist;
    }

    public Artist getPrimaryArtist() {
        return mPrimaryArtist;
    }

    public void setPrimaryArtist(Artist primaryArtist) {
        mPrimaryArtist = primaryArtist;
    }

    public Album getAlbum() {
        return mAlbum;
    }

    public void setAlbum(Album album) {
        mAlbum = album;
    }

    public long getIdMMP() {
        return mIdMMP;
    }

    public void setIdMMP(long idMMP) {
        mIdMMP = idMMP;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeInt unboxes the Integer, so mId must be non-null before parceling; it comes back
        // through readInt as a plain int.
        parcel.writeInt(mId);
        parcel.writeLong(mIdMMP);
        parcel.writeString(mTitle);
        parcel.writeString(mDescription);
        parcel.writeParcelable(mPrimaryArtist, 1);
        parcel.writeParcelable(mAlbum, 1);
        // The single flag is wrapped in a one-element array, so the reading side must allocate
        // exactly one slot to match.
        parcel.writeBooleanArray(new boolean[]{mIsActive});
    }

    private Melody(Parcel parcel) {
        mId = parcel.readInt();
        mIdMMP = parcel.readLong();
        mTitle = parcel.readString();
        mDescription = parcel.readString();
        mPrimaryArtist = parcel.readParcelable(Artist.class.getClassLoader());
        mAlbum = parcel.readParcelable(Artist.class.getClassLoader());
        // Parcel.readBooleanArray needs the destination length to equal the written length, here
        // 1, or it throws.
        boolean values[] = new boolean[1];
        parcel.readBooleanArray(values);
        mIsActive = values[0];
    }

    public static final Creator<Melody> CREATOR = new Creator<Melody>() {
        @Override
        public Melody createFromParcel(Parcel in) {
            return new Melody(in);
        }

        @Override
        public Melody[] newArray(int size) {
            return new Melody[size];
        }
    };

}
