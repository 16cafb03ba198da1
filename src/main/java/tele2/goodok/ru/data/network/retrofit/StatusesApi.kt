/*
 * Declares the status calls, all on relative paths resolved under the base URL's path and keyed by
 * a sid or msisdn. The submitState path is reached in two ways: a GET with query parameters that
 * includes a stateId, and a multipart POST built from prepared parts that has none. Nullable sid
 * and msisdn values are dropped from the query when null.
 */
package tele2.goodok.ru.data.network.retrofit

import io.reactivex.rxjava3.core.Single
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

@JvmSuppressWildcards
interface StatusesApi {


    @GET(value = "submitState")
    fun editState(
        @Query(value = "sid") sid: String,
        @Query(value = "stateId") stateId: Long,
        @Query(value = "title") title: String,
        @Query(value = "ringerModeId") ringerModeId : Int,
        @Query(value = "imageId" ) imageId: Int,
        @Query(value = "text") text: String,
        @Query(value = "isSmsActive") isSmsActive: Boolean
    ): Single<Response<String>>

    /**
     * The language id is fixed in the path string, so this call always sends langId=1 and takes no
     * arguments.
     */
    @GET(value = "getDefaultStatuses?langId=1")
    fun getDefaultStatuses(): Single<Response<String>>

    @GET(value= "getMelodyId")
    fun getMelodyId(
        @Query(value = "msisdn") msisdn: String?,
        @Query(value = "stateId") stateId: Long
    ): Single<Response<String>>

    @GET(value= "getUserLang")
    fun getUserLang(
        @Query(value = "sid") sid: String?
    ): Single<Response<String>>

    @GET(value = "getUserStates")
    fun getUserStatuses(
        @Query(value = "sid") sid: String?
    ): Single<Response<String>>


    @GET(value = "removeUserState")
    fun removeUserState(
        @Query(value = "sid") sid: String,
        @Query(value = "stateId") stateId: Long
    ): Single<Response<String>>

    /**
     * stateId is an Int here, while the other state calls take a Long.
     */
    @GET(value = "setActiveState")
    fun setActiveState(
        @Query(value = "sid") sid: String?,
        @Query(value = "stateId") stateId: Int
    ): Single<Response<String>>

    @GET(value = "setServiceDisabled")
    fun setServiceDisabled(
        @Query(value = "sid") sid: String?
    ): Single<Response<String>>

    @GET(value = "setUserLang")
    fun setUserLang(
        @Query(value = "sid") sid: String?,
        @Query(value = "langId") langId: Int
    ): Single<Response<String>>


    /**
     * Null parts are skipped, so sid, imageId, melody and isAsync may be left out. Each Part
     * carries its own name, and the present parts are written in parameter order.
     */
    @Multipart
    @POST(value = "submitState")
    fun submitState(
        @Part sid: MultipartBody.Part?,
        @Part title: MultipartBody.Part,
        @Part ringerModeId: MultipartBody.Part,
        @Part imageId: MultipartBody.Part?,
        @Part text: MultipartBody.Part,
        @Part isSmsActive: MultipartBody.Part,
        @Part melody: MultipartBody.Part?,
        @Part isAsync: MultipartBody.Part?
    ): Single<Response<String>>
}
