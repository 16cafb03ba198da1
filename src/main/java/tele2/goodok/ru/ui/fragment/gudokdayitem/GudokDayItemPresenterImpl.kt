/*
 * Presents one category's melodies: it loads a cover image for the category and plays a melody
 * when it is tapped. The presenter keeps at most one Player at a time, and this object is that
 * player's callback target. A tap fetches the melody from the content repository, then creates and
 * prepares a Player. onPrepared starts playback and a progress poll, while pause, completion and
 * errors stop or release the player. The player, the current melody and the poll subscription are
 * shared by these callbacks, and initData must run before onResume for the image load to have a
 * category.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import tele2.goodok.ru.application.RootApplication
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.player.Player
import tele2.goodok.ru.ui.base.isNullOrDisposed
import tele2.goodok.ru.utils.CommonUtils

class GudokDayItemPresenterImpl(
    private val contentRepository: ContentRepository,
    private val contentImageRepository: ContentImageRepository
) : AbstractGudokDayItemPresenter(), Player.PlayerCallbacks {

    private var player: Player? = null
    private var playingMelody: MelodyRbt? = null
    private var updateProgressDisposable: Disposable? = null

    private var loadMelodyDisposable: Disposable? = null
    /**
     * Makes the 30-second event log once per prepared playback; onPrepared clears it.
     */
    private var logged30secPlaying = false

    private var category: Category? = null
    private val melodies: List<MelodyRbt>?
        get() = category?.melodies
    private var imageUrl: String? = null
    /**
     * The URL is stored only on success, so a failed load leaves it null and the next onResume
     * tries again.
     */
    private val imageUrlLoaded: Boolean
        get() = imageUrl != null

    override fun initData(category: Category?) {
        this.category = category
    }

    override fun onResume() {
        super.onResume()
        checkLoadImage()
    }

    override fun onPause() {
        // Disposing a pending load stops a late result from creating and preparing a player after
        // the screen has paused.
        loadMelodyDisposable?.dispose()
        stopPlaying()
        // Clearing this means the next tap, even on the same melody, releases the reset player and
        // loads the melody again instead of resuming it.
        playingMelody = null
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    private fun checkLoadImage() {
        category?.let {
            if (!imageUrlLoaded) {
                // Picks a random melody of the category, looks it up by its midContentBase as a
                // marketplace id, then asks for a 600x600 image for the returned id.
                val single = Single.just(it)
                    .map { it.melodies }
                    .map { CommonUtils.randomFromList(it) }
                    .map { it.midContentBase }
                    .map { it.toLong() }
                    .flatMap { contentRepository.getMelodyByMarketplaceId(it) }
                    .map { it.id }
                    .flatMap { contentImageRepository.getMelodyImage(it, BannerSize.SIZE_600x600.name, false) }
                executeSingle(single, {
                    imageUrl = it
                    viewState.onImageUrlLoaded(it)
                })
            }
        }
    }

    override fun onMelodyClicked(melody: MelodyRbt) {
        val player = this.player
        // Only a second tap on the melody that already has a player toggles pause and resume. Any
        // other tap releases the current player and starts a new load.
        if (player != null && playingMelody == melody) {
            if (player.isPlaying) {
                viewState.onPausePlaying()
                player.pause()
                stopUpdateProgress()
            } else {
                viewState.onResumePlaying()
                player.start()
                startUpdateProgress()
            }
        } else {
            // A tap during loading finds no player yet, so it reloads, and loadMelodyForPlayer
            // disposes the earlier request.
            if (player != null) {
                viewState.onStopPlaying()
                releasePlayer()
            }
            loadMelodyForPlayer(melody)
        }
        // Set before loading finishes so onPrepared can pass this melody to the view.
        playingMelody = melody
        viewState.updateItem(melody)
    }

    private fun loadMelodyForPlayer(melodyRbt: MelodyRbt) {
        loadMelodyDisposable?.dispose()
        // Each successful load builds a new Player with this as callbacks; preparing it leads to
        // onPrepared, which starts playback.
        loadMelodyDisposable = executeSingle(contentRepository.getMelodyByMarketplaceId(melodyRbt.midContentBase.toLong()),
            { melody ->
                val player = Player(this)
                this.player = player
                player.prepare(melody)
                viewState.updateItem(melodyRbt)
            },
            onError = { onError() }
        )
    }

    private fun stopPlaying() {
        stopUpdateProgress()
        // reset keeps the Player object, unlike releasePlayer, which drops it.
        player?.reset()
        viewState.onStopPlaying()
    }

    private fun releasePlayer() {
        stopUpdateProgress()
        player?.let {
            it.setCallbacks(null)
            it.releaseAndReset()
            player = null
        }
    }

    private fun startUpdateProgress() {
        // Guards against a second interval; doFinally clears the field on dispose, so a later
        // start can subscribe again.
        if (isNullOrDisposed(updateProgressDisposable)) {
            updateProgressDisposable = executeObservable(Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                .doFinally { updateProgressDisposable = null },
                {
                    player?.let { player ->
                        val duration = player.duration
                        val position = player.currentPosition
                        // Ticks with a negative duration are skipped, so no progress is shown
                        // before one is known.
                        if (duration >= 0) {
                            viewState.onProgressChanged(position, duration)
                            // Report when playback reaches the 30th second
                            if (position / 1000 == 30 && !logged30secPlaying) {
                                logged30secPlaying = true
                                RootApplication.getInstance().log30secPlaying("Экран Гудок дня")
                            }
                        }
                    }
                })
        }
    }

    private fun stopUpdateProgress() {
        updateProgressDisposable?.dispose()
    }

    override fun onPrepared(player: Player?) {
        // Starts the stored player, not the callback argument.
        this.player?.start()
        logged30secPlaying = false
        RootApplication.getInstance().logStartPlaying("Экран Гудок дня")
        playingMelody?.let { viewState.onStartPlaying(it) }
        startUpdateProgress()
    }

    override fun onError() {
        viewState.showSnackbar()
        stopUpdateProgress()
        player?.let {
            it.setCallbacks(null)
            it.releaseAndReset()
            player = null
        }
        viewState.onStopPlaying()
    }

    override fun onCompletion(player: Player?) {
        stopUpdateProgress()
        this.player?.reset()
        // With the melody cleared, the next tap loads it again instead of resuming the reset
        // player.
        playingMelody = null
        viewState.onPausePlaying()
    }
}
