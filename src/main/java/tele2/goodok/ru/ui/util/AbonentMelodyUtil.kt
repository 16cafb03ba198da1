/*
 * Fetches the marketplace melodies held by a given subscriber. It checks the subscriber's Rbt
 * status, loads their user melodies and resolves each content id through the content repository.
 * Failures come out as AppException carrying the WRONG_OPERATOR or USER_INACTIVE codes, which
 * callers can branch on.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.domain.exception.AppException

class AbonentMelodyUtil(
        private val userProfileRepository: UserProfileRepository,
        private val userContentRepository: UserContentRepository,
        private val contentRepository: ContentRepository
) {

    companion object {
        /**
         * Matched against appMessage ignoring case, with the quote marks included; a match is
         * turned into a WRONG_OPERATOR error.
         */
        private const val SUCCESS = "\"SUCCESS\""

        const val WRONG_OPERATOR = "wrong_operator"
        const val USER_INACTIVE = "user_inactive"

    }

    fun getAbonentMelodiesSingle(abonentMsisdn: String): Single<List<MelodyMarketplace>> =
            userProfileRepository.getRbtStatus(abonentMsisdn)
                    .flatMap { isActive ->
                        if (!isActive) {
                            // This error also reaches onErrorResumeNext, but it passes through
                            // unchanged because its message is not SUCCESS.
                            Single.error(AppException(USER_INACTIVE))
                        } else {
                            getAbonentMelodies(abonentMsisdn)
                        }
                    }
                    .onErrorResumeNext { throwable ->
                        // A "SUCCESS" message in the error means the subscriber belongs to another operator
                        if (SUCCESS.equals((throwable as? AppException)?.appMessage, true)) {
                            Single.error(AppException(WRONG_OPERATOR))
                        } else {
                            Single.error(throwable)
                        }
                    }

    /**
     * Ids that getMelodyMarketplaceById resolves to empty are dropped, so the result can be
     * shorter than the user's melody list.
     */
    private fun getAbonentMelodies(abonentMsisdn: String): Single<List<MelodyMarketplace>> {
        return userContentRepository.getUserMelodies(abonentMsisdn)
                .flatMapObservable { Observable.fromIterable(it) }
                .map { it.idContentBase }
                .flatMapMaybe { contentRepository.getMelodyMarketplaceById(it) }
                .toList()
    }
}
