/*
 * Unwraps the melody info Response<String> into body text through requireBody; MelodyInfoParser
 * can then turn that text into a MelodyRbt.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.functions.Function
import retrofit2.Response
import tele2.goodok.ru.data.network.retrofit.requireBody

internal object MelodyInfoBodyReader : Function<Response<String>, String> {
    override fun apply(it: Response<String>): String {
        return it.requireBody()
    }
}
