/*
 * Serves the app's melody, ringtone, rule, status and contact data by combining remote calls with
 * a local database, a status cache, files on external storage and stored preferences. Most methods
 * pass straight through to a network datasource. Ringtones follow a fixed path: the folder is
 * created, the file is downloaded, and only then is the database row written. Statuses are fetched
 * remotely and merged into the cache, and in-progress entries that have timed out are marked as
 * errors; callers then always get the sorted list read back from the cache. Rules fetched by
 * loadRules are handed to ruleManager, which getRuleByContentId later reads from.
 */
package tele2.goodok.ru.data.repository

import android.net.Uri
import android.os.Environment

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlin.collections.emptyList

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import okio.buffer
import okio.sink

import tele2.goodok.ru.data.RuleManager
import tele2.goodok.ru.data.datasource.PreferencesDatasource
import tele2.goodok.ru.data.entity.Constants
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.entity.enums.GudokMelodyType
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.data.local.db.AppDatabaseDatasource
import tele2.goodok.ru.data.local.db.CacheDatabaseDatasource
import tele2.goodok.ru.data.local.file.FileDatasource
import tele2.goodok.ru.data.network.RbtNetworkDatasource
import tele2.goodok.ru.data.network.StatusesNetworkDatasource
import tele2.goodok.ru.domain.exception.AppException
import tele2.goodok.ru.ui.base.doOnSuccessCompletable
import tele2.goodok.ru.ui.util.FileDownloadUtil

/**
 * Holds no mutable fields of its own; all state lives in the injected datasources and in
 * ruleManager.
 */
