package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The type Artist info.
 */
public class ArtistInfo implements Parcelable {

    /**
     * The SerializedName values must match the JSON keys Gson reads and writes.
     */
    @SerializedName("artist")
    private Artist artist;

    @SerializedName("bannerPath")
    private String bannerPath;

    @SerializedName("melodiesCount")
    private Long melodiesCount;

    @SerializedName("likesCount")
    private Long likesCount;

    @SerializedName("tagsCount")
    private Long tagsCount;

    /**
     * Instantiates a new Artist info.
     *
     * @param artist        the artist
     * @param bannerPath    the banner path
     * @param melodiesCount the melodies count
     * @param likesCount    the likes count
     * @param tagsCount     the tags count
     */
    public ArtistInfo(Artist artist, String bannerPath, Long melodiesCount, Long likesCount, Long tagsCount) {
        this.artist = artist;
        this.bannerPath = bannerPath;
        this.melodiesCount = melodiesCount;
        this.likesCount = likesCount;
        this.tagsCount = tagsCount;
    }

    /**
     * The read order must mirror writeToParcel: artist, banner path, then each count. Each count
     * is a presence byte, with the long following only when that byte is not 0.
     */
    protected ArtistInfo(Parcel in) {
        artist = in.readParcelable(Artist.class.getClassLoader());
        bannerPath = in.readString();
        // Byte 0 means the count was null and no long follows. Reading a long here would shift
        // every later field.
        if (in.readByte() == 0) {
            melodiesCount = null;
        } else {
            melodiesCount = in.readLong();
        }
        if (in.readByte() == 0) {
            likesCount = null;
        } else {
            likesCount = in.readLong();
        }
        if (in.readByte() == 0) {
            tagsCount = null;
        } else {
            tagsCount = in.readLong();
        }
    }

    public static final Creator<ArtistInfo> CREATOR = new Creator<ArtistInfo>() {
        @Override
        public ArtistInfo createFromParcel(Parcel in) {
            return new ArtistInfo(in);
        }

        @Override
        public ArtistInfo[] newArray(int size) {
            return new ArtistInfo[size];
        }
    };

    /**
     * Gets artist.
     *
     * @return the artist
     */
    public Artist getArtist() {
        return artist;
    }

    /**
     * Gets banner path.
     *
     * @return the banner path
     */
    public String getBannerPath() {
        return bannerPath;
    }

    /**
     * Gets melodies count.
     *
     * @return the melodies count
     */
    public Long getMelodiesCount() {
        return melodiesCount;
    }

    /**
     * Gets likes count.
     *
     * @return the likes count
     */
    public Long getLikesCount() {
        return likesCount;
    }

    /**
     * Gets tags count.
     *
     * @return the tags count
     */
    public Long getTagsCount() {
        return tagsCount;
    }

    /**
     * Sets artist.
     *
     * @param artist the artist
     */
    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    /**
     * Sets banner path.
     *
     * @param bannerPath the banner path
     */
    public void setBannerPath(String bannerPath) {
        this.bannerPath = bannerPath;
    }

    /**
     * Sets melodies count.
     *
     * @param melodiesCount the melodies count
     */
    public void setMelodiesCount(Long melodiesCount) {
        this.melodiesCount = melodiesCount;
    }

    /**
     * Sets likes count.
     *
     * @param likesCount the likes count
     */
    public void setLikesCount(Long likesCount) {
        this.likesCount = likesCount;
    }

    /**
     * Sets tags count.
     *
     * @param tagsCount the tags count
     */
    public void setTagsCount(Long tagsCount) {
        this.tagsCount = tagsCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each count is written as a presence byte and then, only if present, the long. For
        // example, melodiesCount 12 writes 1 then 12, while null writes just 0. This lets a null
        // Long survive parceling, which writeLong alone cannot carry.
        dest.writeParcelable(artist, flags);
        dest.writeString(bannerPath);
        if (melodiesCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(melodiesCount);
        }
        if (likesCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(likesCount);
        }
        if (tagsCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(tagsCount);
        }
    }
}
