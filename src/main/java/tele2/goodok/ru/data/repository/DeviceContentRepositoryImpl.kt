/*
 * Implements the device operations by delegating to the contacts, ringtone and media datasources.
 * Contact assignment first checks the contact id. Local audio is filtered and sorted after the
 * query, and song titles are trimmed to 25 characters.
 */
package tele2.goodok.ru.data.repository

import android.net.Uri
import android.provider.MediaStore
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.device.ContactsDatasource
import tele2.goodok.ru.data.device.MediaDatasource
import tele2.goodok.ru.data.device.RingtoneDatasource
import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.enums.MimeTypeSupported
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.utils.MediaUtils

class DeviceContentRepositoryImpl(
        private val contactsDatasource: ContactsDatasource,
        private val ringtoneDatasource: RingtoneDatasource,
        private val mediaDatasource: MediaDatasource
) : DeviceContentRepository {

    override fun createRingtone(ringtone: RingtoneLocalMelody): Single<Uri> {
        return ringtoneDatasource.createRingtone(
            ringtone.fileUrl,
            ringtone.filePath,
            ringtone.ringtoneUriString,
            ringtone.melodyTitle,
            ringtone.artistTitle,
        )
    }

    /**
     * The contact id is converted to a string for checkContactWithId. The value that check emits,
     * not the original contact, is passed to setRingtone. If the check fails, the Completable ends
     * with that error and setRingtone is not called.
     */
    override fun setRingtoneForContact(contact: RuleContact, melody: RingtoneLocalMelody): Completable {
        return Single.just(contact.id.toString())
                .flatMap { contactsDatasource.checkContactWithId(it) }
                .flatMapCompletable { contactsDatasource.setRingtone(it, melody) }
    }

    override fun getAllRuleContacts(): Single<List<RuleContact>> = contactsDatasource.getAllRuleContacts()

    override fun getContactsCount(): Single<Int> = contactsDatasource.getContactsCount()

    override fun getLocalMelodies(): Single<List<MelodyEntity>> {
        // Filtering runs in map after the query. A track with a null duration counts as 0, so the
        // duration filter removes it.
        return mediaDatasource.getAudio(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
            .map { melodies ->
                // Отфильтровываем подходящие аудио-файлы
                melodies.filter { melody ->
                    val path = melody.path
                    // A melody with a null or blank path is kept without a mime check. Otherwise,
                    // the mime type of its path must be in MimeTypeSupported.
                    path.isNullOrBlank() || MimeTypeSupported.has(MediaUtils.getMimeType(path))
                }
                    // Отфильтровываем треки с длительностью меньше 10
                    .filter { (it.duration ?: 0) >= 10 }
                    // Сортируем по алфавиту
                    .sortedBy { it.title }

            }
    }

    override fun getMelodyPathByUri(uri: Uri): Single<String> {
        return mediaDatasource.getPathByUri(uri).toSingle()
    }

    /**
     * The title is formatted first, then cut to at most 25 characters. A 40-character title keeps
     * its first 25, a 10-character one stays whole, and a blank one is returned as is.
     */
    override fun getMelodyTitle(uri: Uri): Single<String> {
        return mediaDatasource.getSongTitle(uri)
            .map(MediaUtils::formatSongTitle)
            .map { title ->
                if (title.isBlank()) title else title.substring(0, Math.min(25, title.length));
            }
    }

    override fun isSupportedAudio(audioUri: Uri) = Single.just(audioUri)
            .flatMap { mediaDatasource.getMimeType(it) }
            .map { MimeTypeSupported.has(it) }

    override fun getImagesUris(): Single<List<Uri>> = mediaDatasource.getImagesUris()

}
