/*
 * Declares the device contact operations as Rx sources: reading contacts with phone numbers,
 * counting phone entries, confirming contact ids, assigning a ringtone to a contact and listing
 * ringtones already assigned.
 */
package tele2.goodok.ru.data.device

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody

interface ContactsDatasource {
    fun getAllRuleContacts(): Single<List<RuleContact>>

    fun getContactsCount(): Single<Int>

    fun getContactIdWithDataId(dataId: String): Single<String>

    fun checkContactWithId(contactId: String): Single<String>

    fun setRingtone(contactId: String, ringtone: RingtoneLocalMelody): Completable

    fun getCustomRingtonesPaths(): Observable<String>
}
