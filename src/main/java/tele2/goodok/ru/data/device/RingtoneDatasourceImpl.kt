/*
 * Registers a local audio file in MediaStore as a ringtone and returns its content Uri inside a
 * Single that does the work on subscription. createRingtone defers to createRingtoneIfNeed, which
 * reuses a given Uri when a query on it yields rows. Otherwise it branches on SDK level: before Q
 * the new row points at the file through its path, and from Q on a fresh external row is inserted
 * and the file bytes are copied into it. Failures reach the caller as the Single's error, mostly
 * AppException.
 */
package tele2.goodok.ru.data.device

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi

import io.reactivex.rxjava3.core.Single

import java.io.File

import okio.buffer
import okio.sink
import okio.source

import tele2.goodok.ru.domain.exception.AppException
import tele2.goodok.ru.utils.getMimeType

/**
 * Keeps no state of its own beyond the ContentResolver, so every call works only against
 * MediaStore.
 */
class RingtoneDatasourceImpl(
    private val resolver: ContentResolver
) : RingtoneDatasource {

    override fun createRingtone(
        fileUrl: String,
        filePath: String,
        ringtoneUriString: String?,
        melodyName: String,
        artistName: String
    ): Single<Uri> {
        // fromCallable delays the queries and the file copy until subscription, so the
        // subscriber's scheduler decides the thread, and any thrown AppException or IO error
        // becomes onError.
        return Single.fromCallable {
            createRingtoneIfNeed(
                fileUrl = fileUrl,
                filePath = filePath,
                ringtoneUriString = ringtoneUriString,
                melodyName = melodyName,
                artistName = artistName
            )
        }
    }

    /**
     * Returns the parsed ringtoneUriString unchanged when it resolves to at least one row, and
     * otherwise creates a new entry, so repeated calls with a valid Uri add no duplicate rows.
     */
    private fun createRingtoneIfNeed(
        fileUrl: String,
        filePath: String,
        ringtoneUriString: String?,
        melodyName: String,
        artistName: String
    ): Uri {
        // если передан ringtoneUriString, то пытаемся проверить, существует ли он
        if (!ringtoneUriString.isNullOrBlank()) try {
            val uri = Uri.parse(ringtoneUriString)
            // A null cursor, zero rows or an exception from parsing or querying all fall through
            // to creating a new entry, so a stale or deleted Uri is replaced instead of returned.
            resolver.query(uri, null, null, null, null)?.let { cursor ->
                val cursorCount = cursor.count
                cursor.close()
                if (cursorCount > 0) return uri
            }
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Wrong Uri $ringtoneUriString skipped")
        }

        // From Q on the DATA path column is deprecated, so the newer branch fills the entry by
        // copying bytes instead of setting filePath.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            createRingtoneOld(
                fileUrl = fileUrl,
                filePath = filePath,
                melodyName = melodyName,
                artistName = artistName
            )
        } else {
            createRingtone29(
                fileUrl = fileUrl,
                filePath = filePath,
                melodyName = melodyName,
                artistName = artistName
            )
        }
    }

    private fun createRingtoneOld(
        fileUrl: String,
        filePath: String,
        melodyName: String,
        artistName: String
    ): Uri {
        // The MIME type comes from fileUrl, not from the local filePath.
        val mimeType = getMimeType(fileUrl)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, filePath)
            put(MediaStore.MediaColumns.TITLE, melodyName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.Audio.Media.ARTIST, artistName)
            put(MediaStore.Audio.Media.IS_RINGTONE, true)
            put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
            put(MediaStore.Audio.Media.IS_ALARM, false)
            put(MediaStore.Audio.Media.IS_MUSIC, false)
        }

        // getContentUriForPath chooses the internal or external audio table from filePath; a null
        // table aborts with AppException before any insert.
        val uri = MediaStore.Audio.Media.getContentUriForPath(filePath) ?: run {
            throw AppException()
        }

        var newUri: Uri? = resolver.insert(uri, values)

        // вставить запись не удалось, попробуем найти существующую по path
        if (newUri == null) {
            val cursor = resolver.query(uri, null, "_data = ? ", arrayOf(filePath), null) ?: run {
                throw AppException()
            }
            val found = cursor.moveToFirst()
            val column = cursor.getColumnIndex("_id")
            // id stays null when no row matches or the _id column is absent, and that case throws
            // only after the cursor has been closed.
            val id = if (found && column >= 0) cursor.getString(column) else null
            cursor.close()
            if (id == null) throw AppException()
            newUri = uri.buildUpon().appendPath(id).build()
        }

        return newUri
    }

    /**
     * The row must be inserted first because openOutputStream needs its Uri; the row carries no
     * DATA path, and the file content reaches it only through the copy below.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun createRingtone29(
        fileUrl: String,
        filePath: String,
        melodyName: String,
        artistName: String
    ): Uri {
        val mimeType = getMimeType(fileUrl)
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.TITLE, melodyName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.Audio.Media.ARTIST, artistName)
            put(MediaStore.Audio.Media.IS_RINGTONE, true)
            put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
            put(MediaStore.Audio.Media.IS_ALARM, false)
            put(MediaStore.Audio.Media.IS_MUSIC, false)
        }

        // Always targets external storage, unlike the path-based table choice in
        // createRingtoneOld.
        val uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw AppException()

        // копируем файл из его текущей локации в Uri
        resolver.openOutputStream(uri)!!.sink().buffer().use { sink ->
            File(filePath).source().use { source -> sink.writeAll(source) }
        }

        // Returned only after use has closed both streams, so the entry already holds the whole
        // file.
        return uri
    }

    companion object {
        /**
         * Used only for the debug message about a skipped Uri.
         */
        private const val LOG_TAG = "RingtoneDatasourceImpl"
    }
}
