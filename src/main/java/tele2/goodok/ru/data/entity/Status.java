/*
 * Represents one user status: its title, a picture from a fixed table, SMS notification text and
 * flag, ringer mode, default and active flags, a local record path, a lifecycle condition and a
 * timestamp. Room maps it to the "status" table, Gson reads it using the serialized names, and
 * Android passes it between components as a Parcelable. Images are never built freely here: the
 * constructor, setImageId and parcel reading all resolve an image id through StatusImage.fromId
 * against STATUS_IMAGES. The two nested enums carry numeric codes that valueOf(int) converts back,
 * while parcels store their ordinals instead.
 */
package tele2.goodok.ru.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import tele2.goodok.ru.R;

@Entity(tableName = "status")
public class Status implements Parcelable {

    /**
     * Lookup table searched linearly by StatusImage.fromId, so entry order does not matter, but
     * the entry count does: fromId rejects any id above the length, currently 18. Ids 1 and 15
     * share the busy drawable yet stay unequal images because their ids differ.
     */
    public static final StatusImage[] STATUS_IMAGES = new StatusImage[]{
            new StatusImage(1, R.drawable.busy),
            new StatusImage(17, R.drawable.user_8),
            new StatusImage(16, R.drawable.user_7),
            new StatusImage(4, R.drawable.bar),
            new StatusImage(12, R.drawable.user_4),
            new StatusImage(2, R.drawable.sleeping),
            new StatusImage(13, R.drawable.user_5),
            new StatusImage(11, R.drawable.user_3),
            new StatusImage(14, R.drawable.user_6),
            new StatusImage(8, R.drawable.user_11),
            new StatusImage(9, R.drawable.user_1),
            new StatusImage(18, R.drawable.user_9),
            new StatusImage(10, R.drawable.user_2),
            new StatusImage(5, R.drawable.meeting),
            new StatusImage(6, R.drawable.user_10),
            new StatusImage(3, R.drawable.vacations),
            new StatusImage(7, R.drawable.user_12),
            new StatusImage(15, R.drawable.busy),
    };

    private static final int BUSY = 1;
    private static final int TOILET = 17;
    private static final int LOVE = 16;
    private static final int BAR = 4;
    private static final int MOVIE = 12;
    private static final int SLEEP = 2;
    private static final int TOOL = 13;
    private static final int EARPHONE = 11;
    private static final int SMILE = 14;
    private static final int BOMB = 8;
    private static final int MUSTACHE = 9;
    private static final int LOCK = 18;
    private static final int BUTTERFLY = 10;
    private static final int MEETING = 5;
    private static final int BALL = 6;
    private static final int VACATION = 3;
    private static final int CUP = 7;
    private static final int CLOCK = 15;

    @SerializedName("id")
    @PrimaryKey
    @ColumnInfo(name = "status_id")
    private long mStatusId;

    @SerializedName("title")
    @ColumnInfo(name = "title")
    private String mTitle;

    /**
     * Embedded with a prefix, so the row gets the columns status_image_id and
     * status_image_resource, and the drawable resource id is stored next to the image id.
     */
    @SerializedName("imageId")
    @Embedded(prefix = "status_image_")
    private StatusImage mStatusImage;

    @ColumnInfo(name = "user_record_path")
    private String mUserRecordPath;

    @SerializedName("sms")
    @ColumnInfo(name = "sms_notification_text")
    private String mSMSNotificationText;

    @SerializedName("isSmsActive")
    @ColumnInfo(name = "sms_notification_enabled")
    private boolean mSMSNotificationEnabled;

    @SerializedName("isDefault")
    @ColumnInfo(name = "default")
    private boolean mDefaultStatus;

    @SerializedName("ringerModeId")
    @ColumnInfo(name = "ringer_mode")
    private RingerMode mRingerMode;

    /**
     * Instances built through the no-argument constructor report STUB until set; the full
     * constructor overwrites it with its argument, even a null one.
     */
    @ColumnInfo(name = "condition")
    private StatusCondition mStatusCondition = StatusCondition.STUB;

    @SerializedName("isActive")
    @ColumnInfo(name = "active")
    private boolean mActive;

    @ColumnInfo(name = "timestamp")
    private long mTimestamp;

    public Status() {
    }

