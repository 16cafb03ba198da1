/*
 * Holds one melody's listing in a marketplace as read from JSON through Gson's field names:
 * several ids, an RBT code, the nested Melody and ComplexPriceCategory, and seven channel flags.
 * It is Parcelable so it can be passed between Android components. writeToParcel and the private
 * Parcel constructor form a pair that must handle the same fields in the same order, with the
 * flags packed into one boolean array. The public constructor fills every field except the web
 * flag and the price category, which keep false and null until set or parsed.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import tele2.goodok.ru.data.entity.melody.Melody;

public class MelodyMarketplace implements Parcelable {
    @SerializedName("idMelodyMarketplace")
    private Integer mIdMelodyMarketplace;
    @SerializedName("idMelody")
    private Integer mIdMelody;
    @SerializedName("idMarketplace")
    private Integer mIdMarketplace;
    @SerializedName("idPriceCategory")
    private Integer mIdPriceCategory;
    @SerializedName("rbtCode")
    private String mRBTCode;
    @SerializedName("idFromRbt")
    private Long mIdFromRbt;
    @SerializedName("idFromPlatform1")
    private String mIdFromPlatform1;
    @SerializedName("melody")
    private Melody mMelody;
    @SerializedName("complexPriceCategory")
    private ComplexPriceCategory mComplexPriceCategory;
    /**
     * The seven active flags travel through a parcel as one array in declaration order, starting
     * with this one.
     */
    @SerializedName("activeRealtone")
    private boolean mActiveRealtone;
    @SerializedName("activeWeb")
    private boolean mActiveWeb;
    @SerializedName("activeWap")
    private boolean mActiveWap;
    @SerializedName("activeIvr")
    private boolean mActiveIvr;
    @SerializedName("activeSms")
    private boolean mActiveSms;
    @SerializedName("activeUssd")
    private boolean mActiveUssd;
    @SerializedName("activeGift")
    private boolean mActiveGift;

    /**
     * Takes the flags in the order realtone, wap, ivr, sms, ussd, gift. Web is not a parameter, so
     * the flag after realtone is wap, not web.
     */
    public MelodyMarketplace(final Integer idMelodyMarketplace, final Integer idMelody,
                             final Integer idMarketplace, final Integer idPriceCategory,
                             final String RBTCode, final Long idFromRbt, final String idFromPlatform1,
                             final Melody melody, final boolean activeRealtone,
                             final boolean activeWap, final boolean activeIvr,
                             final boolean activeSms, final boolean activeUssd,
                             final boolean activeGift){
        mIdMelodyMarketplace = idMelodyMarketplace;
        mIdMelody = idMelody;
        mIdMarketplace = idMarketplace;
        mIdPriceCategory = idPriceCategory;
        mRBTCode = RBTCode;
        mIdFromRbt = idFromRbt;
        mIdFromPlatform1 = idFromPlatform1;
        mMelody = melody;
        mActiveRealtone = activeRealtone;
        mActiveWap = activeWap;
        mActiveIvr = activeIvr;
        mActiveSms = activeSms;
        mActiveUssd = activeUssd;
        mActiveGift = activeGift;
    }

    public boolean isActiveRealtone() {
        return mActiveRealtone;
    }

    public void setActiveWeb(boolean activeWeb) {
        this.mActiveWeb = activeWeb;
    }

    public boolean isActiveWeb() {
        return mActiveWeb;
    }

    public void setActiveRealtone(boolean activeRealtone) {
        this.mActiveRealtone = activeRealtone;
    }

    public boolean isActiveWap() {
        return mActiveWap;
    }

    public void setActiveWap(boolean activeWap) {
        this.mActiveWap = activeWap;
    }

    public boolean isActiveIvr() {
        return mActiveIvr;
    }

    public void setActiveIvr(boolean activeIvr) {
        this.mActiveIvr = activeIvr;
    }

    public boolean isActiveSms() {
        return mActiveSms;
    }

    public void setActiveSms(boolean activeSms) {
        this.mActiveSms = activeSms;
    }

    public boolean isActiveUssd() {
        return mActiveUssd;
    }

    public void setActiveUssd(boolean activeUssd) {
        this.mActiveUssd = activeUssd;
    }

    public boolean isActiveGift() {
        return mActiveGift;
    }

    public void setActiveGift(boolean activeGift) {
        this.mActiveGift = activeGift;
    }

    public ComplexPriceCategory getComplexPriceCategory() {
        return mComplexPriceCategory;
    }

    public Melody getMelody() {
        return mMelody;
    }

    public void setMelody(Melody melody) {
        mMelody = melody;
    }

    public Integer getIdMelodyMarketplace() {
        return mIdMelodyMarketplace;
    }

    public void setIdMelodyMarketplace(Integer idMelodyMarketplace) {
        mIdMelodyMarketplace = idMelodyMarketplace;
    }

    public Integer getIdMelody() {
        return mIdMelody;
    }

    public void setIdMelody(Integer idMelody) {
        mIdMelody = idMelody;
    }

    public Integer getIdMarketplace() {
        return mIdMarketplace;
    }

    public void setIdMarketplace(Integer idMarketplace) {
        mIdMarketplace = idMarketplace;
    }

    public Integer getIdPriceCategory() {
        return mIdPriceCategory;
    }

    public void setIdPriceCategory(Integer idPriceCategory) {
        mIdPriceCategory = idPriceCategory;
    }

    public String getRBTCode() {
        return mRBTCode;
    }

    public void setRBTCode(String RBTCode) {
        mRBTCode = RBTCode;
    }

    public Long getIdFromRbt() {
        return mIdFromRbt;
    }

    public void setIdFromRbt(Long idFromRbt) {
        mIdFromRbt = idFromRbt;
    }

    public String getIdFromPlatform1() {
        return mIdFromPlatform1;
    }

    public void setIdFromPlatform1(String idFromPlatform1) {
        mIdFromPlatform1 = idFromPlatform1;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Integer ids are unboxed here, so each must be non-null. writeInt stores no null
        // marker, unlike the writeValue calls in Rule.
        parcel.writeInt(mIdMelodyMarketplace);
        parcel.writeInt(mIdMelody);
        parcel.writeInt(mIdMarketplace);
        parcel.writeInt(mIdPriceCategory);
        parcel.writeString(mRBTCode);
        // idFromRbt is likewise unboxed to a long and must be non-null.
        parcel.writeLong(mIdFromRbt);
        parcel.writeString(mIdFromPlatform1);
        // Each nested parcelable is written with its class name, and the reader passes that
        // class's loader to find the matching CREATOR. A null Melody or price category is written
        // as a null marker and reads back as null.
        parcel.writeParcelable(mMelody, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        parcel.writeParcelable(mComplexPriceCategory, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        // Index order here is the contract with the reader: realtone 0, web 1, wap 2, ivr 3, sms
        // 4, ussd 5, gift 6.
        parcel.writeBooleanArray(new boolean[]{
                mActiveRealtone,
                mActiveWeb,
                mActiveWap,
                mActiveIvr,
                mActiveSms,
                mActiveUssd,
                mActiveGift,
        });
    }

    /**
     * Android uses this to rebuild instances from a parcel. newArray only allocates an empty array
     * of the given size.
     */
    public static final Parcelable.Creator<MelodyMarketplace> CREATOR = new Parcelable.Creator<MelodyMarketplace>() {
        @Override
        public MelodyMarketplace createFromParcel(Parcel parcel) {
            return new MelodyMarketplace(parcel);
        }

        @Override
        public MelodyMarketplace[] newArray(int i) {
            return new MelodyMarketplace[i];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reading one out of place would
     * shift every later value.
     */
    private MelodyMarketplace(Parcel parcel) {
        this.mIdMelodyMarketplace = parcel.readInt();
        this.mIdMelody = parcel.readInt();
        this.mIdMarketplace = parcel.readInt();
        this.mIdPriceCategory = parcel.readInt();
        this.mRBTCode = parcel.readString();
        this.mIdFromRbt = parcel.readLong();
        this.mIdFromPlatform1 = parcel.readString();

        this.mMelody = parcel.readParcelable(Melody.class.getClassLoader());
        this.mComplexPriceCategory = parcel.readParcelable(ComplexPriceCategory.class.getClassLoader());

        // The array length must equal the seven values written, because readBooleanArray fills an
        // array sized by the caller.
        boolean[] booleans = new boolean[7];
        parcel.readBooleanArray(booleans);
        this.mActiveRealtone = booleans[0];
        this.mActiveWeb = booleans[1];
        this.mActiveWap = booleans[2];
        this.mActiveIvr = booleans[3];
        this.mActiveSms = booleans[4];
        this.mActiveUssd = booleans[5];
        this.mActiveGift = booleans[6];
    }
}
