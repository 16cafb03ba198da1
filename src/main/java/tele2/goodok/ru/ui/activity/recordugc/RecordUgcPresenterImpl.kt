/*
 * Drives a screen that records a clip from the microphone, plays it back and uploads it under a
 * title. A toggle flips isRecording and starts getRecordSingle, whose callback feeds
 * recordProgressSubject and hands the flag back to SoundFile.record. The finished clip gets a
 * numbered default title and is kept only if it lasts at least 10 seconds. Playback uses a
 * SamplePlayer built on first play, a once-a-second progress watcher and audio focus. Saving
 * checks the title, network, authorization and service state before uploading, and the activation
 * step re-enters performSaveMelody. onPause drops the recording flag and the player, and onResume
 * re-checks the microphone permission.
 */
package tele2.goodok.ru.ui.activity.recordugc

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import moxy.InjectViewState

import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.ServiceState
import tele2.goodok.ru.data.entity.soundfile.SoundFile
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.player.SamplePlayer
import tele2.goodok.ru.ui.base.isNullOrDisposed
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.UploadUgcUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil
import tele2.goodok.ru.utils.TextUtils

@InjectViewState
class RecordUgcPresenterImpl(private val context: Context,
                             private val networkManager: NetworkManager,
                             private val resourcesRepository: ResourcesRepository,
                             private val userProfileRepository: UserProfileRepository,
                             private val localSettingsRepository: LocalSettingsRepository,
                             private val audioManager: AudioManager,
                             private val uploadUgcUtil: UploadUgcUtil,
                             private val userServiceStateUtil: UserServiceStateUtil,
                             private val gudokActivateUtil: GudokActivateUtil,
                             userContentRepository: UserContentRepository)
    : AbstractRecordUgcPresenter(userProfileRepository, userContentRepository), AudioManager.OnAudioFocusChangeListener, SamplePlayer.OnCompletionListener {

    /**
     * Carries recorder progress values. onResume maps them to Int for the view, and
     * startOrStopRecording watches the same stream to end a take once a value reaches 40.
     */
    private val recordProgressSubject = PublishSubject.create<Double>()

    @Volatile
    private var isRecording: Boolean = false

    /**
     * Only CANCEL and RECORDED are ever stored here, because setState ignores any other value.
     */
    private var state: State = State.CANCEL

    private var recordDisposable: Disposable? = null

    private var recordStopDisposable: Disposable? = null

    private var soundFile: SoundFile? = null

    /**
     * Both hold whole seconds: the duration is samples divided by sample rate, and the progress is
     * the player position in milliseconds divided by 1000.
     */
    private var playerDuration = 0

    private var playerProgress = 0

    private var isPlaying: Boolean = false

    /**
     * Set when the watcher sees playback reach the end. It is passed to the next player.start and
     * cleared once that start succeeds.
     */
    private var needFlushPlayer: Boolean = false

    private var player: SamplePlayer? = null

    private var playerProgressDisposable: Disposable? = null

    private var melodyTitle: String = defaultMelodyTitle

    /**
     * Set from the permission result; a denial makes the next onResume close the screen instead of
     * checking again.
     */
    private var permissionNotGrantedByUser = false

    private fun setState(value: State) {
        // RECORDED is honoured only when a clip is present; without one the presenter falls back
        // to CANCEL, so the view never gets a recorded state with no file.
        when (value) {
            State.RECORDED -> {
                val soundFile = this.soundFile
                if (soundFile == null) {
                    state = State.CANCEL
                    setCancelState()
                } else {
                    state = State.RECORDED
                    setRecordedState(melodyTitle, soundFile)
                }
            }
            State.CANCEL -> {
                state = value
                setCancelState()
            }
            else -> {
                // ignore
            }
        }
    }

    private fun setPlaying(playing: Boolean) {
        isPlaying = playing
        viewState.switchPlayButton(playing)
        // The progress watcher runs only while playing on a resumed screen; any other combination
        // disposes it.
        if (playing && isResumed) {
            startPlayerProgressWatcher()
        } else {
            stopPlayerProgressWatcher()
        }
    }

    private fun setPlayerProgress(playerProgress: Int) {
        this.playerProgress = playerProgress
        viewState.playerProgress(playerProgress, playerDuration)
    }

    private fun setRecording(recording: Boolean) {
        isRecording = recording
        viewState.switchRecording(recording)
    }

    override fun onResume() {
        super.onResume()
        if (permissionNotGrantedByUser) {
            viewState.close()
        } else {
            checkMicPermission()
        }
        // Subscribed again on each resume; progress doubles are truncated to Int before reaching
        // the view.
        executeObservable(recordProgressSubject.map { progress -> progress.toInt() }, viewState::recordProgress)
    }

    override fun onPause() {
        super.onPause()
        // The record callback returns this flag, so clearing it here ends an active take when the
        // screen is left.
        setRecording(false)
        if (state == State.RECORDED) {
            // Playback is paused and the player discarded; the next play builds a new SamplePlayer
            // from the kept clip.
            handlePause()
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        soundFile?.clear()
        abandonAudioFocus()
        releasePlayer()
    }

    private fun setRecordedState(melodyTitle: String, soundFile: SoundFile) {
        viewState.setRecordedState(melodyTitle, soundFile)
    }

    private fun setCancelState() {
        // Resets the play bar to 0 of 0 seconds and tears down playback before the view switches
        // back.
        setPlayerProgress(0)
        playerDuration = 0
        handlePause()
        releasePlayer()
        viewState.setCancelState()
    }

    private fun checkMicPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Whether this is the first request is passed to the dialog; if that lookup fails, the
            // dialog is shown with false.
            executeSingle(localSettingsRepository.isFirstRequestPermissionMic(),
                    viewState::showAccessMicDialog, { viewState.showAccessMicDialog(false) })
        }
    }

    override fun onPermissionGrantResult(granted: Boolean) {
        permissionNotGrantedByUser = !granted
    }

    private fun uploadUgc(soundFile: SoundFile, melodyTitle: String) {
        viewState.showProgress()
        executeCompletable(uploadUgcUtil.getUploadUgcCompletable(soundFile, melodyTitle), {
            viewState.hideProgress()
            viewState.onUploadSuccessful()
        }, {
            onUploadUgcFailed(it)
        })
    }

    private fun onUploadUgcFailed(t: Throwable?) {
        viewState.hideProgress()
        // The parsed error text picks the message. The access-denied comparison includes the
        // surrounding double quotes, so it matches only text that carries them.
        t.parseErrorFromThrowable().run {
            when {
                equals("MAX_MELODY", true) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_melody))
                equals("UGC_FULL", true) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_ugc))
                equals("\"ACCESS_DENIED\"", true) -> viewState.showAccessDeniedDialog()
                else -> viewState.showErrorDialog(resourcesRepository.getString(R.string.ugc_upload_error))
            }
        }
    }

    override fun performSaveMelody(title: String) {
        val soundFile = this.soundFile ?: return
        // Checks run in order and stop at the first failure: title format, allowed characters,
        // network, then authorization. Both title checks show the same message.
        when {
            TextUtils.wrongTitle(title) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_ugc_title_empty))
            !checkSongTitle(title) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_ugc_title_empty))
            !networkManager.isNetworkAvailable() -> viewState.showNetworkAlert()
            else -> executeSingle(userProfileRepository.isAuthorized(), { isAuthorized ->
                if (isAuthorized) {
                    loadServiceState(title, soundFile)
                } else {
                    viewState.authorizeForUpload()
                }
            })
        }
    }

    override fun onAuthSucceed(melodyTitle: String) {
        // Defers the retried save until startWhenResumed runs it, then repeats every check in
        // performSaveMelody with the given title.
        startWhenResumed {
            performSaveMelody(melodyTitle)
        }
    }

    private fun checkSongTitle(title: String): Boolean {
        val allowedSymbols = setOf(' ', '_', '-')
        // Letters, digits, space, underscore and hyphen pass, so 'My song-1' is accepted and
        // 'Song!' is rejected; an empty title passes this check.
        return title.all { it.isLetterOrDigit() || it in allowedSymbols }
    }

    private fun loadServiceState(title: String, soundFile: SoundFile) {
        viewState.showProgress()
        // Gets the authorization flag and number, runs the service-state load, then reads the
        // local service state, and combines all three into one Triple.
        executeSingle(userProfileRepository.getAuthorizedWithMsisdn()
                .flatMap { pair ->
                    userServiceStateUtil.getLoadServiceStateCompletable()
                            .andThen(userServiceStateUtil.getLocalServiceStateSingle())
                            .map { serviceState ->
                                Triple(pair.first, pair.second, serviceState)
                            }
                },
                { (isAuthorized, msisdn, state) -> checkAndUploadRecord(isAuthorized, msisdn, state, title, soundFile) },
                {
                    viewState.hideProgress()
                    processCommonError(it)
                })
    }

    private fun processCommonError(it: Throwable?) {
        if ("\"ACCESS_DENIED\"".equals(it.parseErrorFromThrowable(), true)) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.common_activate_error))
        }
    }

    private fun checkAndUploadRecord(isAuthorized: Boolean, msisdn: String?, state: ServiceState, name: String, soundFile: SoundFile) {
        viewState.hideProgress()
        // Only the first three components of the service state are used here.
        val (firstFlag, secondFlag, thirdFlag) = state
        when {
            !isAuthorized || msisdn.isNullOrBlank() -> viewState.authorizeForUpload()
            // Upload needs the third flag plus either of the first two. For example, (false,
            // false, true) or (true, true, false) leads to the activation dialog.
            !(thirdFlag && (firstFlag || secondFlag)) -> {
                // The save repeated after the activation takes this title.
                melodyTitle = name
                viewState.showActivateServiceDialog(msisdn)
            }
            networkManager.isNetworkAvailable() -> {
                uploadUgc(soundFile, name)
            }
            else -> {
                viewState.openError(0)
            }
        }
    }

    override fun onToggleClicked() {
        if (isResumed.not()) {
            return
        }
        // A toggle during a running take only clears the flag; startOrStopRecording then returns
        // because recordDisposable is still live.
        setRecording(!isRecording)
        startOrStopRecording()
    }

    private fun startOrStopRecording() {
        // A non-null, undisposed recordDisposable means a take is in progress, so no second
        // recording starts.
        if (recordDisposable.isNullOrDisposed.not()) {
            return
        }
        recordProgressSubject.onNext(0.0)
        // Auto-stop: the first progress value of 40 or more clears isRecording, which the record
        // callback hands back to the recorder.
        recordStopDisposable = executeMaybe(recordProgressSubject
                .filter { progress -> progress >= 40 }
                .firstElement(), { setRecording(false) })
        // The clip is zipped with the numbered title. doFinally disposes the auto-stop watcher and
        // nulls recordDisposable so the next toggle can start again. Any error returns the screen
        // to CANCEL.
        recordDisposable = executeSingle(getRecordSingle()
                .doFinally {
                    recordStopDisposable?.dispose()
                }
                .zipWith(getMelodyTitleSingle(), BiFunction { soundFile: SoundFile, title: String -> Pair(title, soundFile) })
                .doFinally {
                    recordDisposable = null
                },
                { (title, soundFile) -> onRecordedSuccess(title, soundFile) }, { setState(State.CANCEL) })
    }

    private fun getRecordSingle(): Single<SoundFile> {
        return Single.fromCallable({
            var recordLastUpdateTime = System.currentTimeMillis()
            SoundFile.record { progress, _ ->
                val currentTimeMillis = System.currentTimeMillis()
                // Throttles progress to at most one emission per 5 ms. The callback's return value
                // is the live isRecording flag, which goes back to the recorder on every update.
                if (currentTimeMillis - recordLastUpdateTime > 5) {
                    recordProgressSubject.onNext(progress)
                    recordLastUpdateTime = currentTimeMillis
                }
                isRecording
            }
        })
    }

    private fun getMelodyTitleSingle(): Single<String> {
        return localSettingsRepository.getRecordNumber().map { number ->
            val title = defaultMelodyTitle
            // Record number 3 yields '<default title> 3'; 0 or below yields the bare default
            // title.
            if (number > 0) {
                "$title $number"
            } else {
                title
            }
        }
    }

    private val defaultMelodyTitle: String
        get() = resourcesRepository.getString(R.string.default_record_name)

    private fun onRecordedSuccess(melodyTitle: String, soundFile: SoundFile) {
        // Integer division gives whole seconds: 441000 samples at 44100 Hz gives 10 and the clip
        // is kept, while 440999 gives 9 and the clip is rejected and cleared.
        if (soundFile.numSamples / soundFile.sampleRate < 10) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.too_short_record))
            setState(State.CANCEL)
            recordProgressSubject.onNext(0.0)
            soundFile.clear()
        } else {
            this.melodyTitle = melodyTitle
            this.soundFile = soundFile
            setState(State.RECORDED)
        }
    }

    override fun backPressed() {
        // In the recorded state, back discards the clip and returns to CANCEL instead of leaving;
        // otherwise it closes the screen.
        if (state == State.RECORDED) {
            setState(State.CANCEL)
            soundFile?.run {
                clear()
                soundFile = null
            }
        } else {
            viewState.close()
        }
    }

    private fun startOrStopPlaying() {
        if (isPlaying) {
            handlePause()
        } else {
            val soundFile = this.soundFile ?: return
            // The player is created on first play, stored, and registered for completion so
            // onCompletion can reset the button and audio focus.
            val player = player ?: SamplePlayer(soundFile).apply {
                player = this
                setOnCompletionListener(this@RecordUgcPresenterImpl)
            }
            try {
                requestAudioFocus()
                setPlaying(true)
                player.start(needFlushPlayer)
                needFlushPlayer = false
            } catch (e: Exception) {
                setPlaying(false)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private fun requestAudioFocus(): Boolean {
        // Asks a running music app to pause through the music service command broadcast, then
        // requests full audio focus on the music stream.
        if (audioManager.isMusicActive) {
            context.sendBroadcast(Intent("com.android.music.musicservicecommand").putExtra("command", "pause"))
        }
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun startPlayerProgressWatcher() {
        if (playerProgressDisposable.isNullOrDisposed.not()) {
            return
        }
        // Ticks immediately and then every second; doFinally clears the field so a later call can
        // create a new watcher.
        playerProgressDisposable = executeObservable(Observable.interval(0, 1, TimeUnit.SECONDS)
                .doFinally {
                    playerProgressDisposable = null
                },
                {
                    // The duration is recomputed on each tick; with no clip it is 0 / 1 = 0.
                    playerDuration = (soundFile?.numSamples ?: 0) / (soundFile?.sampleRate ?: 1)
                    setPlayerProgress((player?.currentPosition ?: 0) / 1000)
                    // For a 12-second clip, the tick that reads 12000 ms gives 12 >= 12, so
                    // playback pauses and the next start flushes the player.
                    if (playerProgress >= playerDuration) {
                        needFlushPlayer = true
                        handlePause()
                    }
                })
    }

    private fun stopPlayerProgressWatcher() {
        playerProgressDisposable?.dispose()
    }

    override fun onPlayerToggleClicked() {
        startOrStopPlaying()
    }

    override fun seekPlayerTo(seconds: Int) {
        // Seconds from the view are converted to the player's millisecond position.
        player?.seekTo(seconds * 1000)
    }

    private fun handlePause() {
        // Pauses the player only if it is playing, but always updates the flag, the button and the
        // watcher.
        player?.run {
            if (isPlaying) {
                pause()
            }
        }
        setPlaying(false)
    }

    private fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(this)
    }

    private fun releasePlayer() {
        player?.run {
            // The field is nulled after release so the next play builds a fresh player.
            stop()
            release()
            player = null
        }
    }

    override fun onCompletion() {
        handlePause()
        abandonAudioFocus()
    }

    override fun onAudioFocusChange(focus: Int) {
        when (focus) {
            // Only a permanent loss is handled. Because isPlaying is true, startOrStopPlaying
            // takes its pause branch.
            AudioManager.AUDIOFOCUS_LOSS -> {
                abandonAudioFocus()
                if (isPlaying) {
                    startOrStopPlaying()
                }
            }
            else -> {
                // ignore
            }
        }
    }

    override fun onActivateGudokPlusAccepted() {
        // Uses the title that checkAndUploadRecord stored before showing the activation dialog.
        getActivateGudokPlus(melodyTitle)
    }

    private fun getActivateGudokPlus(title: String) {
        executeCompletable(gudokActivateUtil.getActivateGudokPlusCompletable(), {
            viewState.hideProgress()
            // After activation the whole save is retried, which loads the service state again
            // before uploading.
            performSaveMelody(title)
        }, {
            viewState.hideProgress()
            processCommonError(it)
        })
    }

}
