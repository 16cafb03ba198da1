/*
 * Drives the ringtone list screen: it loads local ringtones once storage-write permission is
 * granted, downloads a clicked melody only for authorized users with plus status, runs deletions
 * after a cancellable delay and previews tracks through a single Player. Resume loads content only
 * until a list has been stored, pause pauses playback, and view destruction releases the player.
 * Playback state lives in player, playerPreparing and playingMelody. togglePlayer sets these, and
 * the Player callbacks onPrepared, onCompletion and onError clear them. While audio plays, a 200
 * ms interval pushes the position to the view, and all Rx work goes through the base class's
 * execute helpers.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import tele2.goodok.ru.R
import tele2.goodok.ru.application.RootApplication
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.player.Player
import tele2.goodok.ru.ui.util.FileDownloadUtil
import tele2.goodok.ru.ui.util.RingtoneUtil

@InjectViewState
class RingtonePresenterImpl(
    private val context: Context,
    private val networkManager: NetworkManager,
    private val resourcesRepository: ResourcesRepository,
    private val downloadUtil: FileDownloadUtil,
    private val ringtoneUtil: RingtoneUtil,
    private val localSettingsRepository: LocalSettingsRepository,
    private val userProfileRepository: UserProfileRepository
) : AbstractRingtonePresenter(), Player.PlayerCallbacks {

    /**
     * True once a ringtone list has been stored; a failed load leaves it false, so the next resume
     * retries through checkPermission.
     */
    private val initialized get() = ringtones != null
    private var ringtones: List<RingtoneLocalMelody>? = null

    private var player: Player? = null
    /**
     * Set while Player.prepare is in flight; togglePlayer ignores taps until onPrepared,
     * onCompletion or onError clears it.
     */
    private var playerPreparing = false

    private var playerProgressDisposable: Disposable? = null
    private var deleteMelodyDisposable: Disposable? = null

    private var playingMelody: RingtoneLocalMelody? = null
    /**
     * Limits the 30-second playback event to one log per prepared track; onPrepared resets it.
     */
    private var logged30secPlaying = false

    override fun onResume() {
        super.onResume()
        if (!initialized) {
            checkPermission()
        }
    }

    override fun onPause() {
        super.onPause()
        stopPlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
    }

    private fun checkPermission() {
        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            RingtoneFragment.WRITE_PERMISSION
        ) == PackageManager.PERMISSION_GRANTED
        if (hasPermission) {
            loadContent()
        } else {
            checkFirstTimePermission { viewState.showEmptyPermissionView(it) }
        }
    }

    private fun loadContent() {
        executeSingle(ringtoneUtil.getRingtonesSingle(),
            {
                // Stored before notifying the view so initialized turns true and later resumes
                // skip reloading.
                ringtones = it
                viewState.onRingtonesLoaded(it)
            },
            {
                viewState.onRingtonesLoaded(null)
            }
        )
    }

    override fun loadFile(melody: RingtoneLocalMelody) {
        executeSingle(
            downloadUtil.getDownloadRingtoneSingle(
                melody.melodyId,
                melody.melodyMarketplaceId,
                melody.melodyTitle,
                melody.artistTitle
            ),
            {
                viewState.onFileLoaded(it)
            }, {
                // The parsed error text picks the dialog: out of memory, access denied (matched
                // including its literal quotes, ignoring case), or a generic download failure.
                parseErrorFromThrowable(it).also { errorMessage ->
                    when {
                        errorMessage.equals("not_enough_memory", true) ->
                            viewState.showErrorDialog(resourcesRepository.getString(R.string.memory_error))
                        errorMessage.equals("\"ACCESS_DENIED\"", true) ->
                            viewState.showAccessDeniedDialog()
                        else -> viewState.showErrorDialog(resourcesRepository.getString(R.string.melody_download_error))
                    }
                }
            }
        )
    }

    override fun loadRingtoneStatistic(mmpid: Long) {
        executeCompletable(ringtoneUtil.getActivateGudokPlusCompletable(mmpid))
    }

    private fun deleteRingtone(melody: RingtoneLocalMelody) {
        executeCompletable(ringtoneUtil.getDeleteRingtoneCompletable(melody),
            {
                viewState.onRingtoneDeleted()
            }, {
                viewState.onRingtoneDeleted()
            })
    }

    override fun onContactSelected(contact: RuleContact, melody: RingtoneLocalMelody) {
        startWhenResumed {
            // Once the contact's ringtone is set, the marketplace id is reported through
            // loadRingtoneStatistic.
            executeCompletable(ringtoneUtil.getSetRingtoneForContactCompletable(contact, melody),
                { loadRingtoneStatistic(melody.melodyMarketplaceId) }
            )
        }
    }

    override fun onRequestPermissionClicked() {
        checkFirstTimePermission { viewState.showRequestPermission(it) }
    }

    private fun checkFirstTimePermission(action: (Boolean) -> Unit) {
        executeSingle(localSettingsRepository.isFirstRequestPermissionStorage(), action)
    }

    override fun onMelodyClicked(melody: RingtoneLocalMelody) {
        executeSingle(
            userProfileRepository.isAuthorized()
                .flatMap {
                    if (it) {
                        userProfileRepository.getUserMsisdn()
                            .flatMap { userProfileRepository.getPlusStatus(it, false) }
                            .map { true to it }
                    } else
                        Single.just(false to false)
                },
            {
                // Only an authorized user with plus status downloads; an authorized user without
                // plus is also sent to authorization.
                if (it.first && it.second) {
                    loadFile(melody)
                } else {
                    viewState.openAuthorization()
                }
            }
        )
    }

    override fun onDeleteMelodyClicked(position: Int, melody: RingtoneLocalMelody) {
        // Deletion needs the network, so it is refused before the row is marked rather than after
        // the delay.
        if (!networkManager.isNetworkAvailable()) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
            return
        }

        viewState.onStartDeleteMelody(position, melody)
        setupDeleteDelay(melody)
    }

    override fun onDeleteMelodyCanceled() {
        deleteMelodyDisposable?.dispose()
    }

    // The deletion runs after a short delay so it can still be cancelled.
    private fun setupDeleteDelay(melody: RingtoneLocalMelody) {
        // Declared before assignment so doFinally can compare against this exact subscription: if
        // delete A is followed by delete B within 2 seconds, A finishing does not clear B's
        // handle.
        var disposable: Disposable? = null
        disposable = executeCompletable(
            Completable.timer(2, TimeUnit.SECONDS)
                .doOnDispose { viewState.restoreMarkedItem() }
                .doFinally { if (deleteMelodyDisposable === disposable) deleteMelodyDisposable = null },
            {
                viewState.deleteMarkedItem()
                deleteRingtone(melody)
            },
            {
                viewState.restoreMarkedItem()
            }
        )
        deleteMelodyDisposable = disposable
    }

    override fun togglePlayer(melody: RingtoneLocalMelody) {
        // Taps during preparation are dropped so two prepare calls never overlap.
        if (playerPreparing) {
            return
        }

        var player = player
        // The first tap only creates and prepares the player; playback itself starts in
        // onPrepared.
        if (player == null) {
            playerPreparing = true

            player = Player(this)
            player.prepare(context, melody.ringtoneUri)
            this.player = player
        } else {
            when {
                // For the current melody, a tap toggles pause and resume, or does nothing while
                // the player is not yet prepared. For any other melody, the player is reset and
                // prepares the new URI.
                playingMelody != null && melody.melodyId == playingMelody!!.melodyId -> when {
                    !player.isPrepared -> return
                    player.isPlaying -> {
                        player.pause()
                        stopPlayerProgressWatcher()
                        viewState.onPlayerPause()
                    }
                    else -> {
                        player.start()
                        startPlayerProgressWatcher()
                        viewState.onPlayerStart()
                    }
                }
                else -> {
                    stopPlayerProgressWatcher()
                    player.reset()
                    playerPreparing = true
                    player.prepare(context, melody.ringtoneUri)
                }
            }
        }
        // Reached by every branch that doesn't return, so onPrepared knows which melody to report
        // and the tapped row is redrawn.
        playingMelody = melody
        viewState.updateListItem(melody)
    }

    override fun onNeedStopMusic() {
        stopPlayerProgressWatcher()
        // Only a non-idle player is reset and reported as stopped; the row of the melody that was
        // playing is refreshed after playingMelody is cleared.
        if (player != null && !player!!.isIdle) {
            player!!.reset()
            viewState.onPlayerStop()
        }
        playingMelody?.let {
            playingMelody = null
            viewState.updateListItem(it)
        }
    }

    private fun startPlayerProgressWatcher() {
        // Ticks immediately and then every 200 ms, so the view gets the position right away.
        playerProgressDisposable = executeObservable(
            Observable.interval(0, 200, TimeUnit.MILLISECONDS),
            {
                player?.let {
                    val progress = it.currentPosition
                    // Logged once playback reaches the 30th second
                    if (!logged30secPlaying && progress / 1000 == 30) {
                        logged30secPlaying = true
                        RootApplication.getInstance().log30secPlaying("Экран рингтона")
                    }
                    viewState.onPlayerProgressChanged(progress)
                }
            }
        )
    }

    private fun stopPlayerProgressWatcher() {
        playerProgressDisposable?.dispose()
    }

    /**
     * Used on screen pause; the player keeps its prepared track and playingMelody, so a later tap
     * on the same melody resumes it.
     */
    private fun stopPlayer() {
        stopPlayerProgressWatcher()
        player?.let {
            if (it.isPlaying) {
                it.pause()
                viewState.onPlayerPause()
            }
        }
    }

    private fun releasePlayer() {
        stopPlayerProgressWatcher()
        // Dropping the reference makes the next togglePlayer build a fresh Player.
        player?.releaseAndReset()
        player = null
    }

    override fun onCompletion(player: Player?) {
        playerPreparing = false
        // Clearing playingMelody sends the next tap, even on the same melody, through the
        // reset-and-prepare path.
        playingMelody = null

        stopPlayerProgressWatcher()
        player?.reset()

        viewState.onPlayerStop()
    }

    override fun onPrepared(player: Player?) {
        playerPreparing = false
        logged30secPlaying = false

        // If playingMelody was cleared while preparing, nothing is started and no progress watcher
        // runs.
        val melody = playingMelody ?: return
        player?.let {
            it.start()

            startPlayerProgressWatcher()
            viewState.onPlayerPrepared(melody, it.duration)
        }
    }

    /**
     * Acts only while a player exists, clearing the preparing and playing state together with it.
     */
    override fun onError() {
        // The released player is dropped, so the next tap creates and prepares a new one.
        player?.let {
            playerPreparing = false
            playingMelody = null
            it.releaseAndReset()
            player = null

            stopPlayerProgressWatcher()
            viewState.onPlayerStop()
        }
    }
}