    /**
     * imageId must match an entry in STATUS_IMAGES: 19 makes fromId throw
     * IllegalArgumentException, and 0 throws IllegalStateException. The record path, SMS fields
     * and timestamp keep their defaults.
     */
    public Status(long id, boolean isActive, String title, int imageId,
                  boolean isDefaultStatus, RingerMode ringerMode, StatusCondition statusCondition) {
        this.mStatusId = id;
        this.mActive = isActive;
        this.mTitle = title;
        this.mStatusImage = StatusImage.fromId(imageId);
        this.mDefaultStatus = isDefaultStatus;
        this.mRingerMode = ringerMode;
        this.mStatusCondition = statusCondition;
    }

    /**
     * Rebuilds through the constructor, then copies the four fields it does not take. The image is
     * resolved again by id, so the copy points at the table's instance. Every field is a
     * primitive, a String, an enum or an immutable StatusImage, so later edits to either object do
     * not reach the other. Requires an image to be set.
     */
    public Status copy() {
        Status status = new Status(mStatusId, mActive, mTitle, mStatusImage.getId(),
                mDefaultStatus, mRingerMode, mStatusCondition);
        status.mUserRecordPath = mUserRecordPath;
        status.mSMSNotificationText = mSMSNotificationText;
        status.mSMSNotificationEnabled = mSMSNotificationEnabled;
        status.mTimestamp = mTimestamp;
        return status;
    }

    public long getStatusId() {
        return mStatusId;
    }

