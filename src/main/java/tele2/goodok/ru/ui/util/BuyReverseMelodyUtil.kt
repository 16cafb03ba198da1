/*
 * Buys a melody through the Rft service for the current user. First it checks that the user's
 * region supports it, then it activates Rft when needed. Each step runs only after the previous
 * one succeeds, and any error ends the chain before buyRftMelody is called.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.domain.exception.AppException

class BuyReverseMelodyUtil
(
        private val userProfileRepository: UserProfileRepository,
        private val userContentRepository: UserContentRepository
) {

    fun getBuyReverseMelodyCompletable(mmpid: Int): Completable =
            userProfileRepository.getUserMsisdn()
                    .flatMapCompletable { msisdn ->
                        userProfileRepository
                                .getUserRegion(msisdn, false)
                                .flatMap { region ->
                                    if (!region.regionService.isActiveRevers2()) {
                                        // Raised when the region's service does not report
                                        // isActiveRevers2, so no status check, activation or
                                        // purchase follows.
                                        Single.error(AppException("REGION_NOT_SUPPORTED"))
                                    } else {
                                        userProfileRepository.getRftStatus(msisdn, false)
                                    }
                                }.flatMap { isActive ->
                                    if (isActive) {
                                        Single.just(true)
                                    } else {
                                        // A false status from the call with false as its second
                                        // argument is checked again through the one-argument
                                        // overload before activation is chosen.
                                        userProfileRepository.getRftStatus(msisdn)
                                    }
                                }.flatMapCompletable { isActive ->
                                    if (isActive) {
                                        Completable.complete()
                                    } else {
                                        // Activation must complete before buyRftMelody runs.
                                        userProfileRepository.activateRftService(msisdn)
                                    }
                                }.andThen(userContentRepository.buyRftMelody(msisdn, mmpid))
                    }
}
