/*
 * Builds Completables that switch on one of the user's services only when it is not already on.
 * Each chain reads the user's msisdn first, then passes it to a status or existence query. If that
 * query reports the service is on, the chain completes at once; otherwise it calls the matching
 * activate method. The day and reverse chains first load the user's region and end with
 * AppException(REGION_NOT_SUPPORTED) when the region check fails.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Completable
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.domain.exception.AppException

class GudokActivateUtil(private val userProfileRepository: UserProfileRepository) {

    companion object {

        const val NO_MONEY = "\"NO_MONEY\""
        const val REGION_NOT_SUPPORTED = "REGION_NOT_SUPPORTED"
    }

    /**
     * Emits an error if the msisdn lookup, the status read or the activation fails.
     */
    fun getActivateGudokCompletable(): Completable = userProfileRepository
        .getUserMsisdn()
        .flatMapCompletable { msisdn ->
            userProfileRepository.getRbtStatus(msisdn)
                .flatMapCompletable { enabled ->
                    if (enabled) {
                        Completable.complete()
                    } else {
                        userProfileRepository.activateRbtService(msisdn)
                    }
                }
        }


    fun getActivateGudokPlusCompletable(): Completable = userProfileRepository
        .getUserMsisdn()
        .flatMapCompletable { msisdn ->
            userProfileRepository.getPlusStatus(msisdn)
                .flatMapCompletable { enabled ->
                    if (enabled) {
                        Completable.complete()
                    } else {
                        // The false second argument is fixed here, so callers cannot choose it.
                        userProfileRepository.activatePlusService(msisdn, false)
                    }
                }
        }


    fun getActivateGudokDayCompletable(gudokDayId: Long, isReverse: Boolean): Completable = userProfileRepository
        .getUserMsisdn()
        .flatMapCompletable { msisdn ->
            userProfileRepository.getUserRegion(msisdn, false)
                .flatMapCompletable { region ->
                    if (region.regionService.isActiveRevers2 || !isReverse) {
                        // If a day with this id already exists, the chain completes without
                        // activating it, so repeated calls do not activate it twice.
                        userProfileRepository.hasGudokDay(msisdn, gudokDayId)
                            .flatMapCompletable { exist ->
                                if (exist) {
                                    Completable.complete()
                                } else {
                                    userProfileRepository.activateGudokDay(msisdn, gudokDayId, isReverse)
                                }
                            }
                    } else {
                        Completable.error(AppException(REGION_NOT_SUPPORTED))
                    }
                }
        }


    /**
     * Differs from the day chain in that the region check always applies, because no flag can skip
     * it.
     */
    fun getActivateReverseCompletable(): Completable = userProfileRepository
        .getUserMsisdn()
        .flatMapCompletable { msisdn ->
            userProfileRepository.getUserRegion(msisdn, false)
                .flatMapCompletable { region ->
                    if (region.regionService.isActiveRevers2) {
                        userProfileRepository.getRftStatus(msisdn)
                            .flatMapCompletable { enabled ->
                                if (enabled) {
                                    Completable.complete()
                                } else {
                                    userProfileRepository.activateRftService(msisdn)
                                }
                            }
                    } else {
                        Completable.error(AppException(REGION_NOT_SUPPORTED))
                    }
                }
        }

}
