/*
 * Groups rule contacts under an id and carries them through a Parcel. The writer and the private
 * Parcel constructor handle the id first and then the typed contact list, in the same order.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RuleGroups implements Parcelable{

    @SerializedName("id")
    private Integer mId;
    @SerializedName("contacts")
    private List<RuleContact> mContacts;

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The id is unboxed, so it must be non-null when written.
        parcel.writeInt(mId);
        parcel.writeTypedList(mContacts);
    }

    /**
     * The only constructor is the private parcel one, so code outside this class gets instances
     * from CREATOR or from Gson.
     */
    public static final Creator<RuleGroups> CREATOR = new Creator<RuleGroups>() {
        @Override
        public RuleGroups createFromParcel(final Parcel source) {
            return new RuleGroups(source);
        }

        @Override
        public RuleGroups[] newArray(final int size) {
            return new RuleGroups[size];
        }
    };

    private RuleGroups(final Parcel parcel) {
        this.mId = parcel.readInt();
        this.mContacts = parcel.createTypedArrayList(RuleContact.CREATOR);
    }

    public List<RuleContact> getContacts() {
        return mContacts;
    }
}
