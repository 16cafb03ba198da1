/*
 * Drives a screen that takes an audio file given by uri, checks it and uploads a trimmed slice of
 * it. The uri comes in through initializeData, and onResume then checks the read-storage
 * permission, asking the view for it when it is missing; onPermissionGranted continues along the
 * same path. parseMelody resolves the file path and title together, decodes the audio with
 * SoundFile, checks its size and length, and stores the path. performUploadFile later validates
 * the title and the network before uploading. The melodyParsed flag limits parsing to one run, and
 * it is reset only if that run is disposed.
 */
package tele2.goodok.ru.ui.activity.uploadugc

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import androidx.core.content.ContextCompat

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction

import java.io.File

import moxy.InjectViewState

import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.soundfile.SoundFile
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.UploadUgcUtil
import tele2.goodok.ru.utils.MediaUtils

@InjectViewState
class UploadUgcPresenterImpl(private val context: Context,
                             private val resourcesRepository: ResourcesRepository,
                             private val deviceContentRepository: DeviceContentRepository,
                             private val uploadUgcUtil: UploadUgcUtil,
                             private val networkManager: NetworkManager,
                             userProfileRepository: UserProfileRepository,
                             userContentRepository: UserContentRepository
) : AbstractUploadUgcPresenter(userProfileRepository, userContentRepository), SoundFile.ProgressListener {

    private var uri: Uri? = null
    /**
     * Set only after a file passes every check, so performUploadFile shows the common alert until
     * then.
     */
    private var filePath: String? = null

    /**
     * Set before parsing starts and cleared only by doOnDispose, so a file that fails or is
     * rejected is not parsed again on later resumes.
     */
    private var melodyParsed = false

    private val readStoragePermissionGranted: Boolean
        get() = ContextCompat.checkSelfPermission(context, UploadUGCActivty.READ_PERMISSION) == PackageManager.PERMISSION_GRANTED

    private val defaultMelodyTitle: String
        get() = resourcesRepository.getString(R.string.default_record_name)

    override fun initializeData(uri: Uri) {
        this.uri = uri
    }

    override fun onResume() {
        super.onResume()
        // The melody is parsed only once, so later resumes keep the user's edits. A parse cut off
        // by the screen's destruction runs again.
        if (!melodyParsed) checkPermission()
    }

    private fun checkPermission() {
        // Runtime permissions exist only from API 23 (M). Older devices skip the request and parse
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !readStoragePermissionGranted) {
            viewState.requestExternalStoragePermission()
        } else {
            parseMelody()
        }
    }

    override fun onPermissionGranted() {
        parseMelody()
    }

    private fun parseMelody() {
        // The local copy lets Kotlin smart-cast the mutable field to non-null.
        val uri = uri
        if (uri == null) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            return
        }

        melodyParsed = true
        viewState.showProgress()
        // zip waits for both the path and the title. A blank title is replaced by the default
        // record name, and the path is then decoded through SoundFile.create with this presenter
        // as the progress listener.
        executeSingle(Single.zip(deviceContentRepository.getMelodyPathByUri(uri),
                deviceContentRepository.getMelodyTitle(uri).map { if (it.isBlank()) defaultMelodyTitle else it },
                BiFunction { t1: String, t2: String -> Pair(t1, t2) })
                .flatMap { pair -> Single.just(pair.first).map { SoundFile.create(it, this) }.map { Triple(pair.first, pair.second, it) } }
                .doOnDispose { melodyParsed = false },
                {
                    viewState.hideProgress()
                    val sndFile = it.third
                    when {
                        // The checks run in order, so a file that is both undersized and too short
                        // reports only the size error.
                        sndFile.fileSizeBytes < FILE_MIN_SIZE -> viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_min_file_size))
                        sndFile.fileSizeBytes > FILE_MAX_SIZE -> viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_max_file_size))
                        // numSamples / sampleRate gives the length in seconds, compared with 10.
                        // For example, 300000 samples at 44100 Hz is about 6.8 seconds and is
                        // rejected.
                        sndFile.numSamples / sndFile.sampleRate < FILE_MIN_DURATION -> viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_min_duration))
                        else -> {
                            filePath = it.first
                            viewState.onMelodyLoaded(it.second, sndFile)
                        }
                    }
                },
                {
                    viewState.hideProgress()
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                })
    }

    /**
     * Always returns true and ignores both the fraction and the amplitude.
     */
    override fun reportProgress(fractionComplete: Double, amp: Double): Boolean {
        return true
    }

    override fun performUploadFile(melodyTitle: String, start: Float, duration: Float) {
        val path = filePath
        if (path == null) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            return
        }

        // A rejected title stops the upload before the network is checked.
        if (!MediaUtils.checkSongTitle(melodyTitle))
            viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_ugc_title))
        else {
            val file = File(path)
            if (networkManager.isNetworkAvailable()) uploadFile(melodyTitle, start, duration, file) else viewState.showNetworkAlert()
        }
    }

    private fun uploadFile(melodyTitle: String, start: Float, duration: Float, file: File) {
        viewState.showProgress()
        // The start and duration chosen on screen are passed with the file and title, and failures
        // go to onUploadError.
        executeCompletable(uploadUgcUtil.getUploadFileCompletable(file, start, duration, melodyTitle), {
            viewState.hideProgress()
            viewState.onUploadedSuccess()
        }, this::onUploadError)
    }

    private fun onUploadError(th: Throwable) {
        viewState.hideProgress()
        val errorMessage = parseErrorFromThrowable(th)

        // Matching ignores case. The access-denied code is compared with its surrounding double
        // quotes, while the other two codes are bare; any other message, including null, gets the
        // generic upload error.
        when {
            "\"ACCESS_DENIED\"".equals(errorMessage, true) -> viewState.showAccessDeniedDialog()
            "MAX_MELODY".equals(errorMessage, true) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_melody))
            "UGC_FULL".equals(errorMessage, true) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_ugc))
            else -> viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_upload_error))
        }
    }

    companion object {
        /**
         * Size bounds are in bytes: 15 * 1024 = 15360 at least and 10 * 1024 * 1024 = 10485760 at
         * most. The duration bound is in seconds.
         */
        private const val FILE_MIN_SIZE = 15 * 1024
        private const val FILE_MAX_SIZE = 10 * 1024 * 1024
        private const val FILE_MIN_DURATION = 10
    }
}
