/*
 * Wraps repository calls for local ringtones: listing them, deleting one, assigning one to a
 * contact, and enabling the plus service. Most methods return the repository stream unchanged.
 * Only activation chains several calls: it resolves the number, checks the plus status and then
 * acts on it.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

class RingtoneUtil constructor(
    private val userProfileRepository: UserProfileRepository,
    private val userContentRepository: UserContentRepository,
    private val deviceContentRepository: DeviceContentRepository
) {

    /**
     * Return list of ringtones
     */
    fun getRingtonesSingle(): Single<List<RingtoneLocalMelody>> {
        return userContentRepository.getRingtones()
    }

    /**
     * Activate gudok plus
     */
    fun getActivateGudokPlusCompletable(mmpid: Long): Completable {
        // When the service is off, ringtone stats are marked first and activation starts only
        // after that completes. A failed mark therefore stops activation, and its error reaches
        // the subscriber.
        return userProfileRepository
            .getUserMsisdn()
            .flatMapCompletable { msisdn ->
                userProfileRepository.getPlusStatus(msisdn).flatMapCompletable { isConnected ->
                    if (!isConnected) {
                        userContentRepository
                            .markRingtoneStats(msisdn, mmpid)
                            .andThen(userProfileRepository.activatePlusService(msisdn, false))
                    } else {
                        // If the service is already connected, this completes with no further
                        // calls, so repeat activations do nothing.
                        Completable.complete()
                    }
                }
            }
    }

    /**
     * Delete ringtone.
     */
    fun getDeleteRingtoneCompletable(melody: RingtoneLocalMelody): Completable {
        return userContentRepository
            .deleteRingtone(melody)
    }

    /**
     * Set ringtone for contact
     */
    fun getSetRingtoneForContactCompletable(
        contact: RuleContact,
        melody: RingtoneLocalMelody
    ): Completable {
        return deviceContentRepository.setRingtoneForContact(contact, melody)
    }
}
