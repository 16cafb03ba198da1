/*
 * Declares device-side operations: reading contacts and local audio, creating a ringtone from a
 * local melody and assigning it to a contact, and turning an audio uri into a path, a title or a
 * supported-type check. It also lists image uris.
 */
package tele2.goodok.ru.data.repository

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody

interface DeviceContentRepository {
    fun getAllRuleContacts(): Single<List<RuleContact>>
    fun getContactsCount(): Single<Int>
    fun getLocalMelodies(): Single<List<MelodyEntity>>
    fun createRingtone(ringtone: RingtoneLocalMelody): Single<Uri>
    fun setRingtoneForContact(contact: RuleContact, melody: RingtoneLocalMelody): Completable
    fun getMelodyPathByUri(uri: Uri): Single<String>
    fun getMelodyTitle(uri: Uri): Single<String>
    fun isSupportedAudio(audioUri: Uri): Single<Boolean>
    fun getImagesUris(): Single<List<Uri>>
}
