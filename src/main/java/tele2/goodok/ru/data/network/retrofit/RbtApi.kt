/*
 * Declares the subscriber calls of the rbt-tools service, plus one upload to ugcweb. They cover
 * buying and deleting melodies, playlist edits, play rules and contact groups, service state and
 * activation, region and platform lookups, and feedback. Subscriber numbers travel as path
 * segments, and each call returns the raw Response in a Single for the caller to check. The source
 * value is attached in several ways: a fixed header, a header argument, a form field, a query
 * parameter, or a header together with a query. Several calls come in pairs that share a path and
 * differ only in a fixed source header of 8 or 18.
 */
package tele2.goodok.ru.data.network.retrofit

import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

@JvmSuppressWildcards
interface RbtApi {

    /**
     * Group 0 is fixed in the path, so contacts only go to that group, as in removeContact. Title,
     * pattern and source go in the form body, and no source header is set.
     */
    @FormUrlEncoded
    @PUT(value = "/rbt-tools/mobile/subscribers/{msisdn}/playrules/groups/0/contacts")
    fun addContact(
        @Path(value = "msisdn") msisdn: String,
        @Field(value = "title") title: String,
        @Field(value = "pattern") pattern: String,
        @Field(value = "source") source: Int
    ): Single<Response<String>>

    /**
     * Sends source only as a form field, with no header. The Rft variant below uses the same path
     * with a fixed source header of 18 and sends source as a query parameter instead.
     */
    @FormUrlEncoded
    @PUT("/rbt-tools/mobile/subscribers/{number}/playlits/melodies")
    fun addMelodyToRbtPlayList(
        @Path(value = "number") phoneNumber: String,
        @Field(value = "plat_mel_id") platformMelodyId: Long,
        @Field(value = "source") source: Int
    ): Single<Response<String>>


    @PUT(value = "/rbt-tools/mobile/subscribers/{number}/playlits/melodies")
    @FormUrlEncoded
    @Headers(value = ["source: 18"])
    fun addMelodyToRftPlayList(
        @Path(value = "number") phoneNumber: String,
        @Field(value = "plat_mel_id") platformMelodyId: Long,
        @Query(value = "source") source: Int
    ): Single<Response<String>>


    /**
     * Dates, times, days and users are sent as preformatted strings, so the caller owns their
     * format. A null groupId, date or time leaves that field out of the form.
     */
    @FormUrlEncoded
    @Headers("source: 8")
    @PUT(value = "/rbt-tools/mobile/playrules/{msisdn}/updaterule")
    fun addPlayRule(
        @Path(value = "msisdn") msisdn: String,
        @Field(value = "plat_mel_id") platformMelodyId: Long,
        @Field(value = "group_id") groupId: Int?,
        @Field(value = "from_date") fromDateStr: String?,
        @Field(value = "to_date") toDateStr: String?,
        @Field(value = "from_time") fromTimeStr: String?,
        @Field(value = "to_time") toTimeStr: String?,
        @Field(value = "days") days: String,
        @Field(value = "users") users: String
    ) : Single<Response<String>>

    /**
     * The async field defaults to false, so Kotlin callers that omit it send async=false. Only the
     * source field is set here, with no source header.
     */
    @FormUrlEncoded
    @PUT(value = "/rbt-tools/mobile/subscribers/{number}/melodies/content_id")
    fun buyMelody(
        @Path(value = "number") phoneNumber: String,
        @Field(value = "source") source: Int,
        @Field(value = "content_base_mel_id") contentBaseMelodyId: Int,
        @Field(value = "notify") notifyRequired: Boolean,
        @Field(value = "async") async: Boolean = false
    ): Single<Response<String>>


    /**
     * The melody is addressed by its platform id in the path, unlike buyMelody, which sends the
     * content-base id in the form.
     */
    @DELETE(value = "/rbt-tools/mobile/subscribers/{number}/melodies/{plat_mel_id}")
    @Headers(value = ["source: 8"])
    fun deleteMelodyFromGudok(
        @Path(value = "number") phoneNumber: String,
        @Path(value = "plat_mel_id") platformMelodyId: Long,
    ): Single<Response<String>>


    /**
     * Shares its path with deleteMelodyFromRftPlayList; this one sends source only as a query
     * parameter, while the other also adds a fixed source header of 18.
     */
    @DELETE(value = "/rbt-tools/mobile/subscribers/{number}/playlits/melodies/{plat_mel_id}")
    fun deleteMelodyFromRbtPlayList(
        @Path(value = "number") phoneNumber: String,
        @Path(value = "plat_mel_id") platformMelodyId: Long,
        @Query(value = "source") source: Int
    ): Single<Response<String>>

    @DELETE(value = "/rbt-tools/mobile/subscribers/{number}/playlits/melodies/{plat_mel_id}")
    @Headers(value = ["source: 18"])
    fun deleteMelodyFromRftPlayList(
        @Path(value = "number") phoneNumber: String,
        @Path(value = "plat_mel_id") platformMelodyId: Long,
        @Query(value = "source") source: Int
    ): Single<Response<String>>

