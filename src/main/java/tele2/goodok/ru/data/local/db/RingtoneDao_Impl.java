/*
 * Maps RingtoneLocalMelody objects to and from rows of the ringtone table, using one RoomDatabase
 * handle that every method shares. Writes go through two statement adapters built once in the
 * constructor: insert binds all eight columns, and delete binds only the id. Each read acquires a
 * pooled RoomSQLiteQuery and runs it inside the Rx callable. Both queries turn cursor rows into
 * entities through __readRingtone. Each write wraps its single statement in a transaction that
 * commits only if the statement did not throw.
 */
package tele2.goodok.ru.data.local.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody;

/**
 * Room DAO for the `ringtone` table, written in the form Room's processor gives (no annotation
 * processing runs in this build). Every operation is lazy and runs on the subscribing thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RingtoneDao_Impl implements RingtoneDao {
  // Database handle that every adapter and query runs against; it is supplied by the caller and
  // never closed here.
  private final RoomDatabase __db;

  // Holds the INSERT text and its bind logic, and is reused by every insert() call.
  private final EntityInsertionAdapter<RingtoneLocalMelody> __insertionAdapterOfRingtoneLocalMelody;

  // Delete adapter keyed on id only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<RingtoneLocalMelody> __deletionAdapterOfRingtoneLocalMelody;

  public RingtoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRingtoneLocalMelody = new EntityInsertionAdapter<RingtoneLocalMelody>(__db) {
      @Override
      public String createQuery() {
        // OnConflictStrategy.REPLACE: an existing id is replaced.
        return "INSERT OR REPLACE INTO `ringtone` (`id`,`mMelodyMarketplaceId`,`mMelodyTitle`,`mArtistTitle`,`mFileUrl`,`mFilePath`,`mRingtoneUriString`,`mMelodyRingtone`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RingtoneLocalMelody value) {
        // Parameter positions 1 to 8 follow the column order in createQuery, so changing the order
        // on one side alone misaligns the values.
        stmt.bindLong(1, value.getMelodyId());
        stmt.bindLong(2, value.getMelodyMarketplaceId());
        // Each nullable text field is checked first so that a null value is stored as SQL NULL
        // instead of being passed to bindString.
        if (value.getMelodyTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMelodyTitle());
        }
        if (value.getArtistTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getArtistTitle());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileUrl());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
        if (value.getRingtoneUriString() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRingtoneUriString());
        }
        // Stored as an integer column and read back with getInt.
        stmt.bindLong(8, value.getMelodyRingtone());
      }
    };
    this.__deletionAdapterOfRingtoneLocalMelody = new EntityDeletionOrUpdateAdapter<RingtoneLocalMelody>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ringtone` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RingtoneLocalMelody value) {
        // Only the id goes into the WHERE clause, so an id with no matching row deletes nothing
        // and the Completable still completes.
        stmt.bindLong(1, value.getMelodyId());
      }
    };
  }

  @Override
  public Completable insert(final RingtoneLocalMelody melody) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls back and
        // the exception reaches the Completable as an error.
        __db.beginTransaction();
        try {
          __insertionAdapterOfRingtoneLocalMelody.insert(melody);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable delete(final RingtoneLocalMelody melody) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfRingtoneLocalMelody.handle(melody);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Single<List<RingtoneLocalMelody>> getAll() {
    final String _sql = "SELECT * FROM ringtone";
    // Binds no arguments; the statement is created once per getAll() call and reused by every
    // subscription to the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<RingtoneLocalMelody>>() {
      @Override
      public List<RingtoneLocalMelody> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Pre-sized to the row count; an empty table gives an empty list, so the Single succeeds
          // rather than errors.
          final List<RingtoneLocalMelody> _result = new ArrayList<RingtoneLocalMelody>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readRingtone(_cursor));
          }
          return _result;
        } finally {
          // The cursor is closed even when row mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back to Room only when this callable is garbage-collected, not
        // after each query.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<RingtoneLocalMelody> getById(final long id) {
    final String _sql = "SELECT * FROM ringtone WHERE id = ? LIMIT 1";
    // The id is bound now, when getById() is called, so the query always looks up the id passed
    // in, even if the Maybe is subscribed later.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // A null result completes the Maybe empty.
    return Maybe.fromCallable(new Callable<RingtoneLocalMelody>() {
      @Override
      public RingtoneLocalMelody call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // With LIMIT 1 and moveToFirst, only the first matching row is mapped.
          if (_cursor.moveToFirst()) {
            return __readRingtone(_cursor);
          } else {
            return null;
          }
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

  private RingtoneLocalMelody __readRingtone(final Cursor _cursor) {
    // Column indices are looked up by name on each call, so the mapping works with SELECT *
    // whatever the column order; a missing column throws IllegalArgumentException.
    final int _cursorIndexOfMelodyId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfMelodyMarketplaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "mMelodyMarketplaceId");
    final int _cursorIndexOfMelodyTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mMelodyTitle");
    final int _cursorIndexOfArtistTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mArtistTitle");
    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mFileUrl");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "mFilePath");
    final int _cursorIndexOfRingtoneUriString = CursorUtil.getColumnIndexOrThrow(_cursor, "mRingtoneUriString");
    final int _cursorIndexOfMelodyRingtone = CursorUtil.getColumnIndexOrThrow(_cursor, "mMelodyRingtone");
    final RingtoneLocalMelody _item = new RingtoneLocalMelody();
    _item.setMelodyId(_cursor.getLong(_cursorIndexOfMelodyId));
    _item.setMelodyMarketplaceId(_cursor.getLong(_cursorIndexOfMelodyMarketplaceId));
    // Text columns are null-checked so that a NULL cell gives a null field; the two long columns
    // and the int column are read without such a check.
    _item.setMelodyTitle(_cursor.isNull(_cursorIndexOfMelodyTitle) ? null : _cursor.getString(_cursorIndexOfMelodyTitle));
    _item.setArtistTitle(_cursor.isNull(_cursorIndexOfArtistTitle) ? null : _cursor.getString(_cursorIndexOfArtistTitle));
    _item.setFileUrl(_cursor.isNull(_cursorIndexOfFileUrl) ? null : _cursor.getString(_cursorIndexOfFileUrl));
    _item.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
    _item.setRingtoneUriString(_cursor.isNull(_cursorIndexOfRingtoneUriString) ? null : _cursor.getString(_cursorIndexOfRingtoneUriString));
    _item.setMelodyRingtone(_cursor.getInt(_cursorIndexOfMelodyRingtone));
    return _item;
  }

  public static List<Class<?>> getRequiredConverters() {
    // The entity needs no TypeConverters, so the list is empty.
    return Collections.emptyList();
  }
}
