/*
 * Declares two radio-service calls keyed by source and msisdn; both paths are relative, so they
 * resolve under the base URL's path.
 */
package tele2.goodok.ru.data.network.retrofit

import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@JvmSuppressWildcards
interface RadioApi {

    /**
     * Sends the pair in a form-encoded POST body, while the state query puts it in the URL.
     */
    @FormUrlEncoded
    @POST(value = "subscribe_comm")
    fun activateRadioService(
        @Field(value = "source") source: Int,
        @Field(value = "msisdn") msisdn: String
    ): Single<Response<String>>

    @GET(value = "user_service_state_comm")
    fun getRadioServiceState(
        @Query(value = "source") source: Int,
        @Query(value = "msisdn") msisdn: String
    ): Single<Response<String>>

}
