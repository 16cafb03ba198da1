/*
 * Fetches and changes ringback data through RbtApi: the call in each method here emits a Retrofit
 * response, which is unwrapped by requireBody or by a named body mapper. After unwrapping, a
 * method either parses the body into entities, returns it raw, drops it with ignoreElement, or
 * checks it for a success string and fails on any other text. The class keeps no state beyond
 * rbtApi, so calls need no particular order. The companion holds the success strings and two
 * source codes: SOURCE_REVERSE_ANDROID goes with the Rft-named calls, and SOURCE_ANDROID goes with
 * most of the others.
 */
package tele2.goodok.ru.data.network

import android.net.Uri

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import tele2.goodok.ru.data.entity.AuthInfo
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.Region
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.entity.RuleGroups
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.network.retrofit.RbtApi
import tele2.goodok.ru.data.network.retrofit.requireBody
import tele2.goodok.ru.utils.Parser

/**
 * Nearly every call below unwraps the body with requireBody. A non-2xx status becomes an
 * AppException carrying the error body, which ends the stream with onError. Only a 2xx body is
 * passed on.
 */
class RbtNetworkDatasourceImpl(private val rbtApi: RbtApi) :
    RbtNetworkDatasource {

    /**
     * Unwraps the body, then parses it into a Region; an error from either step ends the Single
     * with onError.
     */
    override fun getStartRegion(): Single<Region> {
        return rbtApi.getStartRegion()
            .map(StartRegionBodyReader)
            .map(StartRegionParser)
    }

    /**
     * Has the same two-step shape as getStartRegion, but the region is looked up for the given
     * phone number.
     */
    override fun getRegion(phoneNumber: String): Single<Region> {
        return rbtApi.getRegion(phoneNumber)
            .map(RegionBodyReader)
            .map(RegionParser)
    }

    /**
     * Looks up a region by its identifier string rather than by phone number, using the same
     * unwrap-then-parse steps.
     */
    override fun getRegionInfo(region: String): Single<Region> {
        return rbtApi.getRegionInfo(region)
            .map(RegionInfoBodyReader)
            .map(RegionInfoParser)
    }

    override fun getGudokStatus(phoneNumber: String): Single<String> {
        // Status endpoints are not parsed; requireBody supplies the string directly.
        return rbtApi.getGudokStatus(phoneNumber).map { it.requireBody() }
    }

    /**
     * Returns the raw status body unparsed, as getGudokStatus does, so callers compare the text
     * themselves.
     */
    override fun getRftStatus(phoneNumber: String): Single<String> {
        return rbtApi.getRftStatus(phoneNumber).map { it.requireBody() }
    }

    /**
     * SOURCE_ANDROID fills two separate arguments of the call; the body comes back unparsed.
     */
    override fun getGudokPlusStatus(phoneNumber: String): Single<String> {
        return rbtApi.getGudokPlusStatus(phoneNumber, SOURCE_ANDROID, SOURCE_ANDROID)
            .map { it.requireBody() }
    }

    /**
     * Unwraps the body and parses it into one MelodyRbt for the given id.
     */
    override fun getMelodyInfo(id: Long): Single<MelodyRbt> {
        return rbtApi.getMelodyInfo(id)
            .map(MelodyInfoBodyReader)
            .map(MelodyInfoParser)
    }

    /**
     * Parses the body into JSON, then flatMaps it through GudokMelodiesListMapper to a list of
     * RbtMelody; an empty list still completes as an empty list rather than as an error.
     */
    override fun getGudokMelodies(phoneNumber: String): Single<List<RbtMelody>> {
        return rbtApi.getGudokMelodies(phoneNumber)
            .map(GudokMelodiesBodyReader)
            .map(GudokMelodiesJsonParser)
            .flatMap(GudokMelodiesListMapper)
            .flatMap {
                if (it.isEmpty()) {
                    return@flatMap Single.just(listOf<RbtMelody>())
                } else {
                    return@flatMap Single.just(it)
                }
            }
    }

    /**
     * Only the HTTP status decides the outcome. The body is discarded and the Single becomes a
     * Completable.
     */
    override fun addMelodyToRbtPlaylist(number: String, platformMelodyId: Long): Completable {
        return rbtApi.addMelodyToRbtPlayList(number, platformMelodyId, SOURCE_ANDROID)
            .map(AddMelodyToRbtPlaylistBodyMapper)
            .ignoreElement()
    }

    /**
     * Mirrors addMelodyToRbtPlaylist: success depends only on the HTTP status, and the body is
     * mapped and then dropped.
     */
    override fun deleteMelodyFromRbtPlaylist(
        number: String,
        platformMelodyId: Long
    ): Completable {
        return rbtApi.deleteMelodyFromRbtPlayList(number, platformMelodyId, SOURCE_ANDROID)
            .map(DeleteMelodyFromRbtPlaylistBodyMapper)
            .ignoreElement()
    }

    /**
     * The Rft playlist calls send SOURCE_REVERSE_ANDROID where the Rbt ones send SOURCE_ANDROID;
     * otherwise both use the same map-then-ignore shape.
     */
    override fun addMelodyToRftPlaylist(number: String, platformMelodyId: Long): Completable {
        return rbtApi.addMelodyToRftPlayList(number, platformMelodyId, SOURCE_REVERSE_ANDROID)
            .map(AddMelodyToRftPlaylistBodyMapper)
            .ignoreElement()
    }

    override fun deleteMelodyFromRftPlaylist(
        number: String,
        platformMelodyId: Long
    ): Completable {
        return rbtApi.deleteMelodyFromRftPlayList(number, platformMelodyId,
            SOURCE_REVERSE_ANDROID
        )
            .map(DeleteMelodyFromRftPlaylistBodyMapper)
            .ignoreElement()
    }

    /**
     * Unlike the playlist removals, this call sends no source code; only the HTTP status matters.
     */
    override fun deleteMelodyFromGudok(
        number: String,
        platformMelodyId: Long
    ): Completable {
        return rbtApi.deleteMelodyFromGudok(number, platformMelodyId)
            .map(DeleteMelodyFromGudokBodyMapper)
            .ignoreElement()
    }

    /**
     * The body arrives as a JSON string, so the trim removes its first and last characters:
     * "\"abc\"" becomes abc. A body shorter than two characters makes substring throw, which ends
     * the Single with onError.
     */
    override fun getUgcMelodyUrl(number: String, melodyId: Long): Single<String> {
        return rbtApi.getUgcMelodyUrl(number, melodyId)
            .map(UgcMelodyUrlBodyReader)
            // strips the surrounding quotes
            .map { it.substring(1, it.lastIndex) }
    }

    /**
     * Returns the platform body as raw text with no parsing or trimming, so any JSON quotes stay
     * in the string.
     */
    override fun getPlatform(msisdn: String): Single<String> {
        return rbtApi.getPlatorm(msisdn)
            .map { it.requireBody() }
    }

    /**
     * Both category methods hand the unwrapped body to Parser.parseGudokOfDay, so they differ only
     * in the endpoint they call.
     */
    override fun getGudokOfDayCategories(platform: String): Single<List<Category>> {
        return rbtApi.getGudokOfDayCategory(platform)
            .map(GudokOfDayCategoriesBodyReader)
            .map {
                Parser.parseGudokOfDay(it)
            }
    }

    override fun getReverseGudokOfDayCategories(platform: String): Single<List<Category>> {
        return rbtApi.getReverseGudokOfDayCategory(platform)
            .map(ReverseGudokOfDayCategoriesBodyReader)
            .map {
                Parser.parseGudokOfDay(it)
            }
    }

    override fun subscribeGudokDay(
        number: String,
        categoryId: Long,
        reverse: Boolean
    ): Completable {
        // reverse selects the endpoint. Both branches go through the same body and SUCCESS
        // checks.
        val responseCallback = if (reverse) {
            rbtApi.subscribeReverseGudokDay(number, categoryId)
        } else {
            rbtApi.subscribeGudokDay(number, categoryId)
        }
        return responseCallback.map(GudokDayBodyReader)
            .flatMapCompletable {
                // Both the quoted and the bare form count as success, compared case-sensitively.
                // Any other body is thrown as a RuntimeException whose message is the body, and
                // flatMapCompletable turns that into onError.
                if (it == SUCCESS || it == SUCCESS_SIMPLE) {
                    return@flatMapCompletable Completable.complete()
                } else {
                    throw RuntimeException(it)
                }
            }
    }

    /**
     * Activation sends SOURCE_ANDROID and a fixed true flag through sendGudokActive.
     */
    override fun activateRbtService(number: String): Completable {
        return rbtApi.sendGudokActive(number, SOURCE_ANDROID, true)
            .map(ActivateRbtServiceBodyMapper)
            .flatMapCompletable {
                // ALREADY_PRESENT also completes, so activating a service that is already on is
                // not an error. Both constants must arrive with their quotes, so a bare
                // ALREADY_PRESENT is thrown.
                if (it == SUCCESS || it == ALREADY_PRESENT) {
                    return@flatMapCompletable Completable.complete()
                } else {
                    throw RuntimeException(it)
                }
            }
    }

    /**
     * Uses the same endpoint and checks as activateRbtService; only the source code differs.
     */
    override fun activateRftService(number: String): Completable {
        return rbtApi.sendGudokActive(
            number, SOURCE_REVERSE_ANDROID, true
        )
            .map(ActivateRftServiceBodyMapper)
            .flatMapCompletable {
                if (it == SUCCESS || it == ALREADY_PRESENT) {
                    return@flatMapCompletable Completable.complete()
                } else {
                    throw RuntimeException(it)
                }
            }
    }

    override fun activateGudokPlusService(
        number: String,
        notifyRequired: Boolean
    ): Completable {
        // Only the HTTP status is checked here. The content of the body is ignored.
        return rbtApi.sendGudokPlusActive(number, SOURCE_ANDROID, notifyRequired)
            .map(ActivateGudokPlusServiceBodyMapper)
            .ignoreElement()
    }

    /**
     * Buying sends the melody's content-base id and the notify flag; either SUCCESS form
     * completes.
     */
    override fun buyRbtMelody(
        number: String,
        contentBaseMelodyId: Int,
        notifyRequired: Boolean
    ): Completable {
        return rbtApi.buyMelody(number, SOURCE_ANDROID, contentBaseMelodyId, notifyRequired)
            .map(BuyRbtMelodyBodyMapper)
            .flatMapCompletable {
                if (it == SUCCESS || it == SUCCESS_SIMPLE) {
                    return@flatMapCompletable Completable.complete()
                } else {
                    throw RuntimeException(it)
                }
            }
    }

    /**
     * Makes the same buyMelody call as buyRbtMelody but with SOURCE_REVERSE_ANDROID, and accepts
     * the same two results.
     */
    override fun buyRftMelody(
        number: String,
        contentBaseMelodyId: Int,
        notifyRequired: Boolean
    ): Completable {
        return rbtApi.buyMelody(
            number, SOURCE_REVERSE_ANDROID, contentBaseMelodyId, notifyRequired
        )
            .map(BuyRftMelodyBodyMapper)
            .flatMapCompletable {
                if (it == SUCCESS || it == SUCCESS_SIMPLE) {
                    return@flatMapCompletable Completable.complete()
                } else {
                    throw RuntimeException(it)
                }
            }
    }

    /**
     * Stats marking reports success from the HTTP status alone; the body is read and then
     * discarded.
     */
    override fun markRingtoneStats(number: String, melodyId: Long): Completable {
        return rbtApi.markRingtoneStats(number, SOURCE_ANDROID, melodyId)
            .map(RingtoneStatsBodyReader)
            .ignoreElement()
    }

    override fun uploadM4Ugc(
        msisdn: String,
        melodyTitle: String,
        start: Float,
        duration: Float,
        file: File
    ): Completable {
        // The length from start goes as "duration". For example, start 2.0f and duration 8.0f
        // send "2.0" and "8.0", as formatted by Float.toString.
        return rbtApi.uploadM4A(
            MultipartBody.Part.createFormData("msisdn", msisdn),
            MultipartBody.Part.createFormData("title", melodyTitle),
            MultipartBody.Part.createFormData("start", start.toString()),
            MultipartBody.Part.createFormData("duration", duration.toString()),
            MultipartBody.Part.createFormData(
                "fileData", file.name,
                RequestBody.create("audio/*".toMediaTypeOrNull(), file)
            )
        )
            .map(M4UgcUploadBodyReader)
            .flatMapCompletable {
                // Either SUCCESS form completes; any other body becomes the message of the
                // RuntimeException that fails the upload.
                if (it == SUCCESS || it == SUCCESS_SIMPLE) {
                    return@flatMapCompletable Completable.complete()
                } else {
                    throw RuntimeException(it)
                }
            }
    }

    /**
     * The steps run in order: parse, take "list", then parse the rules. Nothing sorts them, so
     * callers get the server's order.
     */
    override fun getRules(msisdn: String): Single<List<Rule>> {
        return rbtApi.getRules(msisdn)
                .map(RulesBodyReader)
                .map(RulesJsonParser)
                .map(RuleListExtractor)
                .map(RuleListParser)
    }

    /**
     * Days and contacts are flattened to bracketed lists by the extension properties at the end of
     * this file; the other fields of rule are passed through unchanged.
     */
    override fun addRule(msisdn: String, rule: Rule): Completable {
        return rbtApi.addPlayRule(
                msisdn,
                rule.idContent,
                rule.groupId,
                rule.fromDate,
                rule.toDate,
                rule.fromTime,
                rule.toTime,
                rule.daysRequestValue,
                rule.contactsRequestValue)
                .map(AddRuleBodyMapper)
                .flatMapCompletable {
                    // Only the quoted SUCCESS is accepted here, so a bare SUCCESS body fails the
                    // add, unlike in the purchase and upload checks.
                    if (it == SUCCESS) {
                        return@flatMapCompletable Completable.complete()
                    } else {
                        throw RuntimeException(it)
                    }
                }
    }

    /**
     * Removal is judged by the same quoted-SUCCESS test as addRule.
     */
    override fun removeRule(msisdn: String, ruleId: Int): Completable {
        return rbtApi.removeRule(msisdn, ruleId)
                .map(RuleRemovalBodyReader)
                .flatMapCompletable {
                    if (it == SUCCESS) {
                        return@flatMapCompletable Completable.complete()
                    } else {
                        throw RuntimeException(it)
                    }
                }
    }

    /**
     * Unwraps the body, turns it into JSON with GetGroupsJsonMapper, then parses the list of
     * RuleGroups.
     */
    override fun getGroups(msisdn: String): Single<List<RuleGroups>> {
        return rbtApi.getGroups(msisdn)
                .map(GetGroupsBodyMapper)
                .map(GetGroupsJsonMapper)
                .map(RuleGroupsListParser)
    }

    /**
     * The body is parsed, cast to an object, its "list" taken and mapped to RbtMelody. Nothing
     * sorts them, so the server's order is what callers receive.
     */
    override fun getUserMelodies(msisdn: String): Single<List<RbtMelody>> {
        return rbtApi.getUserMelodies(msisdn)
                .map(UserMelodiesBodyReader)
                .map(JsonStringParser)
                .map(JsonObjectCaster)
                .map(MelodyListExtractor)
                .map(MelodyListParser)
    }

    /**
     * toInt needs a plain decimal integer: a body of 12 gives 12, while quoted or blank text
     * throws NumberFormatException and fails the Single.
     */
    override fun getUserMelodiesCount(msisdn: String): Single<Int> {
        return rbtApi.getUserMelodiesCount(msisdn)
                .map(UserMelodiesCountBodyReader)
                .map { it.toInt() }
    }

    override fun addContact(
            msisdn: String,
            title: String,
            pattern: String
    ): Completable {
        return rbtApi.addContact(msisdn, title, pattern, SOURCE_ANDROID)
                .map(AddContactBodyMapper)
                .flatMapCompletable {
                    // Here failure is signalled with Completable.error instead of a throw, with
                    // the same outcome: onError carrying a plain Exception whose message is the
                    // body.
                    if (it != SUCCESS) {
                        return@flatMapCompletable Completable.error(Exception(it))
                    } else {
                        return@flatMapCompletable Completable.complete()
                    }
                }
    }

    /**
     * Uses the same quoted-SUCCESS check and error shape as addContact, for deleting a contact by
     * id.
     */
    override fun removeContact(msisdn: String, contactId: Int): Completable {
        return rbtApi.removeContact(msisdn, contactId, SOURCE_ANDROID)
                .map(ContactRemovalBodyReader)
                .flatMapCompletable {
                    if (it != SUCCESS) {
                        return@flatMapCompletable Completable.error(Exception(it))
                    } else {
                        return@flatMapCompletable Completable.complete()
                    }
                }
    }

    /**
     * Sends a buy action with a fixed content identifier string and a true flag;
     * ActivateNightGudokResultMapper decides from the body whether the Completable completes.
     */
    override fun activateNightGudok(msisdn: String): Completable {
        return rbtApi.specialMelodyAction(
                msisdn,
                "buy",
                SOURCE_ANDROID,
                "27130-0-6",
                true
        )
                .map(ActivateNightGudokBodyMapper)
                .flatMapCompletable(ActivateNightGudokResultMapper)
    }

    /**
     * Unwraps the verifyV2SSO response and maps it into AuthInfo in two steps.
     */
    override fun getAuthInfo(): Single<AuthInfo> {
        return rbtApi.verifyV2SSO()
                .map(GetAuthInfoBodyMapper)
                .map(GetAuthInfoMapper)
    }

    override fun sendFeedback(
            msisdn: String,
            email: String,
            feedback: String,
            deviceInfo: String,
            images: List<Uri>
    ): Completable {
        // Feedback uses its own success text: only the exact body OK passes, and it is mapped to
        // Unit so that ignoreElement drops it. Any other body is thrown as a RuntimeException.
        return rbtApi.sendFeedback(msisdn, createFeedbackBody(email, feedback, deviceInfo, images))
                .map(FeedbackBodyReader)
                .map { result ->
                    if (result == "OK") {
                        return@map Unit
                    } else {
                        throw RuntimeException(result)
                    }
                }
                .ignoreElement()

    }

    private fun createFeedbackBody(
            email: String,
            feedback: String,
            deviceInfo: String,
            images: List<Uri>
    ): MultipartBody {
        // FORM sets the multipart/form-data content type for the whole body.
        val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // A Uri with no path is skipped, but the index still advances: with two images where only
        // the second has a path, one part named file1.png is sent. All images share the field name
        // file.
        images.forEachIndexed { index, image ->
            val path = image.path ?: return@forEachIndexed
            bodyBuilder.addFormDataPart(
                    "file",
                    "file$index.png",
                    RequestBody.create("image/*".toMediaTypeOrNull(), File(path)))
        }
        // The text fields are added after the images, so they follow the file parts in the body.
        bodyBuilder
                .addFormDataPart("email", email)
                .addFormDataPart("complaint", feedback)
                .addFormDataPart("info", deviceInfo)
        return bodyBuilder.build()
    }

    companion object {

        /**
         * The quoted forms match a body that is a JSON string literal; SUCCESS_SIMPLE matches the
         * bare word.
         */
        private const val SUCCESS = "\"SUCCESS\""
        private const val SUCCESS_SIMPLE = "SUCCESS"
        private const val ALREADY_PRESENT = "\"ALREADY_PRESENT\""

        /**
         * Sent as the source argument; SOURCE_REVERSE_ANDROID goes with the Rft calls.
         */
        private const val SOURCE_ANDROID = 8
        private const val SOURCE_REVERSE_ANDROID = 18
    }

}

/**
 * Joins the weekday values with a comma and a space inside brackets: the values 1 and 3 give [1,
 * 3], and no days give [].
 */
private val Rule.daysRequestValue: String
    get() = weekdays.simpleDays.joinToString(", ", "[", "]")

/**
 * Sends the contact ids in the same bracketed form, for example [4, 7], or [] when the rule has no
 * contacts.
 */
private val Rule.contactsRequestValue: String
    get() = contacts.map { it.id }.joinToString(", ", "[", "]")
