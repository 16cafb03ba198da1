/*
 * Unwraps the response body via requireBody for uploadM4Ugc, which then accepts either SUCCESS
 * form.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import retrofit2.Response
import tele2.goodok.ru.data.network.retrofit.requireBody

internal object M4UgcUploadBodyReader : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String = response.requireBody()
}
