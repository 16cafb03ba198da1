/*
 * Pairs a status image id with a drawable resource id in an immutable, Parcelable value. Equality
 * uses both numbers. The @ColumnInfo names become the columns of the status row when Status embeds
 * it, and fromId resolves an id to the shared instance held in Status.STATUS_IMAGES.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;

import java.util.Objects;

public class StatusImage implements Parcelable {

    @ColumnInfo(name = "id")
    private final int mId;
    @ColumnInfo(name = "resource")
    private final int mImageResource;

    public StatusImage(int id, int imageResource) {
        mId = id;
        mImageResource = imageResource;
    }

    public int getId() {
        return mId;
    }

    public int getImageResource() {
        return mImageResource;
    }

    /**
     * Two checks give two exception types. An id above the table length, 19 for example, throws
     * IllegalArgumentException before the search. An id at or below the length that no entry
     * holds, such as 0 or a negative number, falls through the search and throws
     * IllegalStateException. A match returns the shared table instance itself.
     */
    public static StatusImage fromId(int id) {
        if(id > Status.STATUS_IMAGES.length) {
            throw new IllegalArgumentException("Incorrect id: " + id);
        }
        for (StatusImage statusImage : Status.STATUS_IMAGES) {
            if(statusImage.getId() == id) {
                return statusImage;
            }
        }
        throw new IllegalStateException("Image wasn't found: " + id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mImageResource);
    }

    /**
     * Reads the two ints in the order writeToParcel writes them, id first; unlike fromId, it
     * accepts any pair.
     */
    private StatusImage(Parcel source) {
        mId = source.readInt();
        mImageResource = source.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StatusImage that = (StatusImage) o;
        return mId == that.mId &&
                mImageResource == that.mImageResource;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mImageResource);
    }

    public static final Creator<StatusImage> CREATOR = new Creator<StatusImage>() {
        @Override
        public StatusImage createFromParcel(Parcel source) {
            return new StatusImage(source);
        }

        @Override
        public StatusImage[] newArray(int size) {
            return new StatusImage[size];
        }
    };
}