    @GET(value = "/rbt-tools/mobile/subscribers/{msisdn}/playrules/groups")
    @Headers(value = ["source: 8"])
    fun getGroups(
        @Path(value = "msisdn") msisdn: String
    ): Single<Response<String>>


    @GET(value = "/rbt-tools/mobile/subscribers/{number}/melodies")
    @Headers(value = ["source: 8"])
    fun getGudokMelodies(
        @Path(value = "number") phoneNumber: String
    ): Single<Response<String>>

    @GET(value = "/rbt-tools/mobile/gudokday/categories/{platform}/active/true")
    @Headers(value = ["source: 8"])
    fun getGudokOfDayCategory(
        @Path(value = "platform")  platformType: String
    ):Single<Response<String>>

    /**
     * The header and query values come from separate arguments, so the caller has to pass both;
     * nothing here ties them to the same number.
     */
    @GET(value = "/rbt-tools/mobile/subscribers/{number}/gudokplus/state")
    fun getGudokPlusStatus(
        @Path(value = "number") phoneNumber: String,
        @Header(value = "source") headerSource: Int,
        @Query(value = "source") source: Int
    ) : Single<Response<String>>

    @GET("/rbt-tools/mobile/subscribers/{number}/state")
    @Headers(value = ["source: 8"])
    fun getGudokStatus(
        @Path(value = "number")  phoneNumber: String
    ): Single<Response<String>>

    @GET("/rbt-tools/mobile/toplist/list/melody/{melodyId}")
    @Headers(value = ["source: 8"])
    fun getMelodyInfo(
        @Path(value = "melodyId") id: Long,
    ): Single<Response<String>>

    @GET(value = "/rbt-tools/mobile/subscribers/{number}/platform")
    @Headers(value = ["source: 8"])
    fun getPlatorm(
        @Path(value = "number") phoneNumber: String
    ): Single<Response<String>>

    @GET(value = "/rbt-tools/mobile/subscribers/{number}/region")
    @Headers(value = ["source: 8"])
    fun getRegion(
        @Path(value = "number")  phoneNumber: String
    ): Single<Response<String>>

    @GET("/rbt-tools/mobile/regions/{region}")
    @Headers(value = ["source: 8"])
    fun getRegionInfo(
        @Path("region") region: String
    ): Single<Response<String>>

    /**
     * Identical to getGudokOfDayCategory except that the source header is 18.
     */
    @GET(value = "/rbt-tools/mobile/gudokday/categories/{platform}/active/true")
    @Headers(value = ["source: 18"])
    fun getReverseGudokOfDayCategory(
        @Path(value = "platform")  platformType: String
    ): Single<Response<String>>


    /**
     * Same path as getGudokStatus, but with source header 18 instead of 8.
     */
    @GET(value = "/rbt-tools/mobile/subscribers/{number}/state")
    @Headers(value = ["source: 18"])
    fun getRftStatus(
        @Path(value = "number")  phoneNumber: String
    ): Single<Response<String>>


    @GET(value = "/rbt-tools/mobile/subscribers/{msisdn}/playrules")
    @Headers(value = ["source: 8"])
    fun getRules(
        @Path(value = "msisdn")  msisdn: String
    ): Single<Response<String>>


    @GET(value = "/rbt-tools/mobile/regions/geoip/ip")
    @Headers(value = ["source: 8"])
    fun getStartRegion(): Single<Response<String>>


    /**
     * The query string is fixed inside the path annotation, so source=8 and full=true are always
     * sent along with the header; only the number and the melody id vary.
     */
    @GET("/rbt-tools/mobile/subscribers/{number}/melodies/2/{melody_id}/demo?source=8&full=true")
    @Headers(value = ["source: 8"])
    fun getUgcMelodyUrl(
        @Path(value = "number") phoneNumber: String,
        @Path(value = "melody_id") melodyId: Long
    ): Single<Response<String>>


    @GET(value = "/rbt-tools/mobile/subscribers/{msisdn}/melodies/forcopy")
    @Headers(value = ["source: 8"])
    fun getUserMelodies(
        @Path(value = "msisdn") msisdn: String
    ): Single<Response<String>>

    @GET(value = "/rbt-tools/mobile/subscribers/{msisdn}/melodies/profile/count")
    @Headers(value = ["source: 8"])
    fun getUserMelodiesCount(
        @Path(value = "msisdn") msisdn: String
    ): Single<Response<String>>


    /**
     * Takes the content-base id as a Long, while buyMelody sends the same field as an Int.
     */
    @FormUrlEncoded
    @PUT(value = "/rbt-tools/mobile/subscribers/{number}/melodies/order")
    fun markRingtoneStats(
        @Path(value = "number") phoneNumber: String,
        @Field(value = "source") source: Int,
        @Field(value = "content_base_mel_id") contentBaseMelodyId: Long
    ): Single<Response<String>>

