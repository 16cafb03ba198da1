/*
 * Models a rule tied to a content id: an optional id and group id, a contact list, groups, a set
 * of weekdays, and date and time bounds held as strings. It is read from JSON with Gson, copied,
 * compared by value, and passed through a Parcel, where the writer and the private Parcel
 * constructor must agree on field order. Weekdays keeps one integer per day, where a non-zero
 * entry marks the day as on, and turns that list into DayOfWeek values on request.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.data.entity.enums.DayOfWeek;

public class Rule implements Parcelable, Serializable {
    @SerializedName("id")
    private Integer mId;
    @SerializedName("group_id")
    private Integer mGroupId;
    @SerializedName("idContent")
    private long mIdContent;
    /**
     * Starts as an empty list, so a Rule built with the no-argument constructor has no null
     * collections. Gson replaces it when the key is present.
     */
    @SerializedName("contacts")
    private List<RuleContact> mContacts = new ArrayList<>();
    @SerializedName("groups")
    private List<Object> mGroups = new ArrayList<>();
    @SerializedName("weekdays")
    private Weekdays mWeekdays = new Weekdays();
    @SerializedName("fromDate")
    private String mFromDate;
    @SerializedName("toDate")
    private String mToDate;
    @SerializedName("fromTime")
    private String mFromTime;
    @SerializedName("toTime")
    private String mToTime;

    public Rule() {
    }

    /**
     * Mirrors writeToParcel field by field. readValue restores a null id or group id, which
     * readInt could not. The day list is read last into a new Weekdays because it was written
     * last.
     */
    private Rule(final Parcel parcel) {
        mId = (Integer) parcel.readValue(Integer.class.getClassLoader());
        mGroupId = (Integer) parcel.readValue(Integer.class.getClassLoader());
        mIdContent = parcel.readLong();
        mContacts = parcel.createTypedArrayList(RuleContact.CREATOR);
        mFromDate = parcel.readString();
        mToDate = parcel.readString();
        mFromTime = parcel.readString();
        mToTime = parcel.readString();
        List<Integer> tempDays = new ArrayList<>();
        parcel.readList(tempDays, Integer.class.getClassLoader());
        Weekdays weekdays = new Weekdays();
        weekdays.setDays(tempDays);
        mWeekdays = weekdays;
    }

    public String getToTime() {
        return mToTime;
    }

    public void setToTime(final String toTime) {
        mToTime = toTime;
    }

    public String getFromTime() {
        return mFromTime;
    }

    public void setFromTime(final String fromTime) {
        mFromTime = fromTime;
    }

    public String getToDate() {
        return mToDate;
    }

    public void setToDate(final String toDate) {
        mToDate = toDate;
    }

    public String getFromDate() {
        return mFromDate;
    }

    public void setFromDate(final String fromDate) {
        mFromDate = fromDate;
    }

    public Weekdays getWeekdays() {
        return mWeekdays;
    }

    /**
     * Replaces the day list inside the current Weekdays object rather than the object itself, so
     * any Rule sharing it through copy() sees the change too.
     */
    public void setWeekdays(List<Integer> weekdays) {
        mWeekdays.setDays(weekdays);
    }

    public Integer getGroupId() {
        return mGroupId;
    }

    public void setGroupId(final Integer groupId) {
        mGroupId = groupId;
    }

    public List<Object> getGroups() {
        return mGroups;
    }

    public void setGroups(List<Object> groups) {
        this.mGroups = groups;
    }

    public List<RuleContact> getContacts() {
        return mContacts;
    }

    public void setContacts(List<RuleContact> contacts) {
        this.mContacts = contacts;
    }

    public long getIdContent() {
        return mIdContent;
    }

    public void setIdContent(long idContent) {
        mIdContent = idContent;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    @Override
    public String toString() {
        return "Rule{" +
                "mId=" + mId +
                ", mIdContent=" + mIdContent +
                ", mContacts=" + mContacts +
                ", mGroups=" + mGroups +
                ", mWeekdays=" + mWeekdays +
                ", mFromDate='" + mFromDate + '\'' +
                ", mToDate='" + mToDate + '\'' +
                ", mFromTime='" + mFromTime + '\'' +
                ", mToTime='" + mToTime + '\'' +
                ", mGroupId=" + mGroupId +
                '}';
    }

    /**
     * Shallow copy: the contacts list, groups list and Weekdays object are shared with the
     * original, so mutating them through either Rule affects both. Only the references and scalar
     * fields are duplicated.
     */
    public Rule copy() {
        Rule rule = new Rule();
        rule.mId = mId;
        rule.mIdContent = mIdContent;
        rule.mContacts = mContacts;
        rule.mGroups = mGroups;
        rule.mWeekdays = mWeekdays;
        rule.mFromDate = mFromDate;
        rule.mToDate = mToDate;
        rule.mFromTime = mFromTime;
        rule.mToTime = mToTime;
        rule.mGroupId = mGroupId;
        return rule;
    }

    /**
     * Compares every field that hashCode hashes, so equal rules always produce equal hashes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Rule rule = (Rule) o;
        return mIdContent == rule.mIdContent &&
                Objects.equals(mId, rule.mId) &&
                Objects.equals(mContacts, rule.mContacts) &&
                Objects.equals(mGroups, rule.mGroups) &&
                Objects.equals(mWeekdays, rule.mWeekdays) &&
                Objects.equals(mFromDate, rule.mFromDate) &&
                Objects.equals(mToDate, rule.mToDate) &&
                Objects.equals(mFromTime, rule.mFromTime) &&
                Objects.equals(mToTime, rule.mToTime) &&
                Objects.equals(mGroupId, rule.mGroupId);

    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mIdContent, mContacts, mGroups, mWeekdays, mFromDate, mToDate, mFromTime, mToTime, mGroupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue keeps a null id or group id, which writeInt could not.
        parcel.writeValue(mId);
        parcel.writeValue(mGroupId);
        parcel.writeLong(mIdContent);
        parcel.writeTypedList(mContacts);
        parcel.writeString(mFromDate);
        parcel.writeString(mToDate);
        parcel.writeString(mFromTime);
        parcel.writeString(mToTime);
        // Only the raw day integers are written; the reader wraps them in a new Weekdays.
        parcel.writeList(mWeekdays.days);
    }

    public static final Parcelable.Creator<Rule> CREATOR = new Parcelable.Creator<Rule>() {
        @Override
        public Rule createFromParcel(final Parcel source) {
            return new Rule(source);
        }

        @Override
        public Rule[] newArray(final int size) {
            return new Rule[size];
        }
    };

    /**
     * Holds one integer per day in position order; a non-zero value means the day is selected.
     */
    public static class Weekdays implements Serializable {

        @SerializedName("days")
        private List<Integer> days = new ArrayList<>();

        /**
         * Builds the selected days by position: for days [1, 0, 1] it returns the first and third
         * DayOfWeek constants. Each index must be below the number of DayOfWeek constants. A new
         * list is returned on each call.
         */
        public Collection<DayOfWeek> getDays() {
            List<DayOfWeek> mDays = new ArrayList<>();
            for (int i = 0; i < days.size(); i++) {
                if (days.get(i) != 0) {
                    mDays.add(DayOfWeek.values()[i]);
                }
            }
            return mDays;
        }

        /**
         * Returns the live list, so changes to it alter this Weekdays and any Rule holding it.
         */
        public List<Integer> getSimpleDays() {
            return days;
        }

        public void setDays(List<Integer> weekDays) {
            days = weekDays;
        }

        /**
         * True when every entry is zero, and also for an empty list, since a test over no elements
         * passes. For example, [0, 0, 0] gives true and [0, 1, 0] gives false.
         */
        public boolean isDefault() {
            if (CollectionsKt.all(days, integer -> integer == 0)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Equality and hash follow the day list alone, so two Weekdays holding [1, 0] are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Weekdays weekdays = (Weekdays) o;
            return days.equals(weekdays.days);
        }

        @Override
        public int hashCode() {
            return days.hashCode();
        }
    }
}
