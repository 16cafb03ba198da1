/*
 * Fetches a token from the relative authApp path, sending the subscriber number as msisdn and
 * returning the raw Response.
 */
package tele2.goodok.ru.data.network.retrofit

import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

@JvmSuppressWildcards
interface TokenApi {

    @GET(value = "authApp")
    fun getToken(@Query(value = "msisdn") msisdn: String): Single<Response<String>>
}
