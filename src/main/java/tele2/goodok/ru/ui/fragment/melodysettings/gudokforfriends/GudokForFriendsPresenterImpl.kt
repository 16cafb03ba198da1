/*
 * Drives the melody settings list: it loads the user's melodies, switches a melody into or out of
 * the regular and reverse playlists, deletes melodies after a cancelable delay, and previews
 * melodies with a Player. Loading first checks the user's service state and only then fetches
 * melodies, and the list kept in `melodies` feeds the playlist-limit and last-melody checks. Every
 * switch goes through a network check, then a status query, then either activating the service or
 * the playlist rules, and ends in `updatePlaylistRbt`. Playback is driven by `togglePlayer`, which
 * creates or resets the player and starts an asynchronous load. The Player callbacks then start it
 * and a 200 ms watcher reports its position. Progress, errors and dialogs all go out through the
 * Moxy `viewState`.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends

import android.content.Context
import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.enums.GudokMelodyType
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.player.Player
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.MelodyRuleUtil
import tele2.goodok.ru.ui.util.RbtUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil

/**
 * Registered as the Player's callback target, so `onPrepared`, `onCompletion` and `onError` arrive
 * here for the player this presenter creates.
 */
@InjectViewState
class GudokForFriendsPresenterImpl(
    private val context: Context,
    private val networkManager: NetworkManager,
    private val resourcesRepository: ResourcesRepository,
    private val rbtUtil: RbtUtil,
    private val melodyRuleUtil: MelodyRuleUtil,
    private val gudokActivateUtil: GudokActivateUtil,
    private val userServiceStateUtil: UserServiceStateUtil,
    private val contentRepository: ContentRepository,
    private val userProfileRepository: UserProfileRepository,
    private val userContentRepository: UserContentRepository
) : AbstractGudokForFriendsPresenter(), Player.PlayerCallbacks {
    /**
     * Only a successful `loadContent` sets `melodies`, so when the service-state check decides no
     * load is needed the presenter stays uninitialized and tries again on the next resume or
     * retry.
     */
    private val initialized: Boolean get() = melodies != null

    /**
     * Local copy of the loaded melodies, used to count active items. Deletions filter it by id and
     * toggles mutate its elements in place.
     */
    private var melodies: List<RbtMelody>? = null
    private var playerProgressDisposable: Disposable? = null
    /**
     * Held while the two-second delete timer runs so `onDeleteMelodyCanceled` can dispose it; the
     * timer's `doFinally` clears it.
     */
    private var deleteMelodyDisposable: Disposable? = null
    private var player: Player? = null
    private var playingMelody: RbtMelody? = null
    /**
     * True from the start of a melody load until `onPrepared`, `onCompletion` or `onError`, and
     * `togglePlayer` ignores taps while it is set.
     */
    private var playerPreparing = false

    override fun onResume() {
        super.onResume()

        if (!initialized) {
            startLoading()
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses playback but keeps the player and `playingMelody`, so a later
        // tap on the same melody can resume it.
        stopPlayer()
    }

    private fun stopPlayer() {
        stopPlayerProgressWatcher()
        player?.apply {
            if (isPlaying()) {
                pause()
                viewState.onPlayerPause()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayer()
    }

    /**
     * Unlike `stopPlayer`, this drops the player entirely, so the next `togglePlayer` creates a
     * new one.
     */
    private fun releasePlayer() {
        stopPlayerProgressWatcher()
        player?.apply {
            releaseAndReset()
            player = null
        }
    }

    /**
     * Offline, it shows the no-network screen and leaves `melodies` null, so `retry` or the next
     * resume tries again.
     */
    private fun startLoading() {
        if (!networkManager.isNetworkAvailable()) {
            viewState.showNoNetworkScreen()
            return
        }
        viewState.showProgress()
        executeSingle(
            userServiceStateUtil.getLoadServiceStateCompletable().andThen(userServiceStateUtil.getLocalServiceStateSingle()),
            {
                // Either flag from the local service state being true triggers the melody fetch;
                // with both false the list is shown empty and nothing is stored.
                val needUpdate = it.component1() || it.component2()
                if (needUpdate) {
                    loadContent()
                } else {
                    viewState.hideProgress()
                    viewState.setupMelodies(null)
                }
            })
    }

    /**
     * The optional `action` runs only after a successful fetch and receives the fresh list. The
     * activation flows use it to re-check a melody once the service is on.
     */
    private fun loadContent(action: ((List<RbtMelody>) -> Unit)? = null) {
        viewState.showProgress()
        executeSingle(rbtUtil.getLoadRbtMelodiesSingle(), {
            melodies = it
            viewState.hideProgress()
            viewState.setupMelodies(it)
            action?.invoke(it)
        }, {
            viewState.hideProgress()
            viewState.setupMelodies(null)
            // The parsed error text is compared with its surrounding double quotes, ignoring case;
            // other load errors only leave the list empty.
            if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), true)) {
                viewState.showAccessDeniedDialog()
            }
        })
    }

    /**
     * Runs once the delete delay expires. The view has already marked the row, so success removes
     * it and failure puts it back before the error dialog appears.
     */
    override fun deleteMelody(melody: RbtMelody) {
        viewState.showProgress()
        executeCompletable(melodyRuleUtil.getDeleteMelodyRuleCompletable(melody.id),
            {
                viewState.hideProgress()
                // The melody is removed by id, so later active counts no longer include it.
                melodies = melodies?.filter { it.id != melody.id }
                viewState.deleteMarkedItem()
            },
            {
                viewState.hideProgress()
                viewState.restoreMarkedItem()
                val error = parseErrorFromThrowable(it)
                if ("\"LAST_MELODY_IN_PLAYLIST\"".equals(error, true)) {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.cant_deactivate_last_melody))
                } else if ("\"ACCESS_DENIED\"".equals(error, true)) {
                    viewState.showAccessDeniedDialog()
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                }
            })
    }

    /**
     * The same call serves both playlists: `isReverse` picks which flag is sent and flipped. With
     * `updateAfter`, the whole list is reloaded instead of redrawing one row.
     */
    private fun updatePlaylistRbt(melody: RbtMelody, isReverse: Boolean = false, updateAfter: Boolean = false) {
        viewState.showProgress()
        // The flag value from before the toggle is sent. For example, with `isActiveRbt` false the
        // call gets false, and on success the local flag becomes true.
        executeCompletable(
            melodyRuleUtil.getUpdateGudokMelodyCompletable(
                melody.id,
                if (isReverse) melody.isActiveReverse else melody.isActiveRbt,
                isReverse
            ),
            {
                viewState.hideProgress()
                if (isReverse) {
                    melody.isActiveReverse = !melody.isActiveReverse
                } else {
                    melody.isActiveRbt = !melody.isActiveRbt
                }
                if (updateAfter) {
                    loadContent()
                } else {
                    viewState.updateListItem(melody)
                }
            },
            {
                viewState.hideProgress()
                if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), true)) {
                    viewState.showAccessDeniedDialog()
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                }
            }
        )
    }

    /**
     * Turns the service on and reloads the list, then retries the switch for the same melody with
     * `updateAfter` true, so the list is reloaded again after the toggle.
     */
    private fun activateGudok(melody: RbtMelody) {
        viewState.showProgress()

        executeCompletable(gudokActivateUtil.getActivateGudokCompletable(),
            {
                viewState.hideProgress()
                loadContent {
                    // If the melody is gone from the reloaded list, the retry is skipped. It is
                    // also skipped when the reloaded flag differs from the caller's copy.
                    val loadedMelody = it.find { loaded -> loaded.id == melody.id } ?: return@loadContent
                    if (melody.isActiveRbt == loadedMelody.isActiveRbt) {
                        switchRbtMelody(melody, true)
                    }
                }
            },
            {
                viewState.hideProgress()
                if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), true)) {
                    viewState.showAccessDeniedDialog()
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                }
            }
        )
    }

    /**
     * Reverse counterpart of `activateGudok`: activate, reload, then retry
     * `switchReverseRbtMelody` when the reloaded flag still matches.
     */
    private fun activateReverse(melody: RbtMelody) {
        viewState.showProgress()

        executeCompletable(gudokActivateUtil.getActivateReverseCompletable(),
            {
                viewState.hideProgress()
                loadContent {
                    val loadedMelody = it.find { loaded -> loaded.id == melody.id } ?: return@loadContent
                    if (melody.isActiveReverse == loadedMelody.isActiveReverse) {
                        switchReverseRbtMelody(melody, true)
                    }
                }
            },
            {
                viewState.hideProgress()
                if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), true)) {
                    viewState.showAccessDeniedDialog()
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                }
            }
        )
    }

    override fun performSwitchRbtMelody(melody: RbtMelody) = switchRbtMelody(melody, false)

    fun switchRbtMelody(melody: RbtMelody, updateAfter: Boolean) {
        if (!networkManager.isNetworkAvailable()) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
            return
        }

        checkGudokActive(melody, updateAfter)
    }

    /**
     * The status is looked up by the user's number; a false status routes to service activation
     * instead of the playlist checks.
     */
    private fun checkGudokActive(melody: RbtMelody, updateAfter: Boolean) {
        executeSingle(
            userProfileRepository.getUserMsisdn().flatMap { userProfileRepository.getRbtStatus(it, false) },
            {
                if (it) {
                    checkMelodyActivation(melody, updateAfter)
                } else {
                    activateGudok(melody)
                }
            })
    }

    /**
     * Counts come from the local list. With one active melody, turning that one off is refused,
     * while turning another on shows a notice and proceeds. With 10 or more active, adding an
     * inactive one is refused. Any other count proceeds, for example 3 active.
     */
    private fun checkMelodyActivation(melody: RbtMelody, updateAfter: Boolean) {
        var needUpdate = false
        val activeCount = getActiveRbtMelodyCount()
        // When the change is refused, the row is redrawn from the unchanged melody so the view
        // reflects its real flag.
        if (activeCount == 1) {
            if (melody.isActiveRbt) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.last_gudok_melody))
            } else {
                viewState.showMessageDialog(resourcesRepository.getString(R.string.playlist_enabled))
                needUpdate = true
            }
        } else if (activeCount >= 10 && !melody.isActiveRbt) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.playlist_melody_limit))
        } else {
            needUpdate = true
        }
        if (needUpdate) {
            updatePlaylistRbt(melody, updateAfter = updateAfter)
        } else {
            viewState.updateListItem(melody)
        }
    }

    /**
     * Returns 0 before the first successful load.
     */
    private fun getActiveRbtMelodyCount(): Int {
        return melodies?.count { it.isActiveRbt } ?: 0
    }

    override fun performSwitchReverseRbtMelody(melody: RbtMelody) = switchReverseRbtMelody(melody, false)

    fun switchReverseRbtMelody(melody: RbtMelody, updateAfter: Boolean) {
        if (!networkManager.isNetworkAvailable()) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
            return
        }

        checkReverseActive(melody, updateAfter)
    }

    private fun checkReverseActive(melody: RbtMelody, updateAfter: Boolean) {
        executeSingle(
            userProfileRepository.getUserMsisdn().flatMap { userProfileRepository.getRftStatus(it, false) },
            {
                if (it) {
                    checkMelodyReverseActivation(melody, updateAfter)
                } else {
                    activateReverse(melody)
                }
            })
    }

    /**
     * Same rules as `checkMelodyActivation`, applied to `isActiveReverse` and the reverse count.
     */
    private fun checkMelodyReverseActivation(melody: RbtMelody, updateAfter: Boolean) {
        var needUpdate = false
        val activeCount = getActiveReverseRbtMelodyCount()
        if (activeCount == 1) {
            if (melody.isActiveReverse) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.last_gudok_melody))
            } else {
                viewState.showMessageDialog(resourcesRepository.getString(R.string.playlist_enabled))
                needUpdate = true
            }
        } else if (activeCount >= 10 && !melody.isActiveReverse) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.playlist_melody_limit))
        } else {
            needUpdate = true
        }
        if (needUpdate) {
            updatePlaylistRbt(melody, true, updateAfter)
        } else {
            viewState.updateListItem(melody)
        }
    }

    private fun getActiveReverseRbtMelodyCount(): Int {
        return melodies?.count { it.isActiveReverse } ?: 0
    }

    /**
     * Refused when the melody is the only active one in either playlist or when the list holds one
     * item or none. For example, with two melodies and only the target active in the regular
     * playlist, the delete is refused. Nothing happens before the first load.
     */
    override fun performDeleteMelody(position: Int, melody: RbtMelody) {
        val list = melodies ?: return
        if (getActiveRbtMelodyCount() == 1 && melody.isActiveRbt
            || getActiveReverseRbtMelodyCount() == 1 && melody.isActiveReverse
            || list.size <= 1
        ) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.cant_deactivate_last_melody))
            return
        }

        if (!networkManager.isNetworkAvailable()) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
            return
        }

        // The view marks the row first, and the timer then calls `deleteMelody`. Any player is
        // released and the preparing flag and progress watcher are cleared.
        viewState.onStartDeleteMelody(position, melody)
        setupDeleteDelay(melody)
        player?.apply {
            release()
            player = null
        }
        playerPreparing = false
        stopPlayerProgressWatcher()
    }

    override fun onDeleteMelodyCanceled() {
        deleteMelodyDisposable?.dispose()
    }

    // The deletion runs after a two-second delay so that it can still be canceled
    private fun setupDeleteDelay(melody: RbtMelody) {
        // Disposing the timer (a cancel) restores the marked row; on completion `deleteMelody`
        // runs.
        val delay = Completable.timer(2, TimeUnit.SECONDS)
            .doOnDispose { viewState.restoreMarkedItem() }
            .doFinally { deleteMelodyDisposable = null }
        deleteMelodyDisposable = executeCompletable(delay, {
            deleteMelody(melody)
        }, {
            viewState.restoreMarkedItem()
        })
    }

    /**
     * Reloads only if a list was shown before; an uninitialized screen already loads on resume.
     */
    override fun onSettingsSucceed() {
        if (initialized) {
            startWhenResumed {
                startLoading()
            }
        }
    }

    /**
     * Tapping a new melody resets the player and loads it. Tapping the current one pauses or
     * resumes it, but only once prepared. Loads are asynchronous: `onPrepared` later starts
     * playback for `playingMelody`.
     */
    override fun togglePlayer(melody: RbtMelody) {
        if (playerPreparing) return

        val player = this.player
        // Offline, a tap on a different melody or on one not yet prepared shows the network error.
        if (!networkManager.isNetworkAvailable()) {
            // Without network only the already prepared melody can be paused or resumed
            val current = playingMelody
            if (player != null && player.isPrepared() && current != null && melody.id == current.id) {
                if (player.isPlaying()) {
                    player.pause()
                    stopPlayerProgressWatcher()
                    viewState.onPlayerPause()
                } else {
                    player.start()
                    startPlayerProgressWatcher()
                    viewState.onPlayerStart()
                }
                return
            }
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
            return
        }

        // UGC melodies are resolved to a URL through the user's number, and other melodies are
        // fetched by their marketplace id.
        if (player == null) {
            playerPreparing = true
            this.player = Player(this)
            if (GudokMelodyType.UGC.name.equals(melody.type, ignoreCase = true)) {
                loadUgcMelodyForPlayer(melody)
            } else {
                loadMelodyForPlayer(melody)
            }
        } else {
            val current = playingMelody
            if (current == null || melody.id != current.id) {
                player.reset()
                playerPreparing = true
                if (GudokMelodyType.UGC.name.equals(melody.type, ignoreCase = true)) {
                    loadUgcMelodyForPlayer(melody)
                } else {
                    loadMelodyForPlayer(melody)
                }
            } else {
                if (!player.isPrepared()) {
                    return
                }
                if (player.isPlaying()) {
                    player.pause()
                    stopPlayerProgressWatcher()
                    viewState.onPlayerPause()
                } else {
                    player.start()
                    startPlayerProgressWatcher()
                    viewState.onPlayerStart()
                }
            }
        }
        // Set before the load finishes, so `onPrepared` knows which melody to report; a pause or
        // resume also passes through here.
        playingMelody = melody
        viewState.updateListItem(melody)
    }

    /**
     * The player is reset only when it is not idle. `playingMelody` is kept, and only its row is
     * redrawn.
     */
    override fun onNeedStopMusic() {
        stopPlayerProgressWatcher()
        player?.apply {
            if (!isIdle()) {
                reset()
                viewState.onPlayerStop()
            }
        }
        playingMelody?.apply { viewState.updateListItem(this) }
    }

    private fun startPlayerProgressWatcher() {
        // The first tick fires at once, then every `PROGRESS_DELAY` ms, about five updates a
        // second; the position is skipped while no player exists.
        playerProgressDisposable = executeObservable(
            Observable.interval(
                0,
                PROGRESS_DELAY.toLong(),
                TimeUnit.MILLISECONDS
            ),
            {
                player?.apply {
                    viewState.onPlayerProgressChanged(getCurrentPosition())
                }
            })
    }

    /**
     * Disposing also stops the interval; the old disposable stays referenced until the next start
     * replaces it.
     */
    private fun stopPlayerProgressWatcher() {
        playerProgressDisposable?.dispose()
    }

    /**
     * Only reloads if no list has been loaded yet.
     */
    override fun retry() {
        if (!initialized) {
            startLoading()
        }
    }

    private fun loadMelodyForPlayer(rbtMelody: RbtMelody) {
        executeSingle(contentRepository.getMelodyByMarketplaceId(rbtMelody.idContentBase), {
            player?.apply {
                // The result is used only if a player still exists and `isIdle()` is true;
                // otherwise it is dropped.
                if (isIdle()) {
                    prepare(it)
                    viewState.updateListItem(rbtMelody)
                }
            }
        }, {
            onError()
        })
    }

    /**
     * The user's number and melody id give a URL string, which is parsed to a Uri and prepared
     * with the context.
     */
    private fun loadUgcMelodyForPlayer(rbtMelody: RbtMelody) {
        executeSingle(
            userProfileRepository.getUserMsisdn()
                .flatMap { userContentRepository.getUgcMelodyUrl(it, rbtMelody.id) }
                .map { Uri.parse(it) },
            {
                player?.apply {
                    if (isIdle()) {
                        prepare(context, it)
                        viewState.updateListItem(rbtMelody)
                    }
                }
            },
            { onError() }
        )
    }

    /**
     * Preparation ends here. Playback starts and the duration is sent only if a melody is still
     * recorded as playing.
     */
    override fun onPrepared(player: Player?) {
        playerPreparing = false
        val playingMelody = this.playingMelody ?: return
        player?.apply {
            start()
            startPlayerProgressWatcher()
            viewState.onPlayerPrepared(getDuration(), playingMelody)
        }
    }

    /**
     * Playback reached its end, so the melody is forgotten and the watcher stopped. The player
     * passed in is reset rather than released.
     */
    override fun onCompletion(player: Player?) {
        playerPreparing = false
        playingMelody = null
        stopPlayerProgressWatcher()
        player?.reset()
        viewState.onPlayerStop()
    }

    /**
     * Also used as the failure path of both melody loads. The rest runs only when a player exists.
     */
    override fun onError() {
        this.player?.apply {
            playerPreparing = false
            releaseAndReset()
            player = null
            stopPlayerProgressWatcher()
            viewState.onPlayerStop()
        }
    }

    companion object {
        /**
         * Period of the progress watcher, in milliseconds.
         */
        private const val PROGRESS_DELAY = 200
    }
}