    public void setStatusId(long statusId) {
        this.mStatusId = statusId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public StatusImage getStatusImage() {
        return mStatusImage;
    }

    /**
     * Precondition: an image must be set; the no-argument constructor leaves it null.
     */
    public int getImageId() {
        return mStatusImage.getId();
    }

    public void setStatusImage(StatusImage statusImage) {
        mStatusImage = statusImage;
    }

    /**
     * Unlike setStatusImage, this checks the id against the table and throws for an unknown id;
     * setStatusImage stores any instance, including null.
     */
    public void setImageId(int statusImageId) {
        mStatusImage = StatusImage.fromId(statusImageId);
    }

    /**
     * Returns the drawable resource id held by the current image, under the same precondition as
     * getImageId.
     */
    public int getImage() {
        return mStatusImage.getImageResource();
    }

    public String getSMSNotificationText() {
        return mSMSNotificationText;
    }

    public void setSMSNotificationText(String SMSNotificationText) {
        mSMSNotificationText = SMSNotificationText;
    }

    public boolean getSMSNotificationEnabled() {
        return mSMSNotificationEnabled;
    }

    public void setSMSNotificationEnabled(boolean SMSNotificationEnabled) {
        mSMSNotificationEnabled = SMSNotificationEnabled;
    }

    public void setUserRecordPath(String userRecordPath) {
        mUserRecordPath = userRecordPath;
    }

    public String getUserRecordPath() {
        return mUserRecordPath;
    }

    public void setDefaultStatus(boolean defaultStatus) {
        mDefaultStatus = defaultStatus;
    }

    public boolean isDefaultStatus() {
        return mDefaultStatus;
    }

    /**
     * The setter accepts null and this reports it as DEFAULT. equals and hashCode use the raw
     * field, so a status holding null is not equal to one holding DEFAULT.
     */
    public RingerMode getRingerMode() {
        return mRingerMode == null ? RingerMode.DEFAULT : mRingerMode;
    }

    public void setRingerMode(RingerMode ringerMode) {
        mRingerMode = ringerMode;
    }

    public StatusCondition getStatusCondition() {
        return mStatusCondition;
    }

    public void setStatusCondition(StatusCondition statusCondition) {
        mStatusCondition = statusCondition;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        Status status = (Status) object;
        // Compares all eleven fields, the timestamp among them, so two statuses that differ only
        // in timestamp are unequal. hashCode hashes the same eleven fields.
        return mStatusId == status.mStatusId &&
                mActive == status.mActive &&
                mSMSNotificationEnabled == status.mSMSNotificationEnabled &&
                mDefaultStatus == status.mDefaultStatus &&
                mTimestamp == status.mTimestamp &&
                Objects.equals(mTitle, status.mTitle) &&
                Objects.equals(mStatusImage, status.mStatusImage) &&
                Objects.equals(mUserRecordPath, status.mUserRecordPath) &&
                Objects.equals(mSMSNotificationText, status.mSMSNotificationText) &&
                mRingerMode == status.mRingerMode &&
                mStatusCondition == status.mStatusCondition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mStatusId, mActive, mTitle, mStatusImage, mUserRecordPath,
                mSMSNotificationText, mSMSNotificationEnabled, mDefaultStatus,
                mRingerMode, mStatusCondition, mTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private Parcel constructor. The image
        // is written as its id only, so reading rebuilds it from the table and drops any resource
        // id that did not come from there.
        dest.writeLong(mStatusId);
        dest.writeString(mTitle);
        dest.writeInt(mStatusImage.getId());
        dest.writeString(mUserRecordPath);
        dest.writeString(mSMSNotificationText);
        dest.writeByte((byte) (mSMSNotificationEnabled ? 1 : 0));
        dest.writeByte((byte) (mDefaultStatus ? 1 : 0));
        // Enums are stored by ordinal, not by code. Reordering or inserting constants changes what
        // existing parcels read back as. A null mRingerMode is written as DEFAULT, as the getter
        // reports it.
        dest.writeInt(getRingerMode().ordinal());
        dest.writeInt(mActive ? (byte) 1 : (byte) 0);
        dest.writeInt(mStatusCondition.ordinal());
        dest.writeLong(mTimestamp);
    }

    private Status(Parcel parcel) {
        mStatusId = parcel.readLong();
        mTitle = parcel.readString();
        // Throws if the parcel holds an id that is not in STATUS_IMAGES.
        mStatusImage = StatusImage.fromId(parcel.readInt());
        mUserRecordPath = parcel.readString();
        mSMSNotificationText = parcel.readString();
        mSMSNotificationEnabled = parcel.readByte() != 0;
        mDefaultStatus = parcel.readByte() != 0;
        // Indexes values() by ordinal. For example, NORMAL is written as 3 and reads back as
        // NORMAL; an index past the end throws ArrayIndexOutOfBoundsException.
        mRingerMode = RingerMode.values()[parcel.readInt()];
        mActive = parcel.readByte() != 0;
        // ERROR comes back from its ordinal 6, not from its code -1.
        mStatusCondition = StatusCondition.values()[parcel.readInt()];
        mTimestamp = parcel.readLong();
    }

    /**
     * Used by Android to rebuild a Status from a parcel through the private constructor.
     */
    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    /**
     * The Gson names map the JSON values "0" to "3" onto the constants, so the value 2 becomes
     * VIBRATE. Here each code equals the constant's ordinal.
     */
    public enum RingerMode {

        @SerializedName("0")
        DEFAULT(0),

        @SerializedName("1")
        SILENT(1),

        @SerializedName("2")
        VIBRATE(2),

        @SerializedName("3")
        NORMAL(3);

        public final int code;

        RingerMode(int code) {
            this.code = code;
        }

        /**
         * Overloads the generated valueOf(String) with a code lookup: 2 returns VIBRATE, and 4
         * throws IllegalArgumentException.
         */
        public static RingerMode valueOf(int ringerModeCode) {
            if(ringerModeCode == DEFAULT.code) {
                return DEFAULT;
            } else if(ringerModeCode == SILENT.code) {
                return SILENT;
            } else if(ringerModeCode == VIBRATE.code) {
                return VIBRATE;
            } else if(ringerModeCode == NORMAL.code) {
                return NORMAL;
            } else {
                throw new IllegalArgumentException("Unspecified code: " + ringerModeCode);
            }
        }
    }

    /**
     * No Gson names are declared. The codes match the ordinals except for ERROR, whose code is -1
     * and whose ordinal is 6.
     */
    public enum StatusCondition {
        NORMAL(0),
        CREATE_IN_PROGRESS(1),
        DELETE_IN_PROGRESS(2),
        EDIT_IN_PROGRESS(3),
        ACTIVATE_IN_PROGRESS(4),
        STUB(5),
        ERROR(-1);

        public final int code;

        StatusCondition(int code) {
            this.code = code;
        }

        /**
         * Looks up by code, not by ordinal: -1 returns ERROR, and 6 throws
         * IllegalArgumentException.
         */
        public static StatusCondition valueOf(int conditionCode) {
            if(conditionCode == NORMAL.code) {
                return NORMAL;
            } else if(conditionCode == CREATE_IN_PROGRESS.code) {
                return CREATE_IN_PROGRESS;
            } else if(conditionCode == DELETE_IN_PROGRESS.code) {
                return DELETE_IN_PROGRESS;
            } else if(conditionCode == EDIT_IN_PROGRESS.code) {
                return EDIT_IN_PROGRESS;
            } else if(conditionCode == ACTIVATE_IN_PROGRESS.code) {
                return ACTIVATE_IN_PROGRESS;
            } else if(conditionCode == ERROR.code) {
                return ERROR;
            } else if(conditionCode == STUB.code) {
                return STUB;
            } else {
                throw new IllegalArgumentException("Unspecified code: " + conditionCode);
            }
        }
    }
}
