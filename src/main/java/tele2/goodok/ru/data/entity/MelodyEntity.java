/*
 * Plain melody record with id, author, title, path, duration and genre, filled through setters and
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor handle id, author, title, path and duration in that order, because a Parcel is read
 * back by position.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MelodyEntity implements Parcelable {
    private Integer mId;

    private String mAuthor;

    private String mTitle;

    private String mPath;

    private Integer mDuration;

    private String mGenre;

    public String getGenre() {
        return mGenre;
    }

    public void setGenre(String genre) {
        this.mGenre = genre;
    }

    public Integer getDuration() {
        return mDuration;
    }

    public void setDuration(Integer duration) {
        this.mDuration = duration;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthor(String author) {
        this.mAuthor = author;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        this.mId = id;
    }

    public MelodyEntity() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeInt unboxes mId, so the id must be set before parceling; the same holds for
        // mDuration below.
        parcel.writeInt(mId);
        parcel.writeString(mAuthor);
        parcel.writeString(mTitle);
        parcel.writeString(mPath);
        parcel.writeInt(mDuration);
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<MelodyEntity> CREATOR
            = new Creator<MelodyEntity>() {
        @Override
        public MelodyEntity createFromParcel(Parcel parcel) {
            return new MelodyEntity(parcel);
        }

        @Override
        public MelodyEntity[] newArray(int i) {
            return new MelodyEntity[i];
        }
    };

    private MelodyEntity(Parcel parcel){
        // The reads must mirror the write order above, so a new field has to be added at the same
        // position in both methods.
        mId = parcel.readInt();
        mAuthor = parcel.readString();
        mTitle = parcel.readString();
        mPath = parcel.readString();
        mDuration = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
