/*
 * Builds a reactive chain that loads a ringtone record, downloads its audio file, registers it
 * with the device and saves the resulting uri back. Each step starts only after the previous one
 * succeeds. The companion functions derive the remote address and the local target path.
 */
package tele2.goodok.ru.ui.util

import android.os.Environment
import io.reactivex.rxjava3.core.Single
import java.io.File
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.ui.base.doOnSuccessCompletable
import tele2.goodok.ru.utils.TextUtils

class FileDownloadUtil(
    private val userContentRepository: UserContentRepository,
    private val deviceContentRepository: DeviceContentRepository
) {

    fun getDownloadRingtoneSingle(
        id: Long,
        mmpid: Long,
        melodyName: String,
        artistName: String
    ): Single<RingtoneLocalMelody> = userContentRepository.getRingtone(id, mmpid, melodyName, artistName)
        .flatMap { ringtone ->
            // Download the file, register it as a device ringtone, then store the resulting uri
            userContentRepository.downloadFileForRingtone(ringtone)
                .andThen(deviceContentRepository.createRingtone(ringtone))
                .map { uri ->
                    ringtone.ringtoneUriString = uri.toString()
                    // The same ringtone instance is changed and re-emitted, so the object passed
                    // to updateRingtone and the one returned both carry the uri.
                    ringtone
                }.doOnSuccessCompletable(userContentRepository::updateRingtone)
        }

    companion object {

        /**
         * The id becomes the file name, so id 42 gives an address ending in 42.mp3.
         */
        fun createFileUrl(
            id: Long
        ): String = "https://content-api.example/melody/demo_mp3/$id.mp3"

        fun createFilePath(
            mmpid: Long,
            melodyName: String,
            artistName: String
        ): String {
            val ringtonesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)
            val filename = TextUtils.prepareRingtoneName(artistName, melodyName, mmpid)
            // The full path is the public Ringtones folder, the platform separator, then the name
            // that TextUtils builds from artist, melody and mmpid.
            val fileFullName = ringtonesFolder.toString() + File.separator + filename
            return fileFullName
        }
    }
}
