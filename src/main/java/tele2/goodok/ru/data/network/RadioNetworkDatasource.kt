/*
 * Declares the radio-service contract: read a subscriber's service state and activate the service,
 * both keyed by msisdn.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface RadioNetworkDatasource {

    fun getRadioServiceState(msisdn: String): Single<String>

    fun activateRadioService(msisdn: String): Completable
}
