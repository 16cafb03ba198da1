/*
 * Declares the subscriber-side platform contract, mostly keyed by phone number. It covers reads of
 * auth info, platform, rules, groups, regions, owned melodies and service statuses. It also covers
 * commands that buy, add or remove melodies, activate services, manage contacts and rules, upload
 * user melodies and send feedback. Reads return a Single that emits one value or an error, while
 * commands return a Completable that signals only completion or failure.
 */
package tele2.goodok.ru.data.network

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.File
import tele2.goodok.ru.data.entity.AuthInfo
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.Region
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.entity.RuleGroups
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.data.entity.melody.RbtMelody

interface RbtNetworkDatasource {

    fun getAuthInfo(): Single<AuthInfo>

    fun getPlatform(msisdn: String): Single<String>

    fun getGroups(msisdn: String): Single<List<RuleGroups>>

    fun getRules(msisdn: String): Single<List<Rule>>

    fun getUserMelodies(msisdn: String): Single<List<RbtMelody>>

    fun getUserMelodiesCount(msisdn: String): Single<Int>

    fun getRegion(phoneNumber: String): Single<Region>

    fun getRegionInfo(region: String): Single<Region>

    fun getStartRegion(): Single<Region>

    fun getGudokMelodies(phoneNumber: String): Single<List<RbtMelody>>

    fun getGudokStatus(phoneNumber: String): Single<String>

    fun getRftStatus(phoneNumber: String): Single<String>

    fun getGudokPlusStatus(phoneNumber: String): Single<String>

    fun getMelodyInfo(id: Long): Single<MelodyRbt>

    fun getUgcMelodyUrl(number: String, melodyId: Long): Single<String>

    fun getGudokOfDayCategories(platform: String): Single<List<Category>>

    fun getReverseGudokOfDayCategories(platform: String): Single<List<Category>>

    fun subscribeGudokDay(number: String, categoryId: Long, reverse: Boolean): Completable

    /**
     * Playlist and gudok removals take a Long platformMelodyId, while purchases take an Int
     * contentBaseMelodyId. The two id kinds differ in type and cannot be swapped.
     */
    fun deleteMelodyFromGudok(number: String, platformMelodyId: Long): Completable

    fun addMelodyToRftPlaylist(number: String, platformMelodyId: Long): Completable

    fun deleteMelodyFromRftPlaylist(number: String, platformMelodyId: Long): Completable

    fun deleteMelodyFromRbtPlaylist(number: String, platformMelodyId: Long): Completable

    fun addMelodyToRbtPlaylist(number: String, platformMelodyId: Long): Completable

    /**
     * notifyRequired defaults to true, so callers that omit it send the same request as passing
     * true explicitly.
     */
    fun buyRbtMelody(
        number: String,
        contentBaseMelodyId: Int,
        notifyRequired: Boolean = true
    ): Completable

    fun buyRftMelody(number: String, contentBaseMelodyId: Int, notifyRequired: Boolean = true) : Completable

    fun activateNightGudok(msisdn: String): Completable

    /**
     * This uses the same default as the buy methods: leaving out notifyRequired sends true.
     */
    fun activateGudokPlusService(number: String, notifyRequired: Boolean = true): Completable

    fun activateRftService(number: String) : Completable

    fun activateRbtService(number: String): Completable

    fun removeContact(msisdn: String, contactId: Int): Completable

    fun addContact(msisdn: String, title: String, pattern: String): Completable

    fun markRingtoneStats(number: String, melodyId: Long): Completable

    fun uploadM4Ugc(
        msisdn: String,
        melodyTitle: String,
        start: Float,
        duration: Float,
        file: File
    ): Completable

    fun removeRule(msisdn: String, ruleId: Int): Completable

    /**
     * addRule takes a whole Rule entity, while removeRule needs only the rule's int id.
     */
    fun addRule(msisdn: String, rule: Rule): Completable

    /**
     * Attachments are passed as Uris, not as the File that uploadM4Ugc takes.
     */
    fun sendFeedback(
        msisdn: String,
        email: String,
        feedback: String,
        deviceInfo: String,
        images: List<Uri>
    ) : Completable
}