    /**
     * The msisdn path segment is filled from phoneNumber, and source is sent as a query parameter
     * rather than a header.
     */
    @DELETE(value = "/rbt-tools/mobile/subscribers/{msisdn}/playrules/groups/0/contacts/{contact_id}")
    fun removeContact(
        @Path(value = "msisdn") phoneNumber: String,
        @Path(value = "contact_id") contactId: Int,
        @Query(value = "source") source: Int,
    ): Single<Response<String>>


    @DELETE(value = "/rbt-tools/mobile/subscribers/{msisdn}/playrules/{rule_id}")
    @Headers(value = ["source: 8"])
    fun removeRule(
        @Path(value = "msisdn") msisdn: String,
        @Path(value = "rule_id") ruleId: Int,
    ): Single<Response<String>>


    /**
     * The body is sent as given, so the caller that builds the RequestBody sets its content type;
     * two fixed headers are added.
     */
    @Headers(value = ["source: 8", "action-source: 8"])
    @POST(value = "/rbt-tools/mobile/feedback/{msisdn}/helpdesk/email")
    fun sendFeedback(
        @Path(value = "msisdn") msisdn: String,
        @Body body: RequestBody
    ): Single<Response<String>>

    /**
     * Form-encoded POST with source and notify in the body and no source header;
     * sendGudokPlusActive below has the same shape on the gudokplus path.
     */
    @FormUrlEncoded
    @POST(value = "/rbt-tools/mobile/subscribers/{number}/state/active")
    fun sendGudokActive(
        @Path(value = "number") phoneNumber: String,
        @Field(value = "source") source: Int,
        @Field(value = "notify") notifyRequired: Boolean
    ): Single<Response<String>>

    @FormUrlEncoded
    @POST(value = "/rbt-tools/mobile/subscribers/{number}/gudokplus/state/active")
    fun sendGudokPlusActive(
        @Path(value = "number") phoneNumber: String,
        @Field(value = "source") source: Int,
        @Field(value = "notify") notifyRequired: Boolean
    ): Single<Response<String>>

    /**
     * The kind argument is inserted into the path as given. The platform melody id is a String
     * here, not the Long used elsewhere, and source is sent both as header 8 and as a form field.
     */
    @Headers(value = ["source: 8"])
    @FormUrlEncoded
    @PUT(value = "/rbt-tools/mobile/playrules/{msisdn}/special/{kind}")
    fun specialMelodyAction(
        @Path(value = "msisdn") msisdn: String,
        @Path(value = "kind") kind: String,
        @Field(value = "source") source: Int,
        @Field(value = "plat_mel_id") platformMelodyId: String,
        @Field(value = "notify") notify: Boolean
    ): Single<Response<String>>

    /**
     * The defaults make notify true and source 8, matching the header. A caller that passes
     * another source sends a form value that differs from the header.
     */
    @Headers(value = ["source: 8"])
    @PUT(value = "/rbt-tools/mobile/subscribers/{number}/gudokday")
    @FormUrlEncoded
    fun subscribeGudokDay(
        @Path(value = "number") phoneNumber: String,
        @Field(value = "gudoc_day_category_id") gudokDayCategoryId: Long,
        @Field(value = "notify") notifyRequired: Boolean = true,
        @Field(value = "source") source: Int = 8
    ): Single<Response<String>>

    /**
     * Same as subscribeGudokDay, but the header and the default source are 18.
     */
    @Headers(value = ["source: 18"])
    @PUT(value = "/rbt-tools/mobile/subscribers/{number}/gudokday")
    @FormUrlEncoded
    fun subscribeReverseGudokDay(
        @Path(value = "number") phoneNumber: String,
        @Field(value = "gudoc_day_category_id") gudokDayCategoryId: Long,
        @Field(value = "notify") notifyRequired: Boolean = true,
        @Field(value = "source") source: Int = 18
    ): Single<Response<String>>


    /**
     * The annotations give no part names, so each Part must carry its own form-data name. Parts
     * are written in parameter order, ending with the file.
     */
    @Multipart
    @Headers(value = ["source: 8"])
    @POST(value = "/ugcweb/mobile/uploadM4AUGC")
    fun uploadM4A(
        @Part msisdn: MultipartBody.Part,
        @Part title: MultipartBody.Part,
        @Part start: MultipartBody.Part,
        @Part duration: MultipartBody.Part,
        @Part file: MultipartBody.Part
    ): Single<Response<String>>

    /**
     * Takes no arguments; the only value this declaration adds is the fixed source header.
     */
    @GET(value = "/rbt-tools/mobile/sso/v2/verify")
    @Headers(value = ["source: 8"])
    fun verifyV2SSO(): Single<Response<String>>
}
