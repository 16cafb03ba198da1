/*
 * Describes a melody entry with a code, title, artist, type, price, purchase date and three status
 * flags, filled by Gson from JSON and moved between Android components as a Parcelable. The price
 * arrives as a MelodyPrice object under the key price. mPriceStr has no @SerializedName and is set
 * through setPriceStr. writeToParcel and the private Parcel constructor must stay in lockstep:
 * longs and strings come first, then the three flags packed into one boolean array. The public
 * no-argument constructor lets callers build an instance and fill it with setters.
 */
package tele2.goodok.ru.data.entity.melody;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import tele2.goodok.ru.data.entity.enums.MelodyPrice;

public class RbtMelody implements Parcelable {

    @SerializedName("id")
    private long mId;
    @SerializedName("code")
    private String mCode;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("artist")
    private String mArtist;
    @SerializedName("type")
    private String mType;
    @SerializedName("price")
    private MelodyPrice mPrice;
    private String mPriceStr;
    @SerializedName("purchaseDate")
    private String mPurchaseDate;
    @SerializedName("idContentBase")
    private long mIdContentBase;
    @SerializedName("activeRbt")
    private boolean mActiveRbt;
    /**
     * Gson matches the key activeReverce exactly as written, whatever this field is called.
     */
    @SerializedName("activeReverce")
    private boolean mActiveReverse;
    @SerializedName("availableForCopy")
    private boolean mAvailableForCopy;

    public boolean isAvailableForCopy() {
        return mAvailableForCopy;
    }

    public void setAvailableForCopy(boolean availableForCopy) {
        mAvailableForCopy = availableForCopy;
    }

    public long getIdContentBase() {
        return mIdContentBase;
    }

    public void setIdContentBase(long idContentBase) {
        mIdContentBase = idContentBase;
    }

    public boolean isActiveReverse() {
        return mActiveReverse;
    }

    public void setActiveReverse(boolean activeReverse) {
        mActiveReverse = activeReverse;
    }

    public boolean isActiveRbt() {
        return mActiveRbt;
    }

    public void setActiveRbt(boolean activeRbt) {
        mActiveRbt = activeRbt;
    }

    public String getPurchaseDate() {
        return mPurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        mPurchaseDate = purchaseDate;
    }

    public MelodyPrice getPrice() {
        return mPrice;
    }

    public void setPrice(MelodyPrice price) {
        mPrice = price;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getPriceStr() {
        return mPriceStr;
    }

    public void setPriceStr(String priceStr) {
        mPriceStr = priceStr;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of writes here defines the parcel layout; the Parcel constructor below reads
        // exactly this sequence.
        parcel.writeLong(mId);
        parcel.writeString(mCode);
        parcel.writeString(mTitle);
        parcel.writeString(mArtist);
        parcel.writeString(mType);
        parcel.writeString(mPriceStr);
        parcel.writeString(mPurchaseDate);
        parcel.writeLong(mIdContentBase);
        // The array holds the flags in the order activeRbt, activeReverse, availableForCopy. The
        // reader unpacks them by index, so a new flag must go at the same position on both sides.
        boolean values[] = new boolean[]{mActiveRbt, mActiveReverse, mAvailableForCopy};
        parcel.writeBooleanArray(values);
    }

    private RbtMelody(Parcel parcel) {
        mId = parcel.readLong();
        mCode = parcel.readString();
        mTitle = parcel.readString();
        mArtist = parcel.readString();
        mType = parcel.readString();
        mPriceStr = parcel.readString();
        mPurchaseDate = parcel.readString();
        mIdContentBase = parcel.readLong();
        // The length must equal the three written flags, or readBooleanArray throws.
        boolean values[] = new boolean[3];
        parcel.readBooleanArray(values);
        mActiveRbt = values[0];
        mActiveReverse = values[1];
        mAvailableForCopy = values[2];
    }

    /**
     * Leaves every field at its default: null strings and price, zero ids and false flags.
     */
    public RbtMelody() {
    }

    public static final Creator<RbtMelody> CREATOR = new Creator<RbtMelody>() {
        @Override
        public RbtMelody createFromParcel(Parcel in) {
            return new RbtMelody(in);
        }

        @Override
        public RbtMelody[] newArray(int size) {
            return new RbtMelody[size];
        }
    };
}
