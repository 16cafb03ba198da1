/*
 * Turns Android content, document and file URIs into file paths, song titles, MIME or extension
 * strings and lists of audio tracks or images, by querying a ContentResolver for MediaStore
 * columns. Each public method wraps its work in an RxJava Single or Maybe, so a query runs when
 * the result is subscribed, not when the method is called. getPathByUri picks a strategy from the
 * URI's document authority or scheme and sends most cases to getDataColumnValue, which reads the
 * DATA column of the first row. getMimeType chains three fallbacks: the resolver's declared type,
 * an extension from the path that getRealPathFromUri returns, and the text after the last dot of
 * that path.
 */
package tele2.goodok.ru.data.device

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

import java.io.File

import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.data.entity.enums.MimeTypeSupported
import tele2.goodok.ru.domain.exception.AppException

/**
 * The resolver serves every query; the context is read only by DocumentsContract.isDocumentUri in
 * getPathByUri.
 */
class MediaDatasourceImpl(
    private val context: Context,
    private val resolver: ContentResolver
) : MediaDatasource {
    override fun getRealPathFromUri(uriString: String): Maybe<String> {
        // onErrorComplete turns any error, such as a refused query or a URI without a path, into
        // an empty completion, so callers see either a path or nothing.
        return Single.just(uriString)
            .flatMapMaybe {
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                Uri.parse(uriString)?.let {
                    // A null cursor sends the URI's own path back, as for a file URI. A cursor
                    // with no row or no DATA column falls through to the empty Maybe after this
                    // block, because the value of this let is discarded.
                    resolver.query(it, projection, null, null, null)?.let { cursor ->
                        cursor.use {
                            if (cursor.moveToFirst()) {
                                val columnIndex =
                                    cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                                if (columnIndex >= 0)
                                    return@flatMapMaybe Maybe.just(cursor.getString(columnIndex))
                            }
                            Maybe.empty<String>()
                        }
                    } ?: return@flatMapMaybe Maybe.just(it.path!!)
                }
                Maybe.empty<String>()
            }
            .onErrorComplete()
    }

    override fun getSongTitle(songUri: Uri): Single<String> {
        return Single.fromCallable {
            val projection = arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME)
            resolver.query(songUri, projection, null, null, null)?.use {
                if (it.moveToFirst()) {
                    val songTitle = it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))
                    if (!songTitle.isNullOrEmpty()) {
                        return@fromCallable songTitle
                    } else {
                        return@fromCallable it.getString(it.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME))
                    }
                }
                // A file URI has no provider and so no cursor: its file name stands for DISPLAY_NAME.
            } ?: songUri.lastPathSegment?.let { return@fromCallable it }
            // Reached when there is no row, or no cursor and no file name.
            throw AppException()
        }.map { originTitle ->
            var title = originTitle
            // Removes the first extension in list order that the title contains. If the list holds
            // mp3, "song.mp3" gives lastIndexOf 4, substring ".mp3" and removeSuffix leaves
            // "song". The cut starts at the match, so "a.mp3 (1)" becomes "a".
            for (fileType in MimeTypeSupported.getAvailableExtensions()) {
                if (title.contains(".${fileType}")) {
                    title = title.removeSuffix(title.substring(title.lastIndexOf(".${fileType}")))
                    break
                }
            }
            title
        }
    }

    override fun getAudio(audioUri: Uri): Single<List<MelodyEntity>> {
        return Single.fromCallable<List<MelodyEntity>> {
            val projection = arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DISPLAY_NAME
            )

            val audioList = mutableListOf<MelodyEntity>()
            // Keeps only rows flagged as music, sorted by title. A null cursor leaves the list
            // empty rather than failing.
            resolver.query(
                audioUri,
                projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                MediaStore.Audio.Media.TITLE
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    // These indices follow the order of the projection above, so both must change
                    // together.
                    val id = cursor.getInt(0)
                    val artist = cursor.getString(1)
                    val title = cursor.getString(2)
                    val path = cursor.getString(3)
                    // DURATION is in milliseconds, and integer division truncates to whole
                    // seconds, so 185999 becomes 185.
                    val duration = (cursor.getLong(4) / 1000).toInt()
                    val album = cursor.getString(5)
                    val displayName = cursor.getString(6)

                    val entity = MelodyEntity().apply {
                        this.id = id
                        this.author = artist
                        this.title = title
                        this.path = path
                        this.duration = duration
                        // The album name is stored in the genre field.
                        this.genre = album
                        if (title.isNullOrEmpty()) this.title = displayName
                    }
                    audioList.add(entity)
                }
            }
            audioList
        }
    }

    override fun getImagesUris(): Single<List<Uri>> {
        return Single.fromCallable {
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val imagesList = mutableListOf<Uri>()
            resolver.query(uri, projection, null, null, null)?.use { cursor ->
                while (cursor.moveToNext()) {
                    val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    if (columnIndex >= 0) {
                        imagesList.add(Uri.fromFile(File(cursor.getString(columnIndex))))
                    }
                }
            } ?: throw NullPointerException("cursor is null")
            imagesList
        }
    }

    /**
     * Suppresses lint's API-level check for the DocumentsContract calls below.
     */
    @SuppressLint("NewApi")
    override fun getPathByUri(uri: Uri): Maybe<String> {
        return if (DocumentsContract.isDocumentUri(context, uri)) { // DocumentProvider
            if(isExternalStorageDocument(uri)) { // ExternalStorageProvider
                Single.just(uri)
                    .map(DocumentsContract::getDocumentId)
                    .map { docId -> docId.split(":") }
                    .flatMapMaybe { arr:List<String> ->
                        val type = arr[0]
                        val path = arr[1]
                        val isPrimary = type.equals("primary", ignoreCase = true)
                        // A document id "primary:Music/a.mp3" splits into type "primary" and path
                        // "Music/a.mp3", giving the external storage directory plus
                        // "/Music/a.mp3". Any other volume type completes empty.
                        if (isPrimary) Maybe.just(Environment.getExternalStorageDirectory().toString() + "/" + path)
                        else Maybe.empty()
                    }
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                Single.zip(
                    Single.just(uri).map(DocumentsContract::getDocumentId).map { it.toLong() },
                    Single.just("content://downloads/public_downloads").map(Uri::parse),
                    BiFunction { id: Long, contentUri: Uri -> ContentUris.withAppendedId(contentUri, id) }
                ).flatMapMaybe { getDataColumnValue(it) }
            } else if (isMediaDocument(uri)) { // MediaProvider
                Single.just(uri)
                    .map(DocumentsContract::getDocumentId)
                    .map { docId -> docId.split(":") }
                    .flatMapMaybe { arr:List<String> ->
                        val type = arr[0]
                        val id = arr[1]
                        // A document id "audio:17" selects the audio collection and looks up the
                        // row with _id 17. An unknown type throws IllegalArgumentException, and
                        // the onErrorComplete below turns that, like any failed lookup, into an
                        // empty result.
                        Single.just(type)
                            .map { dataType ->
                                when (dataType) {
                                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                    else -> throw IllegalArgumentException()
                                }
                            }
                            .flatMapMaybe { this.getDataColumnValue(it, "_id=?", arrayOf(id)) }
                            .onErrorComplete()
                    }
            } else Maybe.empty()
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // A content URI that is not a document URI is queried directly for its DATA column.
            getDataColumnValue(uri)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            Maybe.just(uri).map { it.path!! }
        } else Maybe.empty()
    }

    /**
     * The query runs inside flatMapMaybe, so it runs when the result is subscribed. Only the first
     * row is read, and a null cursor or an empty result completes empty.
     */
    private fun getDataColumnValue(mediaUri: Uri,
                                   selection: String? = null,
                                   selectionArgs: Array<String>? = null): Maybe<String> {
        val projection = arrayOf(MediaStore.Images.Media.DATA)

        return Single.just(mediaUri).flatMapMaybe { uri ->
            resolver.query(uri, projection, selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // If the provider lacks the DATA column, this throws and the Maybe signals an
                    // error instead of completing empty.
                    val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    Maybe.just(cursor.getString(columnIndex))
                } else Maybe.empty()
            } ?: Maybe.empty()
        }
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority;
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority;
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority;
    }

    /**
     * The result is a MIME type only when the first stage succeeds; the later stages return a bare
     * extension such as "mp3", so callers must accept both forms. A null type fails the !! and a
     * blank one fails toSingle, and either error moves on to the next stage.
     */
    override fun getMimeType(uri: Uri): Single<String> =
        Single.just(uri)
            .map{resolver.getType(it)!!}
            .filter{it.isNotBlank()}
            .toSingle()
            .onErrorResumeNext {
                // Resolves a path and asks MimeTypeMap for its extension, so "/sdcard/Music/a.mp3"
                // gives "mp3". A blank answer or a missing path errors into the last stage.
                Single.just(uri)
                    .map{it.toString()}
                    .flatMapMaybe(::getRealPathFromUri)
                    .map { MimeTypeMap.getFileExtensionFromUrl(it) }
                    .filter { it.isNotBlank() }
                    .toSingle()
            }
            .onErrorResumeNext {
                // Takes the text after the last dot of the path. If the path has no dot or cannot
                // be resolved, the final Single fails with an error.
                Single.just(uri)
                    .map { it.toString() }
                    .flatMapMaybe(::getRealPathFromUri)
                    .flatMap {
                        // The cut is not limited to the file name, so a dot in a folder name, as
                        // in "/a/b.c/file", yields "c/file".
                        if (it.lastIndexOf('.') >=0) Maybe.just(it.substring(it.lastIndexOf('.') + 1))
                        else Maybe.empty()
                    }
                    .toSingle()
            }
}
