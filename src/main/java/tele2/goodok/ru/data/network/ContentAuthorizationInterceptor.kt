/*
 * Adds an HTTP Basic Authorization header to every request that passes through the OkHttp chain.
 * Because header() is used, any existing header with that name is replaced.
 */
package tele2.goodok.ru.data.network

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.Response

class ContentAuthorizationInterceptor : Interceptor {

    companion object {
        const val HEADER_AUTHORIZATION = "Authorization"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            chain.request().newBuilder()
                .header(
                    HEADER_AUTHORIZATION,
                    encodeCredentialsForBasicAuthorization()
                )
                .build()
        )
    }

    private fun encodeCredentialsForBasicAuthorization(): String {
        val userAndPassword = "CONTENT_API_USER:CONTENT_API_PASSWORD"
        // NO_WRAP keeps the Base64 output on one line with no trailing newline, which a header
        // value must not contain.
        return "Basic " + Base64.encodeToString(userAndPassword.toByteArray(), Base64.NO_WRAP)
    }
}
