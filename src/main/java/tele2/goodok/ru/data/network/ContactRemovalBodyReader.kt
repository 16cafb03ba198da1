/*
 * Unwraps a Retrofit response into its body string via requireBody; removeContact maps each
 * response through it before checking the result.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import retrofit2.Response
import tele2.goodok.ru.data.network.retrofit.requireBody

internal object ContactRemovalBodyReader : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String = response.requireBody()
}
