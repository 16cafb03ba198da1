/*
 * Artist summary that Gson maps from the fields bannerPath, melodiesCount, likesCount and artist,
 * and that is passed between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, because a Parcel is read back by
 * position: banner path, then the two counts, then the artist. CREATOR is what Android calls to
 * rebuild the object.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import tele2.goodok.ru.data.entity.melody.Melody;

public class AnotherArtist implements Parcelable {

    @SerializedName("bannerPath")
    private String mBannerPath;

    @SerializedName("melodiesCount")
    private Integer mMelodiesCount;

    @SerializedName("likesCount")
    private Integer mLikesCount;

    @SerializedName("artist")
    private Artist mArtist;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mBannerPath);
        // writeValue keeps null Integer counts, so they must be read back with readValue.
        parcel.writeValue(mMelodiesCount);
        parcel.writeValue(mLikesCount);
        // The nested artist's writeToParcel receives PARCELABLE_WRITE_RETURN_VALUE as its flag
        // instead of the incoming flags.
        parcel.writeParcelable(mArtist, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }


    public AnotherArtist() {
    }

    /**
     * Android looks up this public static field by name when it unmarshals the object.
     */
    public static final Creator<AnotherArtist> CREATOR
            = new Creator<AnotherArtist>() {
        @Override
        public AnotherArtist createFromParcel(Parcel parcel) {
            return new AnotherArtist(parcel);
        }

        @Override
        public AnotherArtist[] newArray(int i) {
            return new AnotherArtist[i];
        }
    };

    private AnotherArtist(Parcel parcel){
        mBannerPath = parcel.readString();
        // readValue returns Object, hence the cast; a null written with writeValue comes back as
        // null.
        mMelodiesCount = (Integer) parcel.readValue(Integer.class.getClassLoader());
        mLikesCount = (Integer) parcel.readValue(Integer.class.getClassLoader());
        mArtist = parcel.readParcelable(Melody.class.getClassLoader());
    }

    public String getBannerPath() {
        return mBannerPath;
    }

    public void setBannerPath(String path) {
        mBannerPath = path;
    }

    public void setMelodiesCount(Integer melodiesCount) {
        mMelodiesCount = melodiesCount;
    }

    public Integer getMelodiesCount() {
        return mMelodiesCount;
    }

    public Integer getLikesCount() {
        return mLikesCount;
    }

    public void setLikesCount(Integer likesCount) {
        mLikesCount = likesCount;
    }

    public Artist getArtist() {
        return mArtist;
    }

    public void setMelody(Artist melody) {
        mArtist = melody;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
