/*
 * Implements the radio-service calls over RadioApi, tagging each request with the Android source
 * code and unwrapping the response body. Activation succeeds only for an accepted status string.
 * Any other status fails with that body as the error message.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.network.retrofit.RadioApi
import tele2.goodok.ru.data.network.retrofit.requireBody
import tele2.goodok.ru.domain.exception.AppException

class RadioNetworkDatasourceImpl(
    private val radioApi: RadioApi
) : RadioNetworkDatasource {

    override fun getRadioServiceState(msisdn: String): Single<String> =
        radioApi.getRadioServiceState(
            source = SOURCE_ANDROID,
            msisdn = msisdn
        )
            .map { it.requireBody() }

    override fun activateRadioService(msisdn: String): Completable =
        radioApi.activateRadioService(
            source = SOURCE_ANDROID,
            msisdn = msisdn
        )
            .map { it.requireBody() }
            .flatMapCompletable { response ->
                if (
                    response.equals("\"SUCCESS\"", ignoreCase = true) ||
                    response.equals("\"ALREADY_SUBSCRIBED\"", ignoreCase = true)
                ) {
                    // The body arrives with its JSON quotes, so the comparison includes them.
                    // Since case is ignored, a quoted already_subscribed in lower case also
                    // passes.
                    Completable.complete()
                } else {
                    // Any other body, quotes included, becomes the AppException message.
                    Completable.error(AppException(response))
                }
            }

    companion object {
        // 8 = Приложение Android
        private const val SOURCE_ANDROID = 8
    }
}
