/*
 * Serves as an RxJava map step that reduces a Retrofit String response to its body through
 * requireBody.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import retrofit2.Response
import tele2.goodok.ru.data.network.retrofit.requireBody

object AddRuleBodyMapper : Function<Response<String>, String> {
    override fun apply(it: Response<String>): String {
        return it.requireBody()
    }
}
