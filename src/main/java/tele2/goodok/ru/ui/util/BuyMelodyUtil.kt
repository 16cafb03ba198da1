/*
 * Buys a melody for the current user. It reads their msisdn and activates the Rbt service if the
 * status check reports it inactive; only after that step completes does it issue the purchase.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Completable
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

class BuyMelodyUtil
(
        private val userProfileRepository: UserProfileRepository,
        private val userContentRepository: UserContentRepository
) {

    fun getBuyMelodyCompletable(mmpid: Int): Completable =
            userProfileRepository.getUserMsisdn()
                    .flatMapCompletable { msisdn ->
                        userProfileRepository.getRbtStatus(msisdn, false)
                                .flatMapCompletable { isActive ->
                                    if (isActive) {
                                        // Already active, so this completes at once and andThen
                                        // goes straight to buyRbtMelody. An error from the status
                                        // check or from activation skips the purchase.
                                        Completable.complete()
                                    } else {
                                        userProfileRepository.activateRbtService(msisdn)
                                    }
                                }
                                .andThen(userContentRepository.buyRbtMelody(msisdn, mmpid))
                    }
}
