/*
 * Drives a screen that records a short microphone clip into app storage, plays it back and, on
 * acceptance, posts it as the new status melody over EventBus. The uiState setter is the hub: each
 * change is pushed to the view, and moving to UI_STATE_CANCEL also releases the player and
 * disposes both one-second progress watchers. The toggle starts or stops recording in the cancel
 * state and plays or pauses in the other two. Recording stops itself after 40 ticks, and a result
 * under 10 ticks is rejected back to the cancel state. Audio focus is requested before playback
 * and dropped when playback pauses, stops or loses focus.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import tele2.goodok.ru.R
import tele2.goodok.ru.data.StatusMelodyUpdate
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.ui.base.isNullOrDisposed

class RecordStatusesPresenterImpl(
    private val context: Context,
    private val resourcesRepository: ResourcesRepository,
    private val audioManager: AudioManager,
    private val localSettingsRepository: LocalSettingsRepository
) : AbstractRecordStatusesPresenter(), AudioManager.OnAudioFocusChangeListener {

    /**
     * Path of the clip in hand; set by initData for an existing file or replaced by startRecording
     * with a new path.
     */
    private var fileName: String? = null
    /**
     * Set only by getFileName when a free name is found, and posted together with the file URI on
     * accept.
     */
    private var melodyTitle: String? = null

    private var recorder: MediaRecorder? = null
    private var isRecording: Boolean = false
    /**
     * Counts one-second ticks of the current recording, not milliseconds.
     */
    private var recordingProgress: Int = 0
    private var recordingProgressDisposable: Disposable? = null

    private var playingProgress: Int = 0
    /**
     * Length of the loaded clip in whole seconds, refreshed on every playback tick.
     */
    private var playingDuration: Int = 0
    private var playingProgressDisposable: Disposable? = null
    private var isPlaying = false
    private var player: MediaPlayer? = null

    /**
     * The initial value skips the setter; onViewCreated assigns it so the view receives its first
     * state.
     */
    private var uiState: Int = UI_STATE_CANCEL
        set(value) {
            field = value
            viewState.switchUiState(field)

            if (value == UI_STATE_CANCEL) {
                stopPlaying()
                stopAllWatchers()
            }
        }

    /**
     * The recording flag reaches the view only in the cancel state, the one state in which the
     * toggle records.
     */
    private fun setRecording(value: Boolean) {
        isRecording = value

        if (uiState == UI_STATE_CANCEL) {
            viewState.setIsRecording(isRecording)
        }
    }

    private fun setRecordingProgress(value: Int) {
        recordingProgress = value

        viewState.setupRecordProgress(recordingProgress)
    }

    private fun setPlaying(value: Boolean) {
        isPlaying = value

        // The playback flag is shown only outside the cancel state, where the toggle plays instead
        // of recording.
        if (uiState != UI_STATE_CANCEL) {
            viewState.setIsPlaying(isPlaying)
        }
    }

    private fun setPlayingProgress(value: Int) {
        playingProgress = value

        viewState.setupPlayingProgress(playingProgress, playingDuration)
    }

    override fun initData(fileName: String?) {
        this.fileName = fileName
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // A missing or empty path opens in recording mode; an existing file shows its length and
        // offers playback or re-recording.
        uiState = if (fileName.isNullOrEmpty()) {
            UI_STATE_CANCEL
        } else {
            viewState.setupDuration(getDuration(fileName!!))

            UI_STATE_RE_RECORD
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the dialog is shown again each time the screen returns while
        // permission is still denied.
        checkMicPermission()
    }


    private fun checkMicPermission() {
        // Pairs the live permission check with the stored first-request flag, which reaches the
        // dialog as isFirstTime.
        val single = Single.zip(
            Single.fromCallable {
                ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
            },
            localSettingsRepository.isFirstRequestPermissionMic(),
            BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { a, b -> Pair(a, b) }
        )
        executeSingle(single, { (isGranted, isFirstTime) ->
            if (!isGranted) {
                viewState.showAccessMicDialog(isFirstTime)
            }
        })
    }

    /**
     * Leaving the screen discards an unfinished recording and stops playback, so neither keeps
     * running while paused.
     */
    override fun onPause() {
        if (isRecording) {
            cancelRecording()
        }
        if (isPlaying) {
            stopPlaying()
        }

        stopAllWatchers()

        super.onPause()
    }

    override fun onDestroy() {
        stopPlaying()
        super.onDestroy()
    }

    /**
     * Reads duration in milliseconds and truncates to seconds, e.g. 12750 ms gives 12; missing or
     * non-numeric metadata yields 0, while a setDataSource failure still propagates after release.
     */
    private fun getDuration(filePath: String): Int {
        val mmr = MediaMetadataRetriever()
        val durationStr = try {
            mmr.setDataSource(filePath)
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } finally {
            mmr.release()
        }
        return try {
            durationStr!!.toLong().div(1000).toInt()
        } catch (e: Exception) {
            0
        }
    }

    override fun onAcceptClicked() {
        when (uiState) {
            // Accepting an existing file posts nothing; it switches to recording mode so a new
            // clip can be made.
            UI_STATE_RE_RECORD -> uiState = UI_STATE_CANCEL
            UI_STATE_RECORDED -> updateStatusMelody()
        }
    }

    private fun updateStatusMelody() {
        // With no path or no file on disk nothing is posted and the screen stays open.
        val filePath = fileName ?: return
        val file = File(filePath)

        if (file.exists() && file.isFile) {
            val fileUri = Uri.fromFile(file)
            EventBus.getDefault().post(StatusMelodyUpdate(fileUri, melodyTitle))
        } else {
            return
        }

        viewState.close()
    }

    override fun onBackPressed() {
        if (uiState == UI_STATE_CANCEL) {
            viewState.close()
        } else {
            // Any state holding a clip asks before discarding it; confirming arrives as
            // onCancelRecordConfirmed.
            viewState.showConfirmCancelRecordDialog()
        }
    }

    override fun onToggleClicked() {
        when (uiState) {
            UI_STATE_RE_RECORD,
            UI_STATE_RECORDED -> {
                if (isPlaying) pausePlaying() else startPlaying()
            }
            UI_STATE_CANCEL -> {
                if (isRecording) stopRecording() else startRecording()
            }
        }
    }

    override fun onCancelRecordConfirmed() {
        uiState = UI_STATE_CANCEL
    }

    private fun startRecording() {
        val recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)

            // Replaces any earlier path, so accept and playback now refer to the new clip.
            fileName = getFileName()
            setOutputFile(fileName)

            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        }
        this.recorder = recorder

        try {
            // If prepare fails, the recorder is released and the screen returns to the cancel
            // state without starting the watcher.
            recorder.prepare()
            setRecording(true)
        } catch (e: IOException) {
            recorder.release()
            this.recorder = null
            cancelRecording()
            return
        }
        // The interval's first tick fires at once, so progress already reads 1 as the recorder
        // starts.
        setRecordingProgress(0)
        startWatchRecordingProgress()
        recorder.start()
    }

    // Takes the first title from the pattern that has no file in the files dir yet
    private fun getFileName(): String {
        val filesDir = context.filesDir.absolutePath
        var fullTitle = ""
        // Tries indices 0 to 998; if all are taken, fullTitle keeps the last candidate and
        // melodyTitle stays unchanged.
        for (index in 0 until 999) {
            fullTitle = String.format(
                resourcesRepository.getString(R.string.statuses_melody_title_pattern, index.toString())
            )
            val tmpFile = File(filesDir, fullTitle)
            if (!tmpFile.exists()) {
                melodyTitle = fullTitle
                break
            }
        }

        return "$filesDir/$fullTitle"
    }

    private fun stopRecording() {
        recorder?.apply {
            try {
                stop()
            } catch (e: RuntimeException) {
                // No audio data was captured yet.
            }
            release()
            recorder = null
        }
        setRecording(false)
        stopAllWatchers()

        // A clip under 10 ticks shows an error and falls back to cancel; otherwise its real length
        // is shown and the state becomes recorded.
        uiState = if (isMelodyCorrect() && fileName != null) {
            val duration = getDuration(fileName!!)
            viewState.setupDuration(duration)

            UI_STATE_RECORDED
        } else {
            UI_STATE_CANCEL
        }
    }

    private fun isMelodyCorrect(): Boolean {
        // Ticks fire at 0, 1, 2 … seconds, so 10 ticks correspond to about nine seconds of
        // recording.
        return if (recordingProgress < 10) {
            viewState.showErrorDialog(
                resourcesRepository.getString(R.string.too_short_record)
            )
            false
        } else {
            true
        }
    }

    private fun cancelRecording() {
        recorder?.apply {
            try {
                stop()
            } catch (e: RuntimeException) {
                // No audio data was captured yet.
            }
            release()
            recorder = null
        }
        setRecording(false)
        stopAllWatchers()

        uiState = UI_STATE_CANCEL
    }

    private fun startWatchRecordingProgress() {
        // Keeps at most one watcher; a running one is left in place instead of being replaced.
        if (!recordingProgressDisposable.isNullOrDisposed()) return

        recordingProgressDisposable = executeObservable(
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .doFinally { recordingProgressDisposable = null },
            {
                // Progress reaches 40 at about 39 seconds, and the next tick ends the recording
                // through the normal stop path.
                if (recordingProgress >= 40) {
                    stopRecording()
                } else {
                    setRecordingProgress(recordingProgress + 1)
                }
            }
        )
    }

    private fun startWatchPlayingProgress() {
        if (!playingProgressDisposable.isNullOrDisposed()) return

        playingProgressDisposable = executeObservable(
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .doFinally { playingProgressDisposable = null },
            {
                // Both values are converted from milliseconds to whole seconds; with no player
                // both read 0.
                playingDuration = (player?.duration ?: 0) / 1000
                setPlayingProgress((player?.currentPosition ?: 0) / 1000)
            }
        )
    }

    private fun startPlaying() {
        // A paused player resumes in place; only a first play or one after stopPlaying opens the
        // file again.
        if (player != null) {
            requestAudioFocus()
            player?.start()
            startWatchPlayingProgress()
            setPlaying(true)

            return
        }

        // The stream is closed when this block ends, after prepare has already read through its
        // descriptor.
        FileInputStream(fileName).use { inputStream ->
            try {
                player = MediaPlayer().apply {
                    setAudioStreamType(AudioManager.STREAM_MUSIC)

                    setDataSource(inputStream.fd)

                    // Completion releases the player, so the next toggle reopens the file from the
                    // start.
                    setOnCompletionListener { stopPlaying() }

                    prepare()
                    requestAudioFocus()
                    start()
                    startWatchPlayingProgress()
                    setPlaying(true)
                }
            } catch (e: Exception) {
                // Any setup failure releases the partly built player and resets playback state and
                // progress.
                stopPlaying()
            }
        }
    }

    private fun pausePlaying() {
        if (isPlaying) {
            player?.pause()
        }
        setPlaying(false)

        abandonAudioFocus()
        stopAllWatchers()
    }

    /**
     * Disposing runs each watcher's doFinally, which nulls its field.
     */
    private fun stopAllWatchers() {
        recordingProgressDisposable?.dispose()
        playingProgressDisposable?.dispose()
    }

    private fun stopPlaying() {
        if (player != null) {
            player?.release()
            player = null
        }
        setPlaying(false)
        setPlayingProgress(0)

        abandonAudioFocus()
        stopAllWatchers()
    }

    private fun requestAudioFocus(): Boolean {
        // Asks a music app to pause through a broadcast before focus is requested.
        if (audioManager.isMusicActive) {
            context.sendBroadcast(
                Intent("com.android.music.musicservicecommand").putExtra("command", "pause")
            )
        }
        // Callers ignore this result, so playback starts whether or not focus is granted.
        val result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private fun abandonAudioFocus(): Int = audioManager.abandonAudioFocus(this)

    /**
     * Only permanent loss is handled; transient loss and ducking leave playback running.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                abandonAudioFocus()
                if (isPlaying) stopPlaying()
            }
        }
    }
}
