/*
 * Validates a chosen audio file, previews a selected range of it and uploads that range once
 * authorization and service checks pass. initializeData stores the title and uri, and each
 * onResume checks read permission and then re-runs parseMelody. parseMelody resolves the path,
 * title, file size and duration through a Single pipeline, and only a file that passes its limits
 * sets filePath, which gates both playback and upload. Preview playback shares mediaPlayer, the
 * range-bar positions and a one-second progress ticker, and takes audio focus on start and gives
 * it up on stop. Upload goes through title, duration, network, authorization and service-state
 * checks. The service-activation and melody-limit paths end by calling performUploadFile again, so
 * every check runs anew.
 */
package tele2.goodok.ru.ui.activity.uploadoldugc

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build

import androidx.core.content.ContextCompat

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit

import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.ServiceState
import tele2.goodok.ru.data.entity.enums.GudokMelodyType
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.activity.uploadugc.UploadUGCActivty
import tele2.goodok.ru.ui.base.isNullOrDisposed
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.RbtUtil
import tele2.goodok.ru.ui.util.UploadUgcUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil
import tele2.goodok.ru.utils.MediaUtils
import tele2.goodok.ru.utils.TextUtils
import tele2.goodok.ru.utils.filterToMelodyTitle

class UploadOldUgcPresenterImpl(
    private val context: Context,
    private val networkManager: NetworkManager,
    private val resourcesRepository: ResourcesRepository,
    private val deviceContentRepository: DeviceContentRepository,
    private val userProfileRepository: UserProfileRepository,
    private val audioManager: AudioManager,
    private val uploadUgcUtil: UploadUgcUtil,
    private val userServiceStateUtil: UserServiceStateUtil,
    private val gudokActivateUtil: GudokActivateUtil,
    private val rbtUtil: RbtUtil,
    userContentRepository: UserContentRepository
) : AbstractUploadOldUgcPresenter(
    userProfileRepository,
    userContentRepository
), AudioManager.OnAudioFocusChangeListener {

    private var paramsTitle: String? = null
    private var uri: Uri? = null

    /**
     * Set only after parseMelody accepts the file; while null, startPlaying and performUploadFile
     * show a generic error instead.
     */
    private var filePath: String? = null

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Range-bar positions in seconds; they are multiplied by 1000 wherever the player needs
     * milliseconds.
     */
    private var startPosition = 0
    private var endPosition = 0
    /**
     * Length of the selected range in milliseconds and the maximum of the progress bar; for
     * example, range 5..35 gives 30000.
     */
    private var melodyDuration = 0
    /**
     * Milliseconds played since startPosition, not since the start of the file.
     */
    private var currentProgress = 0
    private var isPlaying = false
    /**
     * Null or disposed means no ticker is running; setupProgressDisposable relies on this to avoid
     * starting a second one.
     */
    private var progressDisposable: Disposable? = null

    /**
     * Re-checked on every read, so a permission granted or revoked while paused is seen on the
     * next resume.
     */
    private val readStoragePermissionGranted: Boolean
        get() = ContextCompat.checkSelfPermission(
            context,
            UploadUGCActivty.READ_PERMISSION
        ) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * Keeps the flag, the view toggle and the progress ticker in step: true starts the ticker and
     * false disposes it.
     */
    private fun setPlaying(value: Boolean) {
        this.isPlaying = value
        viewState.notifyToggleChanged(value)
        if (value)
            setupProgressDisposable()
        else
            stopProgressDisposable()
    }

    private fun setCurrentProgress(value: Int) {
        this.currentProgress = value
        viewState.setPlayingProgress(currentProgress, melodyDuration)
    }

    override fun initializeData(
        title: String?,
        uri: Uri,
    ) {
        this.paramsTitle = title
        this.uri = uri
    }

    override fun onResume() {
        super.onResume()
        checkPermission()
    }

    private fun checkPermission() {
        // Below API 23 no runtime grant is needed, so parsing starts at once; because onResume
        // calls this, the file is re-parsed on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !readStoragePermissionGranted) {
            viewState.requestExternalStoragePermission()
        } else {
            parseMelody()
        }
    }

    private fun parseMelody() {
        // Uri stays null when initializeData was not called before the first resume.
        if (uri == null) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            return
        }
        viewState.showProgress()
        val melodyPath = deviceContentRepository.getMelodyPathByUri(uri!!)
        // An explicit title wins; otherwise the title comes from the content uri, and a blank one
        // is replaced by the default record name.
        val title =
            if (paramsTitle.isNullOrEmpty()) {
                deviceContentRepository.getMelodyTitle(uri!!)
                    .map { if (it.isBlank()) getDefaultMelodyTitle() else it }
            } else {
                // Drops an ".mp3" extension and limits the title to 25 characters
                val splitName = Single.fromCallable {
                    paramsTitle?: throw IllegalArgumentException()
                    val split = paramsTitle!!.split("\\.".toRegex())
                    // The type is the text after the last dot. For "song.mp3", split gives
                    // ["song", "mp3"], the last four characters are cut to leave "song", which is
                    // then filtered and capped at 25 characters. The comparison is case-sensitive,
                    // so "SONG.MP3" takes the else branch.
                    val type = if (split.isEmpty()) null else split[split.size - 1]
                    when (type) {
                        null -> getDefaultMelodyTitle()
                        "mp3" -> {
                            val withoutMp3 = paramsTitle!!.substring(0, paramsTitle!!.length - 4)
                            val filterTitle = withoutMp3.filterToMelodyTitle
                            filterTitle.substring(0, Math.min(25, filterTitle.length))
                        }

                        else -> {
                            val filterTitle = paramsTitle!!.filterToMelodyTitle
                            filterTitle.substring(0, Math.min(25, filterTitle.length))
                        }
                    }
                }
                splitName
            }

        // Zips path and title, then reads the file length and the duration from that path and
        // packs all four into a ParseResult.
        val source: Single<ParseResult> =
            Single.zip(
                melodyPath,
                title
            ) { path, t -> Pair(path, t) }
                .flatMap { (first, second) ->
                    Single.zip(
                        Single.fromCallable {
                            val file = File(first)
                            file.length()
                        },
                        Single.fromCallable<Int> {
                            // The probe player is released in finally even when setDataSource or
                            // prepare throws; the exception then reaches the error callback below.
                            val player = MediaPlayer()
                            try {
                                player.apply {
                                    this.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                    this.setDataSource(first)
                                    this.prepare()
                                }
                                player.duration
                            } finally {
                                player.release()
                            }
                        }
                    ) { length, duration -> Triple(length, duration, second) }
                        .map { (length, duration, title1) ->
                            ParseResult(
                                title1,
                                first,
                                length,
                                duration
                            )
                        }
                }

        // Checks run in order: minimum size, maximum size, then minimum duration, with
        // FILE_MIN_DURATION given in seconds and compared in milliseconds. Only a file passing all
        // three is stored.
        executeSingle(source, { (title, path, fileLength, duration) ->
            viewState.hideProgress()
            if (fileLength <  FILE_MIN_SIZE) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_min_file_size))
            } else if (fileLength > FILE_MAX_SIZE) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_max_file_size))
            } else 
            if (duration < FILE_MIN_DURATION * 1000) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_min_duration))
            } else {
                filePath = path
                viewState.onMelodyLoaded(title, duration, path)
            }
        }, {
            viewState.hideProgress()
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
        })
    }

    private fun getDefaultMelodyTitle(): String {
        return resourcesRepository.getString(R.string.default_record_name)
    }

    /**
     * Releases the player and resets progress, so coming back always starts playback afresh from
     * startPosition.
     */
    override fun onPause() {
        stopPlaying(true)
        super.onPause()
    }

    override fun onDestroy() {
        abandonAudioFocus()
        super.onDestroy()
    }

    /**
     * Also the re-entry point after service activation and the melody-limit check, so it validates
     * everything each time it is called.
     */
    override fun performUploadFile(melodyTitle: String, start: Float, duration: Float) {
        if (filePath == null) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            return
        }

        if (TextUtils.wrongTitle(melodyTitle)) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_ugc_title_empty))
            return
        }

        if (!MediaUtils.checkSongTitle(melodyTitle)) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_ugc_title))
            return
        }

        // checkMelodyDuration shows its own error dialog when it returns false.
        if (checkMelodyDuration(duration)) {
            if (networkManager.isNetworkAvailable()) {
                executeSingle(userProfileRepository.isAuthorized(), { isAuthorized: Boolean ->
                    if (isAuthorized) {
                        updateServiceStatus(melodyTitle, start, duration)
                    } else {
                        viewState.openAuthorization()
                    }
                })
            } else {
                viewState.showNetworkAlert()
            }
        }
    }

    /**
     * Duration is in seconds and must lie in (10, 40]: 10 is rejected as short, 40 is accepted and
     * 40.5 is rejected as long.
     */
    private fun checkMelodyDuration(duration: Float): Boolean {
        if (duration > 40) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.melody_part_long))
            return false
        }
        if (duration <= 10) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.melody_part_short))
            return false
        }
        return true
    }

    private fun updateServiceStatus(title: String, start: Float, duration: Float) {
        viewState.showProgress()
        // Refreshes the service state first, then reads the local state and the authorization flag
        // with msisdn together.
        val single: Single<Triple<Boolean, String?, ServiceState>> =
            userServiceStateUtil.getLoadServiceStateCompletable().andThen(
                Single.zip(
                    userServiceStateUtil.getLocalServiceStateSingle(),
                    userProfileRepository.getAuthorizedWithMsisdn()
                ) { state: ServiceState, (first, second): Pair<Boolean, String?> ->
                    Triple(
                        first,
                        second,
                        state
                    )
                }
            )
        executeSingle(single, { (authorized, msisdn, state) ->
            checkAndUploadMelody(
                title,
                start,
                duration,
                authorized,
                msisdn,
                state
            )
        },
            {
                viewState.hideProgress()
                val error = parseErrorFromThrowable(it)
                // The parsed error is matched with its surrounding double quotes included,
                // ignoring case.
                if ("\"ACCESS_DENIED\"".equals(error, true)) {
                    viewState.showAccessDeniedDialog()
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.common_activate_error))
                }
            })
    }

    private fun checkAndUploadMelody(
        title: String,
        start: Float,
        duration: Float,
        authorized: Boolean,
        phone: String?,
        state: ServiceState
    ) {
        val path = this.filePath ?: return
        if (!authorized) {
            viewState.hideProgress()
            viewState.openAuthorization()
            return
        }
        // Destructures the first three components of ServiceState. Upload proceeds when isAndroid
        // is set, or when both isCouple and isActive are set.
        val (isActive, isAndroid, isCouple) = state
        if (((isCouple && isActive) || isAndroid)) {
            if (networkManager.isNetworkAvailable()) {
                uploadFile(title, start, duration, File(path))
            } else {
                viewState.hideProgress()
                viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
            }
        } else {
            viewState.hideProgress()
            // Otherwise the view is asked to confirm activation and is shown the user's masked
            // phone number.
            executeSingle(
                userProfileRepository.getUserMsisdn().map(TextUtils::maskPhone),
                { viewState.showConfirmDialogActivateService(it) })
        }
    }

    override fun onActivateGudokAccepted(melodyTitle: String, start: Float, duration: Float) {
        loadRbtMelodies(melodyTitle, start, duration)
    }

    /**
     * Fetches the user's current melodies so the count limits can be checked before retrying the
     * upload.
     */
    private fun loadRbtMelodies(title: String, start: Float, duration: Float) {
        if (!networkManager.isNetworkAvailable()) {
            showBadInternetError()
            return
        }
        viewState.showProgress()
        executeSingle(rbtUtil.getLoadRbtMelodiesSingle(), { melodies: List<RbtMelody> ->
            viewState.hideProgress()
            checkMelodies(melodies, title, start, duration)
        }) { t: Throwable ->
            viewState.hideProgress()
            val error = parseErrorFromThrowable(t)
            if ("\"ACCESS_DENIED\"".equals(error, true)) {
                viewState.showAccessDeniedDialog()
            } else {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            }
        }
    }

    private fun checkMelodies(
        melodies: List<RbtMelody>,
        title: String,
        start: Float,
        duration: Float
    ) {
        // Ten or more melodies of UGC type (matched to the enum name ignoring case) block the
        // upload first; otherwise 50 or more melodies in total do. For example, 9 UGC out of 50
        // total gives much_statuses.
        val melodiesCount = melodies.size
        val oldUgcMelodiesCount =
            melodies.count { melody: RbtMelody -> GudokMelodyType.UGC.name.equals(melody.type, true) }
        if (oldUgcMelodiesCount >= 10) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_ugc))
        } else if (melodiesCount >= 50) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.much_statuses))
        } else {
            performUploadFile(title, start, duration)
        }
    }

    private fun showBadInternetError() {
        viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
    }

    /**
     * Second step of the activation chain: basic activation, then this plus activation, then
     * performUploadFile. A failure at either step goes to connectionError.
     */
    private fun getActivateGudokPlus(title: String, start: Float, duration: Float) {
        executeCompletable(
            gudokActivateUtil.getActivateGudokPlusCompletable(),
            {
                viewState.hideProgress()
                performUploadFile(title, start, duration)
            }
        ) { t: Throwable -> connectionError(t) }
    }

    override fun activateGudokAndUpload(melodyTitle: String, start: Float, duration: Float) {
        viewState.showProgress()
        executeCompletable(
            gudokActivateUtil.getActivateGudokCompletable(),
            {
                getActivateGudokPlus(melodyTitle, start,
                    duration)
            },
            { t: Throwable -> connectionError(t) })
    }

    private fun connectionError(t: Throwable) {
        viewState.hideProgress()
        val error = parseErrorFromThrowable(t)
        if ("\"ACCESS_DENIED\"".equals(error, true)) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
        }
    }

    private fun uploadFile(
        title: String,
        start: Float,
        duration: Float,
        file: File
    ) {
        // Start and duration are passed on in seconds, as they arrived from the view.
        executeCompletable(
            uploadUgcUtil.getUploadFileCompletable(file, start, duration, title),
            {
                viewState.hideProgress()
                viewState.onUploadedSuccess()
            }
        ) { t: Throwable -> onUploadError(t) }
    }

    /**
     * Maps the known server codes to specific dialogs; any other error shows the generic upload
     * error.
     */
    private fun onUploadError(t: Throwable) {
        viewState.hideProgress()
        val error = parseErrorFromThrowable(t)
        if ("\"ACCESS_DENIED\"".equals(error, true)) {
            viewState.showAccessDeniedDialog()
        } else if ("MAX_MELODY".equals(error, true)) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_melody))
        } else if ("UGC_FULL".equals(error, true)) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_ugc))
        } else {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_upload_error))
        }
    }

    override fun onPermissionGranted() {
        parseMelody()
    }

    /**
     * Any range change stops a running preview and resets progress, so the next play starts at the
     * new start position; for example, 5..35 sets melodyDuration to 30000.
     */
    override fun onRangeBarChanged(startPosition: Int, endPosition: Int) {
        this.endPosition = endPosition
        this.startPosition = startPosition
        this.melodyDuration = (endPosition - startPosition) * 1000
        if (isPlaying) {
            stopPlaying(true)
        }
    }

    override fun togglePlayer() {
        if (isPlaying) {
            pausePlaying()
        } else {
            startPlaying()
        }
    }

    private fun startPlaying() {
        if (filePath == null) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            return
        }
        // An existing player means playback was only paused, so it resumes from where it stopped
        // without seeking.
        if (mediaPlayer != null) {
            mediaPlayer?.start()
            setPlaying(true)
            return
        }

        val player = MediaPlayer().apply {
            this.setAudioStreamType(AudioManager.STREAM_MUSIC)
            this.setDataSource(filePath!!)
            // On natural end, progress goes to zero and the player is released without a second
            // reset.
            this.setOnCompletionListener {
                setCurrentProgress(0)
                stopPlaying(false)
            }
        }

        // Audio focus is requested before prepare, and its result is not checked. Any failure
        // releases this player and resets state, leaving mediaPlayer null so the next start builds
        // a new one.
        try {
            requestAudioFocus()
            player.prepare()
            player.seekTo(startPosition * 1000)
            player.start()
            setPlaying(true)
        } catch (e: Exception) {
            player.release()
            stopPlaying(true)
            return
        }

        // Stored only after a successful start, so a failed prepare never leaves a half-built
        // player behind.
        mediaPlayer = player
    }

    private fun pausePlaying() {
        if (isPlaying) {
            mediaPlayer?.pause()
            setPlaying(false)
        }
    }

    /**
     * Clearing mediaPlayer forces the next startPlaying to build a new player and seek to
     * startPosition, rather than resuming.
     */
    private fun stopPlaying(clearPlayingProgress: Boolean) {
        mediaPlayer?.release()
        mediaPlayer = null
        abandonAudioFocus()
        setPlaying(false)
        if (clearPlayingProgress) {
            setCurrentProgress(0)
        }
    }

    /**
     * Returns early while a ticker is active; doFinally clears the reference on dispose so the
     * next start can create one.
     */
    private fun setupProgressDisposable() {
        if (progressDisposable.isNullOrDisposed().not()) {
            return
        }
        val observable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .doFinally { progressDisposable = null }
        progressDisposable = executeObservable(observable, {
            // Progress is the player position minus the range start; for example, start 5 s and
            // position 12000 give 7000. Once it reaches melodyDuration, playback stops and resets,
            // so the preview never runs past the range end.
            setCurrentProgress((mediaPlayer?.currentPosition ?: 0) - startPosition * 1000)
            if (currentProgress >= melodyDuration) {
                stopPlaying(true)
            }
        })
    }

    private fun stopProgressDisposable() {
        progressDisposable?.dispose()
    }

    /**
     * Broadcasts a pause command to music players that are already active, then returns whether
     * focus was granted.
     */
    private fun requestAudioFocus(): Boolean {
        if (audioManager.isMusicActive) {
            context.sendBroadcast(
                Intent("com.android.music.musicservicecommand").putExtra(
                    "command",
                    "pause"
                )
            )
        }
        return audioManager.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(this)
    }

    /**
     * Only permanent focus loss stops playback; transient losses and ducking are ignored.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            abandonAudioFocus()
            if (isPlaying) {
                stopPlaying(true)
            }
        }
    }
}
