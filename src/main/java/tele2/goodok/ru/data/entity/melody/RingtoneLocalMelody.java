/*
 * Stores a locally kept ringtone melody as a row of the Room table ringtone, keyed by mMelodyId in
 * column id. It also passes the melody between Android components as a Parcelable. Room reaches
 * the private fields through the public getters and setters and can build rows with the
 * no-argument constructor. The ringtone location is kept as a string and turned into a Uri only on
 * demand by getRingtoneUri, which reports parse failures to Crashlytics and the log instead of
 * throwing. writeToParcel and the private Parcel constructor share one field order.
 */
package tele2.goodok.ru.data.entity.melody;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

@Entity(tableName = "ringtone")
public class RingtoneLocalMelody implements Parcelable {

    /**
     * These are plain int codes. Nothing in this class checks mMelodyRingtone against them, so any
     * int can be stored.
     */
    public final static int RINTONE_NOT_SET = 0;
    public final static int RINTONE_DEFAULT = 1;
    public final static int RINTONE_CUSTOM = 2;

    @PrimaryKey
    @ColumnInfo(name = "id")
    private long mMelodyId;
    private long mMelodyMarketplaceId;
    private String mMelodyTitle;
    private String mArtistTitle;
    private String mFileUrl;
    private String mFilePath;
    private String mRingtoneUriString;
    private int mMelodyRingtone;

    public RingtoneLocalMelody() {
    }

    public long getMelodyId() {
        return mMelodyId;
    }

    public void setMelodyId(long melodyId) {
        mMelodyId = melodyId;
    }

    public long getMelodyMarketplaceId() {
        return mMelodyMarketplaceId;
    }

    public void setMelodyMarketplaceId(long melodyMarketplaceId) {
        mMelodyMarketplaceId = melodyMarketplaceId;
    }

    public String getMelodyTitle() {
        return mMelodyTitle;
    }

    public void setMelodyTitle(String melodyTitle) {
        mMelodyTitle = melodyTitle;
    }

    public String getArtistTitle() {
        return mArtistTitle;
    }

    public void setArtistTitle(String artistTitle) {
        mArtistTitle = artistTitle;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public void setFileUrl(String fileUrl) {
        mFileUrl = fileUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getRingtoneUriString() {
        return mRingtoneUriString;
    }

    public void setRingtoneUriString(String melodyUriString) {
        mRingtoneUriString = melodyUriString;
    }

    public int getMelodyRingtone() {
        return mMelodyRingtone;
    }

    public void setMelodyRingtone(int melodyRingtone) {
        mMelodyRingtone = melodyRingtone;
    }

    public Uri getRingtoneUri() {
        // A null string returns null at once, before Uri.parse is reached.
        if (mRingtoneUriString == null) return null;
        try {
            return Uri.parse(mRingtoneUriString);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("RingtoneLocalMelody", "Error", e);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(mMelodyId);
        parcel.writeLong(mMelodyMarketplaceId);
        parcel.writeString(mMelodyTitle);
        parcel.writeString(mArtistTitle);
        parcel.writeString(mFileUrl);
        parcel.writeString(mFilePath);
        parcel.writeString(mRingtoneUriString);
        parcel.writeInt(mMelodyRingtone);
    }

    private RingtoneLocalMelody(Parcel parcel) {
        mMelodyId = parcel.readLong();
        mMelodyMarketplaceId = parcel.readLong();
        mMelodyTitle = parcel.readString();
        mArtistTitle = parcel.readString();
        mFileUrl = parcel.readString();
        mFilePath = parcel.readString();
        mRingtoneUriString = parcel.readString();
        mMelodyRingtone = parcel.readInt();
    }

    public static final Creator<RingtoneLocalMelody> CREATOR = new Creator<RingtoneLocalMelody>() {
        @Override
        public RingtoneLocalMelody createFromParcel(Parcel in) {
            return new RingtoneLocalMelody(in);
        }

        @Override
        public RingtoneLocalMelody[] newArray(int size) {
            return new RingtoneLocalMelody[size];
        }
    };
}
