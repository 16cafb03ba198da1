/*
 * Wraps user-content repository writes so that each one first fetches the subscriber's msisdn from
 * the profile repository and then runs against that number. The result is a Completable the caller
 * must subscribe to. Nothing reaches the content repository until the msisdn emits, and an error
 * from that lookup ends the chain.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Completable
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

class MelodyRuleUtil(private val userProfileRepository: UserProfileRepository,
                     private val userContentRepository: UserContentRepository) {

    fun getSaveRuleCompletable(rule: Rule): Completable {
        return userProfileRepository.getUserMsisdn()
                .flatMapCompletable { userContentRepository.addRule(it, rule) }
    }

    fun getDeleteRuleCompletable(ruleId: Int): Completable {
        return userProfileRepository.getUserMsisdn()
                .flatMapCompletable { userContentRepository.removeRule(it, ruleId) }
    }

    fun getDeleteMelodyRuleCompletable(melodyRuleId: Long): Completable {
        return userProfileRepository.getUserMsisdn()
                .flatMapCompletable { userContentRepository.removeMelody(it, melodyRuleId) }
    }

    fun getUpdateGudokMelodyCompletable(melodyId: Long, isActive: Boolean, isReverse: Boolean = false): Completable {
        return userProfileRepository.getUserMsisdn()
                .flatMapCompletable {
                    // isReverse picks the Rft playlist instead of the Rbt one, and isActive true
                    // removes the melody while false adds it. For example, isActive=true with the
                    // default isReverse=false calls deleteMelodyFromRbtPlaylist.
                    if (isReverse) {
                        if (isActive) {
                            userContentRepository.deleteMelodyFromRftPlaylist(it, melodyId)
                        } else {
                            userContentRepository.addMelodyToRftPlaylist(it, melodyId)
                        }
                    } else {
                        if (isActive) {
                            userContentRepository.deleteMelodyFromRbtPlaylist(it, melodyId)
                        } else {
                            userContentRepository.addMelodyToRbtPlaylist(it, melodyId)
                        }
                    }
                }
    }
}
