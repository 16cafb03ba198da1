/*
 * Unwraps the body via requireBody for removeRule, which then requires the quoted SUCCESS.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import retrofit2.Response
import tele2.goodok.ru.data.network.retrofit.requireBody

internal object RuleRemovalBodyReader : Function<Response<String>, String> {
    override fun apply(response: Response<String>): String = response.requireBody()
}