class UserContentRepositoryImpl(
    private val rbtNetworkDatasource: RbtNetworkDatasource,
    private val statusesNetworkDatasource: StatusesNetworkDatasource,
    private val appDatabaseDatasource: AppDatabaseDatasource,
    private val cacheDatabaseDatasource: CacheDatabaseDatasource,
    private val fileDatasource: FileDatasource,
    private val preferencesDataSource: PreferencesDatasource,
    private val ruleManager: RuleManager
) : UserContentRepository {

    override fun getUserMelodies(msisdn: String): Single<List<RbtMelody>> {
        return rbtNetworkDatasource.getUserMelodies(msisdn)
    }

    override fun getProfileMelodies(msisdn: String): Single<List<RbtMelody>> {
        return rbtNetworkDatasource.getGudokMelodies(msisdn)
    }

    override fun getMelodyById(id: Long): Single<MelodyRbt> {
        return rbtNetworkDatasource.getMelodyInfo(id)
    }

    override fun getProfileMelodiesCount(msisdn: String): Single<Int> {
        return rbtNetworkDatasource.getUserMelodiesCount(msisdn)
    }

    /**
     * The type check ignores case, so "ugc" and "UGC" both count. A melody with a null type fails
     * the comparison and is not counted.
     */
    override fun getProfileUgcMelodiesCount(msisdn: String): Single<Int> {
        return getProfileMelodies(msisdn)
                .map { list -> list.filter { GudokMelodyType.UGC.name.equals(it.type, true) } }
                .map { it.size }
    }

    override fun buyRbtMelody(msisdn: String, mmpid: Int, notifyRequired: Boolean): Completable {
        return rbtNetworkDatasource.buyRbtMelody(msisdn, mmpid, notifyRequired)
    }

    override fun buyRftMelody(msisdn: String, mmpid: Int, notifyRequired: Boolean): Completable {
        return rbtNetworkDatasource.buyRftMelody(msisdn, mmpid, notifyRequired)
    }

    override fun removeMelody(number: String, platformMelodyId: Long): Completable {
        return rbtNetworkDatasource.deleteMelodyFromGudok(number, platformMelodyId)
    }

    /**
     * The fetched list is handed to ruleManager only as a side effect, and the value is then
     * dropped, so callers just learn whether the load succeeded.
     */
    override fun loadRules(msisdn: String): Completable {
        return rbtNetworkDatasource.getRules(msisdn)
                .doOnSuccess { ruleManager.addRules(it) }
                .ignoreElement()
    }

    override fun getRuleByContentId(melodyId: Long): Maybe<Rule> {
        // The lookup runs when this method is called, not on subscribe, so it sees only the rules
        // ruleManager holds at that moment.
        return ruleManager.getRuleByContentId(melodyId)?.let { Maybe.just(it) } ?: Maybe.empty()
    }

    override fun addRule(msisdn: String, rule: Rule): Completable {
        return rbtNetworkDatasource.addRule(msisdn, rule)
    }

    override fun removeRule(msisdn: String, ruleId: Int): Completable {
        return rbtNetworkDatasource.removeRule(msisdn, ruleId)
    }

    override fun addMelodyToRbtPlaylist(number: String, platformMelodyId: Long): Completable {
        return rbtNetworkDatasource.addMelodyToRbtPlaylist(number, platformMelodyId)
    }

    override fun deleteMelodyFromRbtPlaylist(number: String, platformMelodyId: Long): Completable {
        return rbtNetworkDatasource.deleteMelodyFromRbtPlaylist(number, platformMelodyId)
    }

    override fun addMelodyToRftPlaylist(number: String, platformMelodyId: Long): Completable {
        return rbtNetworkDatasource.addMelodyToRftPlaylist(number, platformMelodyId)
    }

    override fun deleteMelodyFromRftPlaylist(number: String, platformMelodyId: Long): Completable {
        return rbtNetworkDatasource.deleteMelodyFromRftPlaylist(number, platformMelodyId)
    }

    override fun getNightGudokRule(msisdn: String): Single<Rule> {
        return rbtNetworkDatasource.getRules(msisdn)
                .map { rules -> rules.first { Constants.Hardcode.GUDOK_MELODY_ID == it.idContent } }
    }

    override fun getRingtone(id: Long, mmpid: Long, melodyName: String, artistName: String): Single<RingtoneLocalMelody> {
        // If no row exists, a new RingtoneLocalMelody is built in memory from the ids. Titles are
        // then overwritten in both cases. Nothing is persisted here; saving happens through
        // updateRingtone or downloadFileForRingtone.
        return appDatabaseDatasource.getRingtoneById(id)
                .switchIfEmpty(Single.fromCallable {
                    RingtoneLocalMelody().apply {
                        this.melodyId = id
                        this.melodyMarketplaceId = mmpid
                        fileUrl = FileDownloadUtil.createFileUrl(id)
                        filePath = FileDownloadUtil.createFilePath(mmpid, melodyName, artistName)
                    }
                })
                .doOnSuccess {
                    it.melodyTitle = melodyName
                    it.artistTitle = artistName
                }
    }

    override fun updateRingtone(ringtone: RingtoneLocalMelody): Completable {
        return saveLocalMelody(ringtone)
    }

    override fun downloadFileForRingtone(ringtone: RingtoneLocalMelody): Completable {
        // The folder is resolved when the Completable is built, not when it is subscribed.
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)
        // Each step waits for the previous one, so a failed download never reaches saveLocalMelody
        // and leaves no database row for a missing file.
        return fileDatasource.createFolder(folder)
                .andThen(Completable.fromRunnable { downloadFileIfNeed(ringtone.fileUrl, ringtone.filePath) })
                .andThen(saveLocalMelody(ringtone))
    }

    /**
     * This method blocks on the network and disk, so it runs on whatever thread subscribes to the
     * fromRunnable wrapper. A new client is built on every call.
     */
    private fun downloadFileIfNeed(fileUrl: String, filePath: String) {
        var response: Response? = null
        try {
            val client = OkHttpClient.Builder()
                .addInterceptor(StethoInterceptor())
                .build()

            val request = Request.Builder().url(fileUrl).build()
            response = client.newCall(request).execute()
            // A non-2xx status ends the download before anything touches the file.
            if (!response.isSuccessful) {
                throw IOException("HTTP " + response.code)
            }
            // OkHttp reports -1 when the length is unknown. In that case the free-space check
            // below never trips, and the size match at the next check never succeeds, so the file
            // is always rewritten.
            val fileSize = response.body?.contentLength() ?: 0L
            // Example: a 5 MB body with 3 MB free throws here. Like every other exception in this
            // block, it is then recorded and replaced by the catch below.
            if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).freeSpace < fileSize) {
                throw AppException("not_enough_memory")
            }

            val file = File(filePath)
            // Only the byte count is compared, so an existing file of the same size is kept even
            // if its contents differ.
            if (file.exists() && file.length() == fileSize) {
                return
            }

            // The old file is removed first so that createNewFile, which returns false when the
            // file already exists, starts from an empty one.
            file.delete()
            if (!file.createNewFile()) {
                throw AppException("File not created.")
            }

            response.body?.let {
                val sink = file.sink().buffer()
                // use closes the sink even if copying fails partway.
                sink.use { s -> s.writeAll(it.source()) }
            }
        } catch (e: Exception) {
            // Every failure, including the HTTP and memory checks above, is recorded and then
            // rethrown as a plain AppException, so subscribers see a single error type.
            FirebaseCrashlytics.getInstance().recordException(e)
            throw AppException()
        } finally {
            // The response is closed on every exit, including the early return when the file
            // already matches.
            response?.close()
        }
    }

    private fun saveLocalMelody(melody: RingtoneLocalMelody): Completable {
        return appDatabaseDatasource.insertRingtone(melody)
    }

    override fun deleteRingtone(ringtone: RingtoneLocalMelody): Completable {
        // The path is captured when the method is called. A file that does not exist is not an
        // error, but a failed delete errors the chain, and the database row is then kept.
        return Single.just(ringtone.filePath)
                .map { File(it) }
                .doOnSuccess {
                    if (it.exists()) {
                        val result = it.delete()
                        if (!result) {
                            throw IOException("File was not delete")
                        }
                    }
                }
                .flatMapCompletable { appDatabaseDatasource.deleteRingtone(ringtone) }
    }

    override fun getRingtones(): Single<List<RingtoneLocalMelody>> {
        return appDatabaseDatasource.getAllRingtones()
    }

    override fun markRingtoneStats(number: String, melodyId: Long): Completable {
        return rbtNetworkDatasource.markRingtoneStats(number, melodyId)
    }

    /**
     * The flag picks the remote source. Whichever list arrives is merged into the cache and
     * timed-out entries are marked as errors, but the result returned is the cache's sorted list,
     * not the network list.
     */
    override fun loadStatuses(rbtActive: Boolean): Single<List<Status>> {
        return (
                if (rbtActive)
                    statusesNetworkDatasource.getStatuses()
                else
                    statusesNetworkDatasource.getDefaultStatuses()
                )
                .doOnSuccessCompletable { statuses -> getUpdateStatusesCompletable(statuses) }
                .doOnSuccessCompletable { getCheckErrorStatusesCompletable() }
                .flatMap { cacheDatabaseDatasource.allStatusesSorted }
    }

    /**
     * Stubs are cleared first. Each incoming status then replaces any cached status with the same
     * title, so titles act as the merge key. flatMapCompletable subscribes to the per-status
     * chains without waiting for one to finish before starting the next.
     */
    private fun getUpdateStatusesCompletable(statuses: List<Status>): Completable {
        // удаляем локальные заглушки
        return cacheDatabaseDatasource.deleteStatusesByCondition(Status.StatusCondition.STUB)
                .andThen(Observable.fromIterable(statuses))
                .flatMapCompletable { status ->
                    Single.just(status)
                            .doOnSuccessCompletable {
                                Single.just(it.title)
                                        .flatMapCompletable { cacheDatabaseDatasource.deleteStatusesByTitle(it) }
                            }
                            .flatMapCompletable {
                                cacheDatabaseDatasource.insertStatus(it)
                            }
                }
    }

    /**
     * Example: an entry created 11 minutes ago has an age of 660000 ms, which is more than TIMEOUT
     * (600000), so it becomes ERROR and is rewritten. One created 9 minutes ago is left as it is.
     */
    private fun getCheckErrorStatusesCompletable(): Completable {
        // проверяем на таймаут статусы в процессе создания - устанавливаем таким состояние ошибки
        return Single.just(Status.StatusCondition.CREATE_IN_PROGRESS)
                .flatMap { cacheDatabaseDatasource.getStatusesByCondition(it) }
                .flatMapObservable { Observable.fromIterable(it) }
                .filter { System.currentTimeMillis() - it.timestamp > TIMEOUT }
                .doOnNext { it.statusCondition = Status.StatusCondition.ERROR }
                .flatMapCompletable { cacheDatabaseDatasource.insertStatus(it) }
    }

    override fun getStatuses(): Single<List<Status>> {
        return cacheDatabaseDatasource.allStatusesSorted
    }

    override fun getStatusById(statusId: Long): Single<Status> {
        return cacheDatabaseDatasource.getStatusById(statusId)
    }
    
    override fun submitStatus(title: String, ringerMode: Status.RingerMode, imageId: Int, melodyUri: Uri, smsText: String): Completable {
        // The local record is built eagerly with id -1 and CREATE_IN_PROGRESS and stamped with the
        // current time, so getCheckErrorStatusesCompletable flips it to ERROR once it is more than
        // ten minutes old.
        val status = Status(-1L, false, title, imageId, false, ringerMode, Status.StatusCondition.CREATE_IN_PROGRESS)
        status.setSMSNotificationEnabled(false)
        status.setSMSNotificationText("")
        status.timestamp = System.currentTimeMillis()
        status.setUserRecordPath(melodyUri.path)
        // A Uri without a path makes the !! throw inside map, which reaches the subscriber as an
        // error before any upload.
        return Single.just(melodyUri)
            .map { it.path!! }
            .map { File(it) }
            .flatMap {
                statusesNetworkDatasource.submitStatus(
                    title,
                    ringerMode,
                    imageId,
                    smsText,
                    false,
                    it
                )
            }
            .flatMapCompletable {
                // The server answers with an integer code. Anything other than SUCCESS_INT fails
                // with that code as the message, and the local record is then never inserted.
                if (it != SUCCESS_INT) {
                    Completable.error(AppException(it.toString()))
                } else {
                    Completable.complete()
                }
            }
            .andThen(
                Single.just(status)
                    .flatMapCompletable { cacheDatabaseDatasource.insertStatus(it) }
            )
    }

    override fun editStatus(status: Status): Completable {
        // The server update always sends an empty SMS text and false for the flag, whatever the
        // status holds.
        return Single.just(status)
                .flatMapCompletable {
                    statusesNetworkDatasource.updateStatus(
                            it.statusId,
                            it.title,
                            it.ringerMode,
                            it.imageId,
                            "",
                            false)
                }
                .andThen(
                        Single.just(status.statusId)
                                .flatMapCompletable {
                                    // The cached row with the same id is removed before the new
                                    // one is inserted. onErrorComplete lets the insert still run
                                    // when the lookup or delete fails, for example when no row
                                    // exists yet.
                                    cacheDatabaseDatasource.getStatusById(it)
                                            .flatMapCompletable { cacheDatabaseDatasource.deleteStatus(it) }
                                            .onErrorComplete()
                                }
                                .andThen(cacheDatabaseDatasource.insertStatus(status))
                )
    }

    override fun removeStatus(statusId: Long): Completable {
        // Only the remote status is removed; the cache is not touched here, while
        // removeUnprocessedStatus touches only the cache.
        return statusesNetworkDatasource.removeStatus(statusId)
    }

    override fun removeUnprocessedStatus(status: Status): Completable {
        return cacheDatabaseDatasource.deleteStatus(status)
    }

    override fun activateStatus(statusId: Int): Completable {
        // The cache is updated only after the server call completes, so a remote failure leaves
        // the local flags unchanged.
        return statusesNetworkDatasource.activateStatus(statusId)
                .andThen(changeStatusActivity(statusId, true))
    }

    override fun deactivateStatus(statusId: Int): Completable {
        return statusesNetworkDatasource.deactivateStatus()
                .andThen(changeStatusActivity(statusId, false))
    }

    /**
     * Every cached status is rewritten. Example: activating 5 sets status 5 active and all others
     * inactive, while deactivating sets every status inactive. If the cache read fails, it is
     * treated as an empty list and nothing is written.
     */
    private fun changeStatusActivity(statusId: Int, active: Boolean): Completable {
        return cacheDatabaseDatasource.allStatusesSorted
                .onErrorReturn { emptyList() }
                .flatMapObservable { Observable.fromIterable(it) }
                .flatMapSingle { status ->
                    Single.just(status)
                            .doOnSuccess { it.isActive = active && it.statusId == statusId.toLong() }
                            .doOnSuccessCompletable { cacheDatabaseDatasource.insertStatus(it) }
                }
                .ignoreElements()
    }

    override fun getUgcMelodyUrl(msisdn: String, melodyId: Long): Single<String> {
        return rbtNetworkDatasource.getUgcMelodyUrl(msisdn, melodyId)
    }

    override fun getMelodyInfoByStatusId(msisdn: String, statusId: Long): Single<Pair<Long, String>> {
        // Two remote calls run in sequence: the marketplace id from the first selects the URL, and
        // both are returned together.
        return statusesNetworkDatasource.getMelodyMarketplaceId(msisdn, statusId)
                .flatMap { melodyId ->
                    getUgcMelodyUrl(msisdn, melodyId)
                            .map { Pair(melodyId, it) }
                }
    }

    override fun getUploadCompletable(msisdn: String, melodyTitle: String, file: File, start: Float, duration: Float): Completable {
        // doFinally deletes the local file after completion, error or disposal, so the upload
        // source is not left on disk.
        return rbtNetworkDatasource.uploadM4Ugc(msisdn, melodyTitle, start, duration, file)
                .doFinally { file.delete() }
    }

    override fun getContacts(msisdn: String): Single<List<RuleContact>> {
        // Contacts from all groups are flattened and any without a title are dropped. The rest are
        // sorted by title ignoring case, so "anna" sorts before "Boris". A contact that appears in
        // several groups stays listed once per group.
        return rbtNetworkDatasource.getGroups(msisdn)
                .map { groups -> groups.flatMap { it.contacts } }
                .map { list -> list.filter { it.title != null } }
                .map { list -> list.sortedWith(Comparator { contact, contact1 -> contact.title.compareTo(contact1.title, true) }) }
    }

    override fun addContact(msisdn: String, title: String, pattern: String): Completable {
        return rbtNetworkDatasource.addContact(msisdn, title, pattern)
    }

    override fun removeContact(msisdn: String, contactId: Int): Completable {
        return rbtNetworkDatasource.removeContact(msisdn, contactId)
    }

    override fun clearUserData(): Completable {
        // Only the status cache is cleared; ringtones and preferences stay.
        return cacheDatabaseDatasource.deleteAllStatuses()
    }

    override fun getPreviousSearch(): Single<List<String>> {
        // Whatever collection the preferences hold is copied into a List for callers.
        return preferencesDataSource.getPreviousSearch()
            .map { it.toList() }
    }

    override fun addToPreviousSearch(newString: String): Completable {
        return preferencesDataSource.addToPreviousSearch(newString)
    }

    companion object {
        /**
         * SUCCESS_INT is the server code that submitStatus treats as success. TIMEOUT is 600000
         * ms, the age at which an in-progress status is marked as an error.
         */
        private const val SUCCESS_INT = 0
        private val TIMEOUT = TimeUnit.MINUTES.toMillis(10)
    }
}
