/*
 * Stores and reads Status rows in the SQLite table `status` through Room, and exposes each
 * operation as an RxJava Completable or Single that does its work only when subscribed. The
 * constructor builds one insertion adapter, one deletion adapter keyed on status_id and three
 * reusable DELETE statements, all tied to the same RoomDatabase. Every write method wraps its
 * statement in its own transaction on that database. The three read methods bind their argument
 * when called, then map each cursor row column by column into a Status, rebuilding the embedded
 * StatusImage from two columns. Booleans are stored as 0/1 integers and both enums as their
 * constant names, converted by the private helpers at the end.
 */
package tele2.goodok.ru.data.local.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.EmptyResultSetException;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tele2.goodok.ru.data.entity.Status;
import tele2.goodok.ru.data.entity.StatusImage;

/**
 * Implements StatusDao against one RoomDatabase; its only state is the final database reference
 * plus the adapters and statements built once in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StatusDao_Impl implements StatusDao {
  // Database that every adapter, shared statement and query here is tied to; the write methods
  // also begin and end their transactions on it.
  private final RoomDatabase __db;

  // Writes a whole Status as one row, binding twelve values per insert.
  private final EntityInsertionAdapter<Status> __insertionAdapterOfStatus;

  // Deletes by status_id only, so no other field of the passed Status affects which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<Status> __deletionAdapterOfStatus;

  // Shared statements are compiled once and handed out through acquire/release, so each write
  // method that takes one must give it back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCondition;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTitle;

  public StatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list fixes parameter positions 1 to 12 and bind must follow the same order, so
    // adding a column means changing both the list and every index after it.
    this.__insertionAdapterOfStatus = new EntityInsertionAdapter<Status>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a uniqueness conflict into replacing the existing row instead of an
        // error, so insert can also overwrite a stored Status.
        return "INSERT OR REPLACE INTO `status` (`status_id`,`active`,`title`,`user_record_path`,`sms_notification_text`,`sms_notification_enabled`,`default`,`ringer_mode`,`condition`,`timestamp`,`status_image_id`,`status_image_resource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Status value) {
        stmt.bindLong(1, value.getStatusId());
        final int _tmp;
        // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Each nullable field is checked first and bound as SQL NULL when absent, so no null
        // String reaches bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getUserRecordPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserRecordPath());
        }
        if (value.getSMSNotificationText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSMSNotificationText());
        }
        final int _tmp_1;
        _tmp_1 = value.getSMSNotificationEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDefaultStatus() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        if (value.getRingerMode() == null) {
          stmt.bindNull(8);
        } else {
          // Enums are stored as their constant name; for example RingerMode.SILENT becomes the
          // text SILENT in column 8.
          stmt.bindString(8, __RingerMode_enumToString(value.getRingerMode()));
        }
        if (value.getStatusCondition() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, __StatusCondition_enumToString(value.getStatusCondition()));
        }
        // The timestamp is a primitive long and is always bound, with no null case.
        stmt.bindLong(10, value.getTimestamp());
        // The embedded StatusImage fills columns 11 and 12; a null image stores NULL in both,
        // which is exactly the case the readers turn back into a null image.
        final StatusImage _tmpStatusImage = value.getStatusImage();
        if (_tmpStatusImage != null) {
          stmt.bindLong(11, _tmpStatusImage.getId());
          stmt.bindLong(12, _tmpStatusImage.getImageResource());
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
      }
    };
    // handle runs this DELETE once for the entity it is given.
    this.__deletionAdapterOfStatus = new EntityDeletionOrUpdateAdapter<Status>(__db) {
      @Override
      public String createQuery() {
        // Only status_id is bound, so a Status that has the right id but stale other fields still
        // removes the row.
        return "DELETE FROM `status` WHERE `status_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Status value) {
        stmt.bindLong(1, value.getStatusId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM status";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCondition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Compares with = ?, so binding NULL here matches no row under SQL comparison rules.
        final String _query = "DELETE FROM status WHERE condition = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM status WHERE title = ?";
        return _query;
      }
    };
  }

  // Nothing runs until the Completable is subscribed, and each subscription repeats the insert; an
  // exception thrown inside call reaches the subscriber as an error.
  @Override
  public Completable insert(final Status status) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Begin, mark successful, end: if the adapter throws, setTransactionSuccessful is skipped
        // and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfStatus.insert(status);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        // Returning null is how a Void Callable signals that fromCallable should complete.
        return null;
      }
    });
  }

  // A Status whose status_id matches no row deletes nothing, and the Completable still completes
  // normally.
  @Override
  public Completable delete(final Status status) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Same transaction pattern as insert, so a failed delete leaves the table unchanged.
        __db.beginTransaction();
        try {
          __deletionAdapterOfStatus.handle(status);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back to the shared slot on both success and failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
        return null;
      }
    });
  }

  // Removes every row whose condition text equals the enum's name; for example ERROR deletes rows
  // holding ERROR. A null condition binds NULL and therefore removes nothing.
  @Override
  public Completable deleteByCondition(final Status.StatusCondition condition) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCondition.acquire();
        // The argument is bound inside call, so each subscription binds the condition captured by
        // this method call onto the freshly acquired statement.
        int _argIndex = 1;
        if (condition == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, __StatusCondition_enumToString(condition));
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByCondition.release(_stmt);
        }
        return null;
      }
    });
  }

  // Matches titles by exact text equality as SQLite compares it; a null title deletes nothing, and
  // rows whose title is NULL can't be removed through this method.
  @Override
  public Completable deleteByTitle(final String title) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTitle.acquire();
        int _argIndex = 1;
        if (title == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, title);
        }
        // The bind above happens before the transaction opens; only executeUpdateDelete is inside
        // it, and a failure rolls it back.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByTitle.release(_stmt);
        }
        return null;
      }
    });
  }

  // Emits the matching rows ordered by status_id ascending; no match gives an empty list rather
  // than an error.
  @Override
  public Single<List<Status>> getWithCondition(final Status.StatusCondition condition) {
    final String _sql = "SELECT * FROM status WHERE condition = ? ORDER BY status_id ASC";
    // The query is built and its argument bound when this method is called, not on subscription,
    // so every subscriber to the returned Single sees this same condition.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (condition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __StatusCondition_enumToString(condition));
    }
    // createSingle runs the Callable when the Single is subscribed and emits its return value.
    return RxRoom.createSingle(new Callable<List<Status>>() {
      @Override
      public List<Status> call() throws Exception {
        // Runs on each subscription; the cursor is closed in finally whether the mapping succeeds
        // or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop; a missing column throws
          // before any row is read.
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUserRecordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "user_record_path");
          final int _cursorIndexOfSMSNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_notification_text");
          final int _cursorIndexOfSMSNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_notification_enabled");
          final int _cursorIndexOfIsDefaultStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "default");
          final int _cursorIndexOfRingerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "ringer_mode");
          final int _cursorIndexOfStatusCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_image_id");
          final int _cursorIndexOfImageResource = CursorUtil.getColumnIndexOrThrow(_cursor, "status_image_resource");
          // getCount sizes the list to the row count up front.
          final List<Status> _result = new ArrayList<Status>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StatusImage _tmpStatusImage;
            // The row gets a null image only when both image columns are NULL; if just one is
            // NULL, a StatusImage is still built from both getInt reads.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfImageResource)) {
              _tmpStatusImage = null;
            } else {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final int _tmpImageResource;
              _tmpImageResource = _cursor.getInt(_cursorIndexOfImageResource);
              _tmpStatusImage = new StatusImage(_tmpId,_tmpImageResource);
            }
            final Status _item;
            _item = new Status();
            // status_id is read straight into a primitive long with no null check.
            _item.setStatusId(_cursor.getLong(_cursorIndexOfStatusId));
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Any nonzero integer reads as true; for example a stored 2 becomes true.
            _tmpActive = _tmp != 0;
            _item.setActive(_tmpActive);
            final String _tmpTitle;
            // Text columns are checked with isNull first, so a SQL NULL becomes a Java null.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpUserRecordPath;
            if (_cursor.isNull(_cursorIndexOfUserRecordPath)) {
              _tmpUserRecordPath = null;
            } else {
              _tmpUserRecordPath = _cursor.getString(_cursorIndexOfUserRecordPath);
            }
            _item.setUserRecordPath(_tmpUserRecordPath);
            final String _tmpSMSNotificationText;
            if (_cursor.isNull(_cursorIndexOfSMSNotificationText)) {
              _tmpSMSNotificationText = null;
            } else {
              _tmpSMSNotificationText = _cursor.getString(_cursorIndexOfSMSNotificationText);
            }
            _item.setSMSNotificationText(_tmpSMSNotificationText);
            final boolean _tmpSMSNotificationEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSMSNotificationEnabled);
            _tmpSMSNotificationEnabled = _tmp_1 != 0;
            _item.setSMSNotificationEnabled(_tmpSMSNotificationEnabled);
            final boolean _tmpIsDefaultStatus;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefaultStatus);
            _tmpIsDefaultStatus = _tmp_2 != 0;
            _item.setDefaultStatus(_tmpIsDefaultStatus);
            final Status.RingerMode _tmpRingerMode;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfRingerMode);
            // Unlike the text fields there is no isNull check here; the converter maps a null
            // string to a null enum, and an unknown name throws, which fails the Single.
            _tmpRingerMode = __RingerMode_stringToEnum(_tmp_3);
            _item.setRingerMode(_tmpRingerMode);
            final Status.StatusCondition _tmpStatusCondition;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfStatusCondition);
            _tmpStatusCondition = __StatusCondition_stringToEnum(_tmp_4);
            _item.setStatusCondition(_tmpStatusCondition);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            // The image is attached last, from the value built at the top of the loop before the
            // Status existed.
            _item.setStatusImage(_tmpStatusImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query goes back to the pool only when this Callable is finalized, so it stays
      // usable for every subscription the Single receives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits rows with any other condition, ordered by status_id; rows whose condition is NULL are
  // left out too because NULL != x is never true, and a null argument yields an empty list.
  @Override
  public Single<List<Status>> getWithoutCondition(final Status.StatusCondition condition) {
    final String _sql = "SELECT * FROM status WHERE condition != ? ORDER BY status_id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (condition == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __StatusCondition_enumToString(condition));
    }
    return RxRoom.createSingle(new Callable<List<Status>>() {
      @Override
      public List<Status> call() throws Exception {
        // Same column-to-field mapping as getWithCondition; a change to the Status columns has to
        // be made in all three readers.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUserRecordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "user_record_path");
          final int _cursorIndexOfSMSNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_notification_text");
          final int _cursorIndexOfSMSNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_notification_enabled");
          final int _cursorIndexOfIsDefaultStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "default");
          final int _cursorIndexOfRingerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "ringer_mode");
          final int _cursorIndexOfStatusCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_image_id");
          final int _cursorIndexOfImageResource = CursorUtil.getColumnIndexOrThrow(_cursor, "status_image_resource");
          final List<Status> _result = new ArrayList<Status>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StatusImage _tmpStatusImage;
            // Same both-NULL rule for the image as in getWithCondition.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfImageResource)) {
              _tmpStatusImage = null;
            } else {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final int _tmpImageResource;
              _tmpImageResource = _cursor.getInt(_cursorIndexOfImageResource);
              _tmpStatusImage = new StatusImage(_tmpId,_tmpImageResource);
            }
            final Status _item;
            _item = new Status();
            _item.setStatusId(_cursor.getLong(_cursorIndexOfStatusId));
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp != 0;
            _item.setActive(_tmpActive);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpUserRecordPath;
            if (_cursor.isNull(_cursorIndexOfUserRecordPath)) {
              _tmpUserRecordPath = null;
            } else {
              _tmpUserRecordPath = _cursor.getString(_cursorIndexOfUserRecordPath);
            }
            _item.setUserRecordPath(_tmpUserRecordPath);
            final String _tmpSMSNotificationText;
            if (_cursor.isNull(_cursorIndexOfSMSNotificationText)) {
              _tmpSMSNotificationText = null;
            } else {
              _tmpSMSNotificationText = _cursor.getString(_cursorIndexOfSMSNotificationText);
            }
            _item.setSMSNotificationText(_tmpSMSNotificationText);
            final boolean _tmpSMSNotificationEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSMSNotificationEnabled);
            _tmpSMSNotificationEnabled = _tmp_1 != 0;
            _item.setSMSNotificationEnabled(_tmpSMSNotificationEnabled);
            final boolean _tmpIsDefaultStatus;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefaultStatus);
            _tmpIsDefaultStatus = _tmp_2 != 0;
            _item.setDefaultStatus(_tmpIsDefaultStatus);
            final Status.RingerMode _tmpRingerMode;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfRingerMode);
            _tmpRingerMode = __RingerMode_stringToEnum(_tmp_3);
            _item.setRingerMode(_tmpRingerMode);
            final Status.StatusCondition _tmpStatusCondition;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfStatusCondition);
            _tmpStatusCondition = __StatusCondition_stringToEnum(_tmp_4);
            _item.setStatusCondition(_tmpStatusCondition);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            _item.setStatusImage(_tmpStatusImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the row with this status_id, or fails with EmptyResultSetException when there is none.
  @Override
  public Single<Status> getById(final long id) {
    final String _sql = "SELECT * FROM status WHERE status_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is a primitive long, so there is no null branch as in the other readers.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<Status>() {
      @Override
      public Status call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_id");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUserRecordPath = CursorUtil.getColumnIndexOrThrow(_cursor, "user_record_path");
          final int _cursorIndexOfSMSNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_notification_text");
          final int _cursorIndexOfSMSNotificationEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_notification_enabled");
          final int _cursorIndexOfIsDefaultStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "default");
          final int _cursorIndexOfRingerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "ringer_mode");
          final int _cursorIndexOfStatusCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "status_image_id");
          final int _cursorIndexOfImageResource = CursorUtil.getColumnIndexOrThrow(_cursor, "status_image_resource");
          final Status _result;
          // moveToFirst reads only the first row; any further matching rows are ignored.
          if (_cursor.moveToFirst()) {
            final StatusImage _tmpStatusImage;
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfImageResource)) {
              _tmpStatusImage = null;
            } else {
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final int _tmpImageResource;
              _tmpImageResource = _cursor.getInt(_cursorIndexOfImageResource);
              _tmpStatusImage = new StatusImage(_tmpId,_tmpImageResource);
            }
            // The Status is built with its no-argument constructor and filled through setters in
            // column order.
            _result = new Status();
            _result.setStatusId(_cursor.getLong(_cursorIndexOfStatusId));
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive = _tmp != 0;
            _result.setActive(_tmpActive);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _result.setTitle(_tmpTitle);
            final String _tmpUserRecordPath;
            if (_cursor.isNull(_cursorIndexOfUserRecordPath)) {
              _tmpUserRecordPath = null;
            } else {
              _tmpUserRecordPath = _cursor.getString(_cursorIndexOfUserRecordPath);
            }
            _result.setUserRecordPath(_tmpUserRecordPath);
            final String _tmpSMSNotificationText;
            if (_cursor.isNull(_cursorIndexOfSMSNotificationText)) {
              _tmpSMSNotificationText = null;
            } else {
              _tmpSMSNotificationText = _cursor.getString(_cursorIndexOfSMSNotificationText);
            }
            _result.setSMSNotificationText(_tmpSMSNotificationText);
            final boolean _tmpSMSNotificationEnabled;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSMSNotificationEnabled);
            _tmpSMSNotificationEnabled = _tmp_1 != 0;
            _result.setSMSNotificationEnabled(_tmpSMSNotificationEnabled);
            final boolean _tmpIsDefaultStatus;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefaultStatus);
            _tmpIsDefaultStatus = _tmp_2 != 0;
            _result.setDefaultStatus(_tmpIsDefaultStatus);
            final Status.RingerMode _tmpRingerMode;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfRingerMode);
            _tmpRingerMode = __RingerMode_stringToEnum(_tmp_3);
            _result.setRingerMode(_tmpRingerMode);
            final Status.StatusCondition _tmpStatusCondition;
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfStatusCondition);
            _tmpStatusCondition = __StatusCondition_stringToEnum(_tmp_4);
            _result.setStatusCondition(_tmpStatusCondition);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.setTimestamp(_tmpTimestamp);
            _result.setStatusImage(_tmpStatusImage);
          } else {
            _result = null;
          }
          // An empty result becomes an error carrying the SQL text, so subscribers handle a
          // missing id through onError rather than receiving a null value.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because both enums are converted by the private helpers below rather than by registered
  // type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps a RingerMode to its stored name; null stays null so callers can bind SQL NULL, and a
  // constant added to the enum but not listed here throws IllegalArgumentException.
  private String __RingerMode_enumToString(final Status.RingerMode _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case DEFAULT: return "DEFAULT";
      case SILENT: return "SILENT";
      case VIBRATE: return "VIBRATE";
      case NORMAL: return "NORMAL";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Maps StatusCondition to its stored name for all seven constants; inserts, deletes and both
  // list filters go through here, so these names must match what __StatusCondition_stringToEnum
  // accepts.
  private String __StatusCondition_enumToString(final Status.StatusCondition _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case NORMAL: return "NORMAL";
      case CREATE_IN_PROGRESS: return "CREATE_IN_PROGRESS";
      case DELETE_IN_PROGRESS: return "DELETE_IN_PROGRESS";
      case EDIT_IN_PROGRESS: return "EDIT_IN_PROGRESS";
      case ACTIVATE_IN_PROGRESS: return "ACTIVATE_IN_PROGRESS";
      case STUB: return "STUB";
      case ERROR: return "ERROR";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Inverse of __RingerMode_enumToString; matching is case-sensitive, so stored text such as
  // silent throws instead of mapping to SILENT.
  private Status.RingerMode __RingerMode_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "DEFAULT": return Status.RingerMode.DEFAULT;
      case "SILENT": return Status.RingerMode.SILENT;
      case "VIBRATE": return Status.RingerMode.VIBRATE;
      case "NORMAL": return Status.RingerMode.NORMAL;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Reads condition text back into the enum; its set of names must stay identical to
  // __StatusCondition_enumToString, or a value that was written could fail to read back and fail
  // the query.
  private Status.StatusCondition __StatusCondition_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "NORMAL": return Status.StatusCondition.NORMAL;
      case "CREATE_IN_PROGRESS": return Status.StatusCondition.CREATE_IN_PROGRESS;
      case "DELETE_IN_PROGRESS": return Status.StatusCondition.DELETE_IN_PROGRESS;
      case "EDIT_IN_PROGRESS": return Status.StatusCondition.EDIT_IN_PROGRESS;
      case "ACTIVATE_IN_PROGRESS": return Status.StatusCondition.ACTIVATE_IN_PROGRESS;
      case "STUB": return Status.StatusCondition.STUB;
      case "ERROR": return Status.StatusCondition.ERROR;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
