/*
 * Wraps the statuses and token HTTP APIs as Rx streams. Each method sends one request, turns the
 * string body into a JSON object, reads one named field, and maps it to entities or a result code.
 * Most calls go through makeAuthorizedRequest. It gets a cached session id and, if the reply
 * carries USER_NOT_AUTHORIZED, drops that id and repeats the request once with a new one. The
 * cached id and the in-flight subject are mutable state shared by every call on the instance.
 */
package tele2.goodok.ru.data.network

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import tele2.goodok.ru.data.datasource.PreferencesDatasource
import tele2.goodok.ru.data.entity.LangResponse
import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.entity.StatusResponse
import tele2.goodok.ru.data.entity.enums.GenderVoice
import tele2.goodok.ru.data.network.retrofit.StatusesApi
import tele2.goodok.ru.data.network.retrofit.TokenApi
import tele2.goodok.ru.data.network.retrofit.requireBody
import tele2.goodok.ru.domain.exception.AppException
import tele2.goodok.ru.utils.Parser

class StatusesNetworkDatasourceImpl(
    private val tokenApi: TokenApi,
    private val statusesApi: StatusesApi,
    private val preferencesDataSource: PreferencesDatasource
) : StatusesNetworkDatasource {

    /**
     * Cached session id. Null means the next authorized call must load a token first. It is set
     * only when a token load succeeds.
     */
    private var sessionId: String? = null
    /**
     * Non-null only while a token load is pending. Callers arriving in that window wait on it
     * instead of starting their own load.
     */
    private var sessionIdSubject: Subject<String>? = null

    /**
     * Reads the STATE_LIST array. If the key is absent, the null element makes asJsonArray throw,
     * so the Single fails.
     */
    override fun getStatuses(): Single<List<Status>> =
        makeAuthorizedRequest { statusesApi.getUserStatuses(it) }
            .map { it["STATE_LIST"] }
            .map { it.asJsonArray }
            .map { Parser.parseList(it, Status::class.java) }

    /**
     * Sends no session id, so a USER_NOT_AUTHORIZED reply reaches the caller as
     * NeedUpdateTokensException without a retry.
     */
    override fun getDefaultStatuses(): Single<List<Status>> =
        statusesApi.getDefaultStatuses()
            .flatMap { getParseObjectSingle(it) }
            .map { it["STATUS_LIST"] }
            .map { it.asJsonArray }
            .map { Parser.parseList(it, Status::class.java) }

    /**
     * Maps the STATUS code. 0 completes, 4 fails with the "too_much_melody" AppException, and any
     * other code fails with a plain AppException.
     */
    override fun activateStatus(statusId: Int): Completable =
        makeAuthorizedRequest { statusesApi.setActiveState(it, statusId) }
            .map { it["STATUS"] }
            .map { it.asJsonObject }
            .map { Parser.parse(it, StatusResponse::class.java) }
            .map { it.code }
            .flatMapCompletable {
                when (it) {
                    0 -> Completable.complete()
                    4 -> Completable.error(AppException("too_much_melody"))
                    else -> Completable.error(AppException())
                }
            }

    /**
     * Only code 0 counts as success. Every other code becomes a plain AppException.
     */
    override fun deactivateStatus(): Completable =
        makeAuthorizedRequest { statusesApi.setServiceDisabled(it) }
            .map { it["STATUS"] }
            .map { it.asJsonObject }
            .map { Parser.parse(it, StatusResponse::class.java) }
            .map { it.code }
            .map { it == 0 }
            .flatMapCompletable {
                if (it) Completable.complete()
                else Completable.error(AppException())
            }

    override fun submitStatus(
        title: String, ringerMode: Status.RingerMode,
        imageId: Int, text: String, smsActive: Boolean,
        file: File
    ): Single<Int> =
        makeAuthorizedRequest { sid ->
            statusesApi.submitState(
                MultipartBody.Part.createFormData("sid", sid),
                MultipartBody.Part.createFormData("title", title),
                MultipartBody.Part.createFormData("ringerModeId", ringerMode.code.toString()),
                MultipartBody.Part.createFormData("imageId", imageId.toString()),
                MultipartBody.Part.createFormData("text", text),
                MultipartBody.Part.createFormData("isSmsActive", smsActive.toString()),
                MultipartBody.Part.createFormData(
                    "melody", file.name, RequestBody.create(
                        "audio/*".toMediaTypeOrNull(), file
                    )
                ),
                MultipartBody.Part.createFormData("async", "true")
            )
        }
            .map { it["STATUS"] }
            .map { it.asJsonObject }
            .map { Parser.parse(it, StatusResponse::class.java) }
            .map { it.code }

    /**
     * Success means the reply holds a STATE object that parses as a Status. The parsed value is
     * discarded.
     */
    override fun updateStatus(
        statusId: Long, title: String, ringerMode: Status.RingerMode,
        imageId: Int, text: String, smsActive: Boolean
    ): Completable =
        makeAuthorizedRequest {
            statusesApi.editState(
                it, statusId, title, ringerMode.code, imageId,
                text, smsActive
            )
        }
            .map { it["STATE"] }
            .map { it.asJsonObject }
            .map { Parser.parse(it, Status::class.java) }
            .ignoreElement()

    /**
     * Completes only on STATUS code 0.
     */
    override fun removeStatus(statusId: Long): Completable =
        makeAuthorizedRequest { statusesApi.removeUserState(it, statusId) }
            .map { it["STATUS"] }
            .map { it.asJsonObject }
            .map { Parser.parse(it, StatusResponse::class.java) }
            .map { it.code }
            .flatMapCompletable {
                if (it == 0) Completable.complete()
                else Completable.error(AppException())
            }

    /**
     * Uses the given MSISDN instead of a session id and returns the MELODY_ID field as a Long. A
     * missing field fails the Single.
     */
    override fun getMelodyMarketplaceId(msisdn: String, statusId: Long) =
        statusesApi.getMelodyId(msisdn, statusId)
            .flatMap { getParseObjectSingle(it) }
            .map { it["MELODY_ID"] }
            .map { it.asLong }

    /**
     * Completes only on STATUS code 0.
     */
    override fun setUserLanguage(langId: Int): Completable =
        makeAuthorizedRequest { statusesApi.setUserLang(it, langId) }
            .map { it["STATUS"] }
            .map { it.asJsonObject }
            .map { Parser.parse(it, StatusResponse::class.java) }
            .map { it.code }
            .flatMapCompletable {
                if (it == 0) Completable.complete()
                else Completable.error(AppException())
            }

    /**
     * Any failure, whether network, token or parsing, is swallowed and replaced by the
     * FEMALE_VOICE value, so this Single never errors.
     */
    override fun getUserLanguage(): Single<Int> =
        makeAuthorizedRequest { statusesApi.getUserLang(it) }
            .map { it["LANG"] }
            .map { it.asJsonObject }
            .map { Parser.parse(it, LangResponse::class.java) }
            .map { it.id }
            .onErrorReturn { GenderVoice.FEMALE_VOICE.value }

    // Retries the request once with a fresh session id when the server reports it as unauthorized
    private fun makeAuthorizedRequest(baseRequest: (sessionId: String) -> Single<Response<String>>): Single<JsonObject> =
        getSessionId()
            .flatMap { baseRequest(it) }
            .flatMap { getParseObjectSingle(it) }
            .onErrorResumeNext {
                // Only NeedUpdateTokensException leads to a second try. The retry chain has no
                // handler of its own, so a second unauthorized reply reaches the caller.
                when (it) {
                    is NeedUpdateTokensException -> {
                        // true forces a fresh token even if one is cached.
                        getSessionId(true)
                            .flatMap { baseRequest(it) }
                            .flatMap { getParseObjectSingle(it) }
                    }

                    else -> Single.error(it)
                }
            }

    /**
     * Returns the cached id unless a refresh is forced or nothing is cached yet.
     */
    private fun getSessionId(
        updateRequired: Boolean = false
    ): Single<String> =
        if (updateRequired || sessionId == null) {
            // Clearing first means a failed refresh leaves no stale id behind for later calls.
            sessionId = null
            getLoadSessionIdSingle()
        } else Single.just(sessionId!!)

    // Concurrent callers share one token request through the subject while it is in flight
    private fun getLoadSessionIdSingle(): Single<String> =
        sessionIdSubject?.firstOrError()
            ?: run {
                // The subject is stored as soon as this method runs, not when the token request is
                // subscribed. A second call before completion therefore gets the subject's first
                // value.
                sessionIdSubject = PublishSubject.create()
                // The MSISDN passes through a string template and is then used in the token
                // request.
                preferencesDataSource.getMSISDN()
                    .map { "$it" }
                    .flatMap { tokenApi.getToken(it) }
                    .map { it.requireBody() }
                    .map { requireNotNull(Parser.parseStatusToken(it)) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess {
                        // Order matters. The id is cached, waiters get it and complete, and the
                        // subject is cleared so the next load starts fresh.
                        sessionId = it
                        sessionIdSubject?.onNext(it)
                        sessionIdSubject?.onComplete()
                        sessionIdSubject = null
                    }
                    .doOnError {
                        // Waiting callers get the same error. Clearing the subject lets the next
                        // call retry the load.
                        sessionIdSubject?.onError(it)
                        sessionIdSubject = null
                    }
                    .doOnDispose {
                        // If the load is disposed, waiters get a plain AppException so they do not
                        // hang.
                        sessionIdSubject?.onError(AppException())
                        sessionIdSubject = null
                    }
                    .observeOn(Schedulers.io())
            }

    /**
     * The body must be present and must be a JSON object. Any USER_NOT_AUTHORIZED key, whatever
     * its value, turns into NeedUpdateTokensException so that makeAuthorizedRequest can refresh
     * the id.
     */
    private fun getParseObjectSingle(response: Response<String>): Single<JsonObject> =
        Single
            .just(response)
            .map { it.requireBody() }
            .map { JsonParser().parse(it) }
            .map { it.asJsonObject }
            .flatMap {
                when {
                    it.has("USER_NOT_AUTHORIZED") -> Single.error(NeedUpdateTokensException())
                    else -> Single.just(it)
                }
            }

}
