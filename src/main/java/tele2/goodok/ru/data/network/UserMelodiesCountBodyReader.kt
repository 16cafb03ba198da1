/*
 * Unwraps the count body via requireBody for getUserMelodiesCount, which converts it with toInt.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import retrofit2.Response
import tele2.goodok.ru.data.network.retrofit.requireBody

internal object UserMelodiesCountBodyReader : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String = response.requireBody()
}
