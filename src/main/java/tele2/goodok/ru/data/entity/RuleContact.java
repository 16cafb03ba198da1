/*
 * Stores one contact of a rule: an id, a phone number and a title, plus a local default flag. It
 * is mapped by Gson, is Parcelable, and is compared by id, with the number and title matched
 * case-insensitively. Its hash is the id alone, which stays consistent with that equality.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tele2.goodok.ru.utils.TextUtils;

public class RuleContact implements Parcelable, Serializable {

    @SerializedName("id")
    private Integer mId;
    @SerializedName("msisdn")
    private String mMSISDN;
    @SerializedName("title")
    private String mTitle;
    /**
     * Has no SerializedName and is not written to the parcel, so a contact read from a parcel
     * starts with this flag false.
     */
    private boolean mIsDefault;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id is unboxed, so it must be non-null here. The parcel constructor reads the three
        // values back in this same order.
        parcel.writeInt(mId);
        parcel.writeString(mMSISDN);
        parcel.writeString(mTitle);
    }

    public static final Parcelable.Creator<RuleContact> CREATOR = new Parcelable.Creator<RuleContact>() {
        @Override
        public RuleContact createFromParcel(final Parcel source) {
            return new RuleContact(source);
        }

        @Override
        public RuleContact[] newArray(final int size) {
            return new RuleContact[size];
        }
    };

    private RuleContact(final Parcel parcel) {
        this.mId = parcel.readInt();
        this.mMSISDN = parcel.readString();
        this.mTitle = parcel.readString();
    }

    public RuleContact(final int id, String MSISDN, String name){
        mId = id;
        mMSISDN = MSISDN;
        mTitle = name;
        mIsDefault = false;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMSISDN() {
        return mMSISDN;
    }

    public void setMSISDN(String MSISDN) {
        mMSISDN = MSISDN;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public boolean isDefault() { return mIsDefault;}
    public void setDefault(boolean aDefault) {
        mIsDefault = aDefault;
    }

    /**
     * Any object that is not a RuleContact, including null, is unequal. The default flag does not
     * take part in the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RuleContact) {
            RuleContact itemb = (RuleContact) o;
            if (o == this) {
                return true;
            } else {
                if (itemb.getId().equals(this.getId()) &&
                        TextUtils.equalsIgnoreCase(itemb.getMSISDN(), this.getMSISDN()) &&
                        TextUtils.equalsIgnoreCase(itemb.getTitle(), this.getTitle())
                        ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Equal contacts share an id, so returning the id keeps hashes consistent with equals.
     * Contacts that differ only in the letter case of the number or title both compare and hash
     * alike.
     */
    @Override
    public int hashCode() {
        return mId;
    }
}
