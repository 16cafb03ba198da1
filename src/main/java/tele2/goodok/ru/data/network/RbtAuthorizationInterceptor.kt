/*
 * Attaches the current access token to every request as a tele2-token header. AuthStateManager is
 * read again for each request.
 */
package tele2.goodok.ru.data.network

import okhttp3.Interceptor
import okhttp3.Response
import tele2.goodok.ru.data.AuthStateManager

class RbtAuthorizationInterceptor(
    private val authStateManager: AuthStateManager
) : Interceptor {

    companion object {
        const val HEADER_AUTHORIZATION = "tele2-token"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header(HEADER_AUTHORIZATION, getTokenHeader())
            .build()

        return chain.proceed(request)
    }

    private fun getTokenHeader(): String {
        val authState = authStateManager.current
        // Without a last token response the type is empty, so the header value starts with a
        // space. With type Bearer and token abc, the value is "Bearer abc".
        val tokenType = authState.lastTokenResponse?.let { it.tokenType!! } ?: ""
        val accessToken = authState.accessToken
        return "$tokenType $accessToken"
    }
}
