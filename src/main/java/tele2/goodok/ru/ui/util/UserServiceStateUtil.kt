/*
 * Refreshes the subscriber's service statuses through UserProfileRepository, looking up the msisdn
 * first and then requesting each status for it. The full refresh runs four requests one after
 * another, and an error in any of them stops the ones that follow. Results are dropped with
 * ignoreElement, so callers see only completion or error. getLocalServiceStateSingle reads the
 * repository's service state on its own, without any request.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.ServiceState
import tele2.goodok.ru.data.repository.UserProfileRepository

class UserServiceStateUtil(private val userProfileRepository: UserProfileRepository) {

    /**
     * The order is plus status, rtf status, gudok status and then region. Each request starts only
     * after the previous one completes.
     */
    fun getLoadServiceStateCompletable(): Completable {
        return userProfileRepository.getUserMsisdn()
                .flatMapCompletable {msisdn ->
                    getLoadGudokPlusStatusCompletable(msisdn)
                            .andThen(getLoadRtfStatusCompletable(msisdn))
                            .andThen(getLoadGudokStatusCompletableInternal(msisdn))
                            .andThen(getLoadRegionCompletable(msisdn))
                }
    }

    /**
     * Refreshes only the gudok status, using the same private step as the full refresh.
     */
    fun getLoadGudokStatusCompletable(): Completable {
        return userProfileRepository.getUserMsisdn()
                .flatMapCompletable { getLoadGudokStatusCompletableInternal(it) }
    }

    private fun getLoadGudokPlusStatusCompletable(msisdnToRequest: String): Completable {
        return userProfileRepository.getPlusStatus(msisdnToRequest)
                .ignoreElement()
    }

    private fun getLoadRtfStatusCompletable(msisdnToRequest: String): Completable {
        return userProfileRepository.getRftStatus(msisdnToRequest)
                .ignoreElement()
    }

    private fun  getLoadRegionCompletable(msisdnToRequest: String): Completable {
        return userProfileRepository.getUserRegion(msisdnToRequest)
                .ignoreElement()
    }

    private fun getLoadGudokStatusCompletableInternal(msisdnToRequest: String): Completable {
        return userProfileRepository.getRbtStatus(msisdnToRequest)
                .ignoreElement()
    }

    fun getLocalServiceStateSingle(): Single<ServiceState> {
        return userProfileRepository.getServiceState()
    }

    companion object {
        /**
         * The double quotes are part of the string value.
         */
        const val STATUS_ACTIVE = "\"ACTIVE\""
    }
}
