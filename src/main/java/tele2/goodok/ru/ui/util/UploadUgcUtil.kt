/*
 * Uploads a melody made by the user for the current subscriber as a chain of Rx steps. Both public
 * entry points feed getUploadProcessCompletable. It fetches the msisdn, checks the profile melody
 * count and the user-content count against their limits, and then creates an .m4a file and passes
 * it to the repository upload. The file step is a deferred Single, so nothing is written unless
 * both checks complete.
 */
package tele2.goodok.ru.ui.util

import android.content.Context
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import tele2.goodok.ru.data.entity.enums.LoaderError
import tele2.goodok.ru.data.entity.soundfile.SoundFile
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.domain.exception.AppException
import tele2.goodok.ru.utils.MediaUtils

class UploadUgcUtil(
        private val context: Context,
        private val userProfileRepository: UserProfileRepository,
        private val userContentRepository: UserContentRepository) {

    /**
     * The whole sound is uploaded. Start is 0, and duration is samples divided by rate: 441000
     * samples at 44100 Hz gives 10 seconds. Float division keeps fractions, and a sampleRate of 0
     * gives Infinity or NaN rather than an exception.
     */
    fun getUploadUgcCompletable(file: SoundFile, melodyTitle: String): Completable {
        val startTime = 0f
        val duration = file.numSamples.toFloat() / file.sampleRate

        return getUploadProcessCompletable(
                startTime,
                duration,
                melodyTitle,
                getCreateFileFromSoundFileSingle(melodyTitle, file)
        )
    }

    /**
     * Copies the given file to a new ringtone path before upload. startTime and duration go to the
     * upload call unchanged.
     */
    fun getUploadFileCompletable(file: File,
                                 startTime: Float,
                                 duration: Float,
                                 melodyTitle: String): Completable {
        return getUploadProcessCompletable(
                startTime,
                duration,
                melodyTitle,
                getCreateFileFromFileSingle(melodyTitle, file)
        )
    }

    private fun getUploadProcessCompletable(startTime: Float,
                                            duration: Float,
                                            melodyTitle: String,
                                            fileCreator: Single<File>): Completable {
        // Order matters here. A failing limit check ends the chain with an error before
        // fileCreator is subscribed, so no file is created or copied in that case.
        return userProfileRepository.getUserMsisdn().flatMapCompletable { msisdn ->
            getCheckAbonentMelodiesCompletable(msisdn)
                    .andThen(getCheckUgcCompletable(msisdn))
                    .andThen(fileCreator)
                    .flatMapCompletable { destFile ->
                        userContentRepository.getUploadCompletable(
                                msisdn, melodyTitle, destFile, startTime, duration)
                    }
        }
    }

    private fun getCheckAbonentMelodiesCompletable(msisdn: String): Completable {
        return getAbonentMelodiesCountSingle(msisdn)
                .flatMapCompletable {
                    // The comparison is strictly greater-than, so a count of 50 passes and 51
                    // fails with MAX_MELODY.
                    return@flatMapCompletable if(it > MAX_MELODY_COUNT)
                        Completable.error(AppException(MAX_MELODY))
                    else Completable.complete()
                }
    }

    private fun getAbonentMelodiesCountSingle(msisdn: String): Single<Int> {
        return userContentRepository.getProfileMelodiesCount(msisdn)
    }

    private fun getCheckUgcCompletable(msisdn: String): Completable {
        return getAbonentUgcCountSingle(msisdn)
                .flatMapCompletable {
                    // The same rule applies with a limit of 10, so a count of 11 fails with
                    // UGC_FULL.
                    return@flatMapCompletable if(it > MAX_UGC_COUNT)
                        Completable.error(AppException(UGC_FULL))
                    else Completable.complete()
                }
    }

    private fun getAbonentUgcCountSingle(msisdn: String): Single<Int> {
        return userContentRepository.getProfileUgcMelodiesCount(msisdn)
                .onErrorResumeNext {
                    // An AppException whose message equals LoaderError.EMPTY is treated as having
                    // no items yet, so the count becomes 0 and the check passes. Any other error
                    // is passed on unchanged.
                    return@onErrorResumeNext if(it is AppException
                            && it.appMessage == LoaderError.EMPTY.toString()) {
                        Single.just(0)
                    } else {
                        Single.error(it)
                    }
                }
    }

    private fun getCreateFileFromSoundFileSingle(melodyTitle: String,
                                                 soundFile: SoundFile): Single<File> {
        return getCreateFileNameSingle(melodyTitle)
                .map { path -> File(path) }
                .doOnSuccess { file ->
                    soundFile.WriteFile(file, 0f, soundFile.numSamples.toFloat() / soundFile.sampleRate)
                }
    }

    private fun getCreateFileFromFileSingle(melodyTitle: String,
                                            file: File): Single<File> {
        return getCreateFileNameSingle(melodyTitle)
                .map { path -> File(path) }
                .doOnSuccess { copy(file, it) }
    }

    private fun getCreateFileNameSingle(melodyTitle: String): Single<String> {
        return Single.fromCallable {
            // The file name is built when the Single is subscribed, not when the chain is
            // assembled.
            MediaUtils.makeRingtoneFilename(melodyTitle, ".m4a", context)
        }
    }

    @Throws(IOException::class)
    fun copy(src: File, dst: File) {
        FileInputStream(src).use { inStream ->
            FileOutputStream(dst).use { outStream ->
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at the end of the stream, which ends the loop. Each chunk of up
                // to 1024 bytes is written with its actual length. The use blocks close both
                // streams even on failure, output first.
                while (inStream.read(buf).also { len = it } > 0) {
                    outStream.write(buf, 0, len)
                }
            }
        }
    }

    companion object {
        const val MAX_MELODY = "MAX_MELODY"
        const val MAX_MELODY_COUNT = 50
        const val SUCCESS = "SUCCESS"
        const val UGC_FULL = "UGC_FULL"
        const val MAX_UGC_COUNT = 10
    }
}
