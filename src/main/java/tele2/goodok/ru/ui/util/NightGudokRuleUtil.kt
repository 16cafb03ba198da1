/*
 * Builds Rx chains that read or enable the night gudok service for the subscriber, each starting
 * from the msisdn given by the profile repository. Loading pairs the service status with a rule
 * and falls back to a locally built default rule. Activation reuses a rule when one can be
 * fetched; otherwise it activates the service and fetches the rule again.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Single
import kotlin.Pair
import tele2.goodok.ru.data.entity.Constants
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

class NightGudokRuleUtil(
        private val userProfileRepository: UserProfileRepository,
        private val userContentRepository: UserContentRepository) {

    /**
     * These values also carry literal double quotes, matching LAST_MELODY_IN_PLAYLIST.
     */
    companion object {
        const val TOO_MUCH_MELODIES = "\"TOO_MUCH_MELODIES\""
        const val ALREADY_PRESENT = "\"ALREADY_PRESENT\""
        const val NO_MONEY = "\"NO_MONEY\""
    }

    fun getLoadStatusSingle(): Single<Pair<Boolean, Rule>> {
        return userProfileRepository.getUserMsisdn()
                .flatMap { msisdn ->
                    userProfileRepository.getNightGudokStatus(msisdn)
                            .flatMap { status ->
                                val singleRule: Single<Rule> =
                                        if (status) {
                                            // When the service is on but fetching the rule fails,
                                            // the error is swallowed and the default rule is used,
                                            // so the pair still emits with status true.
                                            userContentRepository.getNightGudokRule(msisdn)
                                                    .onErrorReturn { prepareNewRule() }
                                        } else {
                                            Single.just(prepareNewRule())
                                        }
                                singleRule.map { status to it }
                            }
                }
    }

    fun getActivateSingle(): Single<Pair<Boolean, Rule>> {
        return userProfileRepository.getUserMsisdn()
                .flatMap { msisdn ->
                    userContentRepository.getNightGudokRule(msisdn)
                            .map<Pair<Boolean, Rule?>> { true to it }
                            .onErrorReturnItem(false to null)
                            .flatMap {
                                if (it.first) {
                                    Single.just(it.first to it.second!!)
                                } else {
                                    userProfileRepository
                                            .activateNightGudokService(msisdn)
                                            .andThen(userContentRepository.getNightGudokRule(msisdn))
                                            .map { newRule -> true to newRule }
                                }
                            }
                }
    }

    private fun prepareNewRule(): Rule {
        return Rule().apply {
            setWeekdays(listOf(0, 0, 0, 0, 0, 0, 0))
            fromTime = ""
            toTime = ""
            contacts = arrayListOf()
            idContent = Constants.Hardcode.GUDOK_MELODY_ID
        }
    }
}
