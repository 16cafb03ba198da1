/*
 * Holds one banner record that Gson fills from JSON keys such as "idBanner" and "url", and that
 * can travel between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor, reached through CREATOR, must stay symmetric so a banner read back matches the one
 * written.
 */
package tele2.goodok.ru.data.entity.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {
    @SerializedName("idBanner")
    private int mIDBanner;
    @SerializedName("idBannerType")
    private int mIDBannerType;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("active")
    private boolean mIsActive;

    public boolean isActive() {
        return mIsActive;
    }

    public void setIsActive(final boolean isActive) {
        mIsActive = isActive;
    }

    public int getId() {
        return mIDBanner;
    }

    public void setId(final int id) {
        mIDBanner = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int i) {
        // Fields go out in a fixed order: id, type id, url, active flag. The Parcel constructor
        // reads them back in that same order, so adding or reordering a field means changing both.
        parcel.writeInt(mIDBanner);
        parcel.writeInt(mIDBannerType);
        parcel.writeString(mUrl);
        // The flag is written as byte 1 or 0.
        parcel.writeByte((byte) (mIsActive ? 1 : 0));
    }

    private Banner(final Parcel parcel) {
        mIDBanner = parcel.readInt();
        mIDBannerType = parcel.readInt();
        mUrl = parcel.readString();
        // Any non-zero byte is read back as true.
        mIsActive = parcel.readByte() != 0;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getIDBannerType() {
        return mIDBannerType;
    }

    public void setIDBannerType(int IDBannerType) {
        this.mIDBannerType = IDBannerType;
    }

    /**
     * Returns the same field as getId.
     */
    public int getIDBanner() {
        return mIDBanner;
    }


    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        public Banner createFromParcel(final Parcel parcel) {
            return new Banner(parcel);
        }

        public Banner[] newArray(final int size) {
            return new Banner[size];
        }
    };
}
