/*
 * This interface declares the reactive contract for a subscriber's rules, contacts, purchased and
 * uploaded melodies, statuses, search history and local ringtones. Most calls take an msisdn
 * naming whose data is read or changed, while the status, ringtone and previous-search calls
 * mostly take none. Results come back as Single, operations without a result as Completable, and
 * getRuleByContentId as Maybe, so it may complete without a rule. The interface keeps no state;
 * implementations supply and store the data.
 */
package tele2.goodok.ru.data.repository

import android.net.Uri

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

import java.io.File

import kotlin.Pair

import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody

/**
 * Репозиторий для работы с данными пользователя (все, кроме состояния авторизации/подписки и профиля).
 * То есть все, что связано с мелодиями, статусами и правилами.
 */

interface UserContentRepository {
    fun addRule(msisdn: String, rule: Rule): Completable

    fun getUserMelodies(msisdn: String): Single<List<RbtMelody>>
    fun getProfileMelodies(msisdn: String): Single<List<RbtMelody>>

    fun getProfileMelodiesCount(msisdn: String): Single<Int>
    fun getProfileUgcMelodiesCount(msisdn: String): Single<Int>

    /**
     * notifyRequired defaults to true for both buy calls. Kotlin lets only the interface declare
     * these defaults, so every override inherits true, and a caller must pass false explicitly to
     * change it.
     */
    fun buyRbtMelody(msisdn: String, mmpid: Int, notifyRequired: Boolean = true): Completable
    fun buyRftMelody(msisdn: String, mmpid: Int, notifyRequired: Boolean = true): Completable

    fun loadRules(msisdn: String): Completable
    fun getNightGudokRule(msisdn: String): Single<Rule>
    /**
     * This call returns a Maybe, so callers must handle completion with no value as well as
     * success and error.
     */
    fun getRuleByContentId(melodyId: Long): Maybe<Rule>

    fun removeRule(msisdn: String, ruleId: Int): Completable

    fun addContact(msisdn: String, title: String, pattern: String): Completable
    fun removeContact(msisdn: String, contactId: Int): Completable
    fun getContacts(msisdn: String): Single<List<RuleContact>>

    fun getMelodyById(id: Long): Single<MelodyRbt>

    fun submitStatus(
            title: String,
            ringerMode: Status.RingerMode,
            imageId: Int,
            melodyUri: Uri,
            smsText: String
    ): Completable

    fun getStatuses(): Single<List<Status>>
    fun loadStatuses(rbtActive: Boolean): Single<List<Status>>
    fun removeStatus(statusId: Long): Completable
    /**
     * Unlike removeStatus, this call takes the whole Status. Note that the status id types differ:
     * removeStatus and getStatusById take Long, while activateStatus and deactivateStatus take
     * Int.
     */
    fun removeUnprocessedStatus(status: Status): Completable
    fun activateStatus(statusId: Int): Completable
    fun deactivateStatus(statusId: Int): Completable
    fun editStatus(status: Status): Completable
    fun getStatusById(statusId: Long): Single<Status>

    fun getPreviousSearch(): Single<List<String>>
    fun addToPreviousSearch(newString: String): Completable

    fun getUgcMelodyUrl(msisdn: String, melodyId: Long): Single<String>

    fun getRingtones(): Single<List<RingtoneLocalMelody>>
    /**
     * Here mmpid is a Long, whereas buyRbtMelody and buyRftMelody take mmpid as Int, so callers
     * moving a value between them must convert it.
     */
    fun getRingtone(id: Long, mmpid: Long, melodyName: String, artistName: String): Single<RingtoneLocalMelody>
    fun updateRingtone(ringtone: RingtoneLocalMelody): Completable
    fun downloadFileForRingtone(ringtone: RingtoneLocalMelody): Completable
    fun deleteRingtone(ringtone: RingtoneLocalMelody): Completable
    fun markRingtoneStats(number: String, melodyId: Long): Completable

    fun getMelodyInfoByStatusId(msisdn: String, statusId: Long): Single<Pair<Long, String>>

    fun addMelodyToRftPlaylist(number: String, platformMelodyId: Long): Completable
    fun deleteMelodyFromRftPlaylist(number: String, platformMelodyId: Long): Completable

    fun addMelodyToRbtPlaylist(number: String, platformMelodyId: Long): Completable
    fun deleteMelodyFromRbtPlaylist(number: String, platformMelodyId: Long): Completable

    /**
     * start and duration are plain Floats, and the signature does not fix their unit. The returned
     * Completable performs the upload only when it is subscribed.
     */
    fun getUploadCompletable(msisdn: String, melodyTitle: String, file: File, start: Float, duration: Float): Completable
    fun removeMelody(number: String, platformMelodyId: Long): Completable
    /**
     * UserProfileRepository declares a clearUserData with the same signature, so a class
     * implementing both interfaces would satisfy both with one method.
     */
    fun clearUserData(): Completable
}
