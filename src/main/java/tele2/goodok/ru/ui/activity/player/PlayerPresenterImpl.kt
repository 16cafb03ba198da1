/*
 * Drives the player screen: it holds a list of marketplace melodies and a selected index, plays
 * the selected one through a MusicService, and sends buy, activate, download and set-as-ringtone
 * actions to repositories and util classes, reporting each outcome to viewState. Playback state
 * lives in isPlaying, currentPlayProgress and duration. setPlaying(true) starts a 500 ms ticker
 * that pushes progress to the view, and PlayerCallbacks reads the duration and starts playback
 * once the player is prepared. onPause resets and releases the player, and onResume prepares the
 * current melody again while isPlaying is still set. Setting a ringtone runs in this order:
 * permission check, reverse activation, file download, contact or ringtone selection, setting it,
 * then a statistics call.
 */
package tele2.goodok.ru.ui.activity.player

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function4

import java.util.concurrent.TimeUnit

import tele2.goodok.ru.R
import tele2.goodok.ru.application.RootApplication
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.ServiceState
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.player.MusicService
import tele2.goodok.ru.player.Player
import tele2.goodok.ru.ui.util.BuyMelodyUtil
import tele2.goodok.ru.ui.util.BuyReverseMelodyUtil
import tele2.goodok.ru.ui.util.FileDownloadUtil
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.RingtoneUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil

/**
 * Presenter for the player screen. userContentRepository is not stored here; it is only passed to
 * AbstractPlayerPresenter together with userProfileRepository.
 */
class PlayerPresenterImpl(
        private val context: Context,
        private val networkManager: NetworkManager,
        private val resourcesRepository: ResourcesRepository,
        private val contentRepository: ContentRepository,
        private val contentImageRepository: ContentImageRepository,
        private val userProfileRepository: UserProfileRepository,
        private val localSettingsRepository: LocalSettingsRepository,
        private val deviceContentRepository: DeviceContentRepository,

        private val tracker: Tracker,
        private val gudokActivateUtil: GudokActivateUtil,
        private val userServiceStateUtil: UserServiceStateUtil,
        private val downloadUtil: FileDownloadUtil,
        private val buyMelodyUtil: BuyMelodyUtil,
        private val ringtoneUtil: RingtoneUtil,
        private val buyReverseMelodyUtil: BuyReverseMelodyUtil,
        userContentRepository: UserContentRepository
): AbstractPlayerPresenter(userProfileRepository, userContentRepository) {

    /**
     * These codes are compared with the text returned by parseErrorFromThrowable. Three of them
     * contain literal double quotes, so they only match error text that keeps those quotes;
     * REGION_NOT_SUPPORTED has none.
     */
    companion object {
        const val ERROR_ALREADY_PRESENT = "\"ALREADY_PRESENT\""
        const val REGION_NOT_SUPPORTED = "REGION_NOT_SUPPORTED"
        const val TOO_MUCH_MELODIES = "\"TOO_MUCH_MELODIES\""
        private const val SUCCESS = "\"SUCCESS\""
    }

    /**
     * One player instance serves the presenter's whole lifetime. The init block attaches the
     * callbacks to it, and onPause resets and releases it.
     */
    private val music = MusicService(context)
    /**
     * Null until initData or loadSingleMelody fills it. Every access by index goes through
     * getCurrentMelody, which checks the bounds.
     */
    private var melodies: List<MelodyMarketplaceWithImage>? = null
    /**
     * Last known playback position in milliseconds. It is reset to 0 on a melody change or on
     * completion, and it is passed to seekTo once the player is prepared, so a re-prepared melody
     * continues from here.
     */
    private var currentPlayProgress = 0
    /**
     * Length reported by the player in onPrepared. It stays 0 until then, and while it is 0
     * setProgress reports 0.
     */
    private var duration = 0
    /**
     * The play state wanted by the user, kept apart from music.isPlaying so that it survives a
     * pause and resume of the screen.
     */
    private var isPlaying = false
    /**
     * Handle to the 500 ms progress ticker; it is disposed when playing stops.
     */
    private var progressWatchDisposable: Disposable? = null
    /**
     * Ringtone returned by downloadFile and held until a contact is picked.
     * onContactForRingtoneSelected takes it and clears it, so one download is applied only once.
     */
    private var ringtoneToSet: RingtoneLocalMelody? = null

    /**
     * The callbacks are attached before any prepare, because onPrepared is where the duration is
     * read and playback is started.
     */
    init {
        music.setCallbacks(PlayerCallbacks())
        music.reset()
    }

    /**
     * Setting the index updates the view and resets the stored progress, but it re-prepares only
     * when the player is already prepared. An index outside the list only stores the value: with
     * three melodies, setting 5 stores 5, and getCurrentMelody then returns null.
     */
    override var currentMelodyPosition: Int = -1
        set(value) {
            field = value
            getCurrentMelody()?.let {
                viewState.setupMelody(it)
                currentPlayProgress = 0
                if (music.isPrepared) {
                    prepareMelody(it.melodyMarketplace)
                }
            }
        }

    /**
     * Returns null for a null or empty list, or for an index outside 0 until size, such as -1
     * before initData.
     */
    private fun getCurrentMelody(): MelodyMarketplaceWithImage? =
            melodies.takeIf { !it.isNullOrEmpty() && currentMelodyPosition >= 0 && currentMelodyPosition < it.size }
                    ?.get(currentMelodyPosition)

    /**
     * The single place that keeps isPlaying, the view's button state and the progress ticker in
     * step.
     */
    private fun setPlaying(playing: Boolean) {
        isPlaying = playing
        viewState.setPlayingState(playing)
        if (playing) {
            startWatchProgressDisposable()
        } else {
            progressWatchDisposable?.dispose()
        }
    }

    /**
     * Wraps each melody so its image url can be filled in later. The position is assigned after
     * the list, so its setter sees the new list. A null or empty list skips setupList.
     */
    override fun initData(melodies: List<MelodyMarketplace>?, currentMelodyPosition: Int, idPlayingMelody: Long) {
        this.melodies = melodies?.map { MelodyMarketplaceWithImage(it) }
        this.currentMelodyPosition = currentMelodyPosition

        this.melodies.takeIf { !it.isNullOrEmpty() }?.let { viewState.setupList(it, currentMelodyPosition) }
    }

    override fun onResume() {
        super.onResume()

        // Without network the screen shows an error and skips re-preparing, the progress update
        // and image loading.
        if (!networkManager.isNetworkAvailable()) {
            viewState.openError(0)
            return
        }
        getCurrentMelody()?.let {
            // The melody is re-prepared only if it was playing, since onPause released the player;
            // onPrepared then seeks to currentPlayProgress and starts.
            if (isPlaying) music.preparePlayer(it.melodyMarketplace)
            setProgress()
        }
        if (isPlaying) {
            startWatchProgressDisposable()
        }

        // Runs on every resume; images already loaded are filtered out inside.
        loadImagesForMelodies()
    }

    /**
     * The player is reset and released on every pause. onResume prepares the current melody again
     * when it was playing.
     */
    override fun onPause() {
        music.reset()
        music.release()

        super.onPause()
    }

    /**
     * Reached only when both permissions are granted. With no current melody nothing happens.
     */
    private fun activateGudokAndDownloadFile() {
        getCurrentMelody()?.let { activateRftForRingtone(it.melodyMarketplace) }
    }

    /**
     * Reverse activation must complete before the file is downloaded. A failure stops the flow:
     * ACCESS_DENIED gets its own dialog and any other error shows the download error.
     */
    private fun activateRftForRingtone(melody: MelodyMarketplace) {
        executeCompletable(gudokActivateUtil.getActivateReverseCompletable(),
                { downloadFile(melody) },
                { throwable ->
                    if (parseErrorFromThrowable(throwable) == "\"ACCESS_DENIED\"") {
                        viewState.showAccessDeniedDialog()
                    } else {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.melody_download_error))
                    }
                }
        )
    }

    private fun downloadFile(melodyMarketplace: MelodyMarketplace) {
        // The ids are converted to Long for the download call.
        val melodyId = melodyMarketplace.melody.id.toLong()
        val melodyMarketplaceId = melodyMarketplace.idMelodyMarketplace.toLong()
        val melodyTitle = melodyMarketplace.melody.title
        val melodyArtist = melodyMarketplace.melody.primaryArtist.title

        executeSingle(downloadUtil.getDownloadRingtoneSingle(melodyId, melodyMarketplaceId, melodyTitle, melodyArtist),
                { ringtone ->
                    ringtoneToSet = ringtone
                    performOpenRingtoneSelector(ringtone)
                },
                { throwable ->
                    val errorMessage = parseErrorFromThrowable(throwable)
                    // not_enough_memory is compared without quotes, unlike ACCESS_DENIED, which
                    // includes them.
                    if (errorMessage == "not_enough_memory") {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.memory_error))
                    } else if ("\"ACCESS_DENIED\"" == errorMessage) {
                        viewState.showAccessDeniedDialog()
                    } else {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.melody_download_error))
                    }
                })
    }

    override fun onContactForRingtoneSelected(contact: RuleContact) {
        // A null ringtoneToSet, meaning no download was done or it was already used, turns the
        // selection into a no-op.
        ringtoneToSet?.let { ringtone ->
            ringtoneToSet = null

            // The setting runs through startWhenResumed. On success, the statistic call for the
            // melody's marketplace id follows.
            startWhenResumed {
                executeCompletable(getSetRingtoneCompletable(contact, ringtone),
                        {
                            viewState.showSuccessMessage(resourcesRepository.getString(R.string.melody_set_successful))
                            loadRingtoneStatistic(ringtone.melodyMarketplaceId)
                        },
                        { viewState.showErrorDialog(resourcesRepository.getString(R.string.melody_download_error)) })
            }
        }
    }

    private fun getSetRingtoneCompletable(contact: RuleContact, ringtone: RingtoneLocalMelody): Completable {
        return deviceContentRepository.setRingtoneForContact(contact, ringtone)
    }

    private fun performOpenRingtoneSelector(ringtone: RingtoneLocalMelody) {
        // From API 23 (M) onward the flow skips the view's ringtone selector and goes straight to
        // the contact check, leaving the ringtone in ringtoneToSet for the contact callback. Older
        // versions pass the ringtone to openRingtoneSelector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ringtoneForPersonalSelected()
        } else {
            viewState.openRingtoneSelector(ringtone)
        }
    }

    override fun loadRingtoneStatistic(mmpid: Long) {
        // Only the Completable is passed; no success or error handlers are given.
        executeCompletable(ringtoneUtil.getActivateGudokPlusCompletable(mmpid))
    }

    private fun buyMelody(melody: MelodyMarketplace) {
        // After a purchase the service state is reloaded to decide which follow-up screen to show.
        // isReverse false marks the normal purchase.
        executeCompletable(buyMelodyUtil.getBuyMelodyCompletable(melody.idMelodyMarketplace),
                { loadServiceState(melody, false) },
                { onMelodyBuyError(it) })
    }

    private fun buyReverseMelody(melody: MelodyMarketplace) {
        executeCompletable(buyReverseMelodyUtil.getBuyReverseMelodyCompletable(melody.idMelodyMarketplace),
                { loadServiceState(melody, true) },
                { onMelodyBuyError(it) })
    }

    /**
     * All comparisons ignore case. TOO_MUCH_MELODIES and REGION_NOT_SUPPORTED share one message,
     * and any unrecognised error shows the generic alert.
     */
    private fun onMelodyBuyError(throwable: Throwable) {
        val errorMessage = parseErrorFromThrowable(throwable)
        if (ERROR_ALREADY_PRESENT.equals(errorMessage, ignoreCase = true)) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.you_already_have_melody))
        } else if (TOO_MUCH_MELODIES.equals(errorMessage, ignoreCase = true) || REGION_NOT_SUPPORTED.equals(errorMessage, ignoreCase = true)) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.too_much_melody))
        } else if ("\"ACCESS_DENIED\"".equals(errorMessage, ignoreCase = true)) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
        }
    }

    override fun loadServiceState(melody: MelodyMarketplace, isReverse: Boolean) {
        // The remote state is loaded first, and the local state is read only after that completes,
        // so the Single emits the refreshed value.
        val serviceStateSingle = userServiceStateUtil.getLoadServiceStateCompletable()
                .andThen(userServiceStateUtil.getLocalServiceStateSingle())

        executeSingle(serviceStateSingle,
                { onLoadServiceStateSuccess(melody, isReverse, it) },
                { onLoadServiceStateFailed(it) })
    }

    private fun onLoadServiceStateSuccess(melody: MelodyMarketplace, isReverse: Boolean, serviceState: ServiceState) {
        // Destructures the first four components of ServiceState in declaration order; reordering
        // its properties would change what these names hold.
        val (isRftActive, isGudokActive, isSubscribe, isForth) = serviceState
        // With a subscription, a reverse purchase shows success if RFT is active and otherwise
        // opens RBT. A normal purchase shows success if gudok is active and otherwise opens RFT.
        if (isSubscribe) {
            if (isReverse) {
                if (isRftActive)
                    viewState.showSuccessMessage(resourcesRepository.getString(R.string.melody_successful_activate))
                else
                    viewState.openRbt(melody)
            } else {
                if (isGudokActive)
                    viewState.showSuccessMessage(resourcesRepository.getString(R.string.melody_successful_activate))
                else
                    viewState.openRft(melody)
            }
        } else {
            // Without a subscription, a reverse purchase opens RFT when gudok is inactive and
            // isForth is set, and otherwise opens Gudok Plus. For example, gudok inactive with
            // isForth false opens Gudok Plus.
            if (isReverse) {
                if (!isGudokActive && isForth) {
                    if (!isGudokActive && isForth) {
                        viewState.openRft(melody)
                    } else {
                        viewState.showSuccessMessage(resourcesRepository.getString(R.string.melody_successful_activate))
                    }
                } else {
                    viewState.openGudokPlus(melody, isReverse)
                }
            } else {
                // A normal purchase without a subscription opens Gudok Plus when RFT is already
                // active, and otherwise opens RBT.
                if (isRftActive) {
                    viewState.openGudokPlus(melody, isReverse)
                } else {
                    viewState.openRbt(melody)
                }
            }
        }
    }

    private fun onLoadServiceStateFailed(thr: Throwable) {
        // ACCESS_DENIED is matched ignoring case and gets its own dialog.
        if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(thr), ignoreCase = true)) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showSuccessMessage(resourcesRepository.getString(R.string.melody_successful_activate))
        }
    }

    override fun loadSingleMelody(singleMelodyId: Long, buy: Boolean) {
        startWhenResumed {
            // With no network the call returns without any message.
            if (!networkManager.isNetworkAvailable()) return@startWhenResumed

            val melodySingle = contentRepository.getMelodyMarketplaceByMarketplaceId(singleMelodyId)
                    .map { MelodyMarketplaceWithImage(it) }

            executeSingle(melodySingle,
                    {
                        // Replaces any existing list with this single melody. Setting position 0
                        // then runs the setter, and a buy link starts the purchase right after.
                        melodies = mutableListOf(it)
                        currentMelodyPosition = 0
                        viewState.setupList(melodies!!, currentMelodyPosition)
                        if (buy) checkOrBuyMelody()
                    },
                    { viewState.showErrorDialog(resourcesRepository.getString(R.string.melody_load_error)) })
        }
    }

    private fun loadImagesForMelodies() {
        // Only melodies without an imageUrl are requested. Each result is written onto that same
        // wrapper before it is emitted, so the list held in melodies keeps the url and later
        // resumes skip it. flatMapSingle does not keep the source order, so onImageLoaded may
        // receive items in any order.
        melodies?.takeIf { it.isNotEmpty() }?.let {
            val imageObservable = Observable.fromIterable(it)
                    .filter{ it.imageUrl.isNullOrEmpty() }
                    .flatMapSingle { m ->
                        Single.just(m)
                                .map { it.melodyMarketplace }
                                .map { it.melody }
                                .flatMap { contentImageRepository.getMelodyImage(it.id, BannerSize.SIZE_192x192.name, false) }
                                .doOnSuccess { m.imageUrl = it }
                                .map { m }
                    }

            executeObservable(imageObservable, viewState::onImageLoaded)
        }
    }

    /**
     * The analytics event is sent before the network check, so it is logged even when the purchase
     * cannot proceed.
     */
    override fun checkOrBuyMelody() {
        tracker.send(HitBuilders.EventBuilder()
                .setCategory("Gudok")
                .setAction("For friend.").build())
        performBuyMelody()
    }

    private fun performBuyMelody() {
        // Without network the user sees the bad-connection error; otherwise the current melody, if
        // any, is bought.
        if (!networkManager.isNetworkAvailable()) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
        } else {
            getCurrentMelody()?.let { buyMelody(it.melodyMarketplace) }
        }
    }

    override fun checkOrBuyReverseMelody() {
        tracker.send(HitBuilders.EventBuilder()
                .setCategory("Gudok").setAction("For self.").build())

        performBuyReverseMelody()
    }

    private fun performBuyReverseMelody() {
        if (!networkManager.isNetworkAvailable()) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
        } else {
            getCurrentMelody()?.let {
                // The region check needs the user's MSISDN first, and only a true result goes on
                // to the reverse purchase. Only a success handler is passed.
                val rftAvailableSingle = userProfileRepository.getUserMsisdn().flatMap { userProfileRepository.isRftAvailable(it) }
                executeSingle(rftAvailableSingle,
                        { isAvailable ->
                            if (isAvailable)
                                buyReverseMelody(it.melodyMarketplace)
                            else
                                viewState.showErrorDialog(resourcesRepository.getString(R.string.region_not_supported))
                        })
            }
        }
    }

    override fun onSetButtonClicked() {
        if (networkManager.isNetworkAvailable()) {
            // Unauthorized users are sent to authorization. Authorized users go straight to
            // onSuccessfullyAuthorized, which is also exposed to the view.
            executeSingle(userProfileRepository.isAuthorized(),
                    { isAuthorized ->
                        if (!isAuthorized) {
                            viewState.openAuthorization()
                        } else {
                            onSuccessfullyAuthorized()
                        }
                    })
        } else {
            viewState.showNetworkAlert()
        }
    }

    override fun onSuccessfullyAuthorized() {
        startWhenResumed {
            // The options offered depend on the melody's isActiveRealtone flag.
            getCurrentMelody()?.let { viewState.openSetSelection(it.melodyMarketplace.isActiveRealtone) }
        }
    }

    override fun ringtoneForPersonalSelected() {
        // A contact count above 0 opens the contact selector; a count of zero shows the empty-list
        // message.
        executeSingle(getCheckContactsSingle(),
                { hasContacts ->
                    if (hasContacts) {
                        viewState.openContactSelector()
                    } else {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.contact_list_empty))
                    }
                },
                { viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common)) })
    }

    private fun getCheckContactsSingle(): Single<Boolean> {
        return deviceContentRepository.getContactsCount().map { count -> count > 0 }
    }


    override fun ringtoneForAllSelected(ringtone: RingtoneLocalMelody) {
        // Wrapped in fromCallable, so the system setting is written only when executeCompletable
        // subscribes, and any exception it throws reaches the error handler.
        val setRingtoneAction = Completable.fromCallable {
            RingtoneManager.setActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_RINGTONE,
                    ringtone.ringtoneUri)
        }

        executeCompletable(setRingtoneAction,
                {
                    viewState.showSuccessMessage(resourcesRepository.getString(R.string.melody_set_successful))
                    loadRingtoneStatistic(ringtone.melodyMarketplaceId)
                },
                { viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common)) })
    }

    override fun downloadRingtoneSelected() {
        startWhenResumed {

            // Both permission checks are deferred into Singles so they can be zipped with the two
            // first-request flags from local settings.
            val storageWritePermission = Single.fromCallable {
                ContextCompat.checkSelfPermission(context, PlayerActivity.WRITE_PERMISSION) == PackageManager.PERMISSION_GRANTED
            }

            val writeContactsPermission = Single.fromCallable {
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
            }

            // The zip emits all four values as one list in a fixed order: storage granted,
            // contacts granted, storage first request, contact first request.
            // processDownloadPermissions reads them by that index.
            executeSingle(Single.zip(storageWritePermission,
                            writeContactsPermission,
                            localSettingsRepository.isFirstRequestPermissionStorage(),
                            localSettingsRepository.isFirstRequestPermissionContact(),
                            Function4<Boolean, Boolean, Boolean, Boolean, List<Boolean>> { v1, v2, v3, v4 -> listOf(v1, v2, v3, v4) }),
                    { permission ->
                        processDownloadPermissions(permission[0], permission[1], permission[2], permission[3])
                    },
                    { viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common)) })
        }
    }


    private fun processDownloadPermissions(storageWritePermission: Boolean, writeContactsPermission: Boolean,
                                           storagePermissionFirst: Boolean, writeContactsPermissionFirst: Boolean) {
        // Each missing permission picks its dialog and passes along its first-request flag, and
        // activation and download start only when both are granted. For example, storage granted
        // with contacts denied opens the contact dialog with writeContactsPermissionFirst.
        if (!storageWritePermission && !writeContactsPermission) {
            viewState.showAccessStorageAndContactDialog(storagePermissionFirst, writeContactsPermissionFirst)
        } else if (storageWritePermission && !writeContactsPermission) {
            viewState.showAccessContactDialog(writeContactsPermissionFirst)
        } else if (!storageWritePermission && writeContactsPermission) {
            viewState.showAccessStorageDialog(storagePermissionFirst)
        } else {
            activateGudokAndDownloadFile()
        }
    }

    /**
     * Prepares only when the player is already prepared; otherwise it just refreshes the progress.
     */
    private fun prepareMelody(melody: MelodyMarketplace) {
        if (music.isPrepared) {
            music.preparePlayer(melody)
        }
        setProgress()
    }

    private fun setProgress() {
        // Progress is a fraction of the duration: position 15000 with duration 60000 gives 0.25. A
        // duration of 0 gives 0, so there is no division by zero.
        val progress = music.currentPosition.toFloat()
        viewState.setPlayProgress(if (duration > 0) progress / duration else 0f)
    }

    override fun onPlayClicked() {
        toggleMelody()
    }

    private fun toggleMelody() {
        if (isPlaying) {
            pause()
            setPlaying(false)
        } else {
            if (networkManager.isNetworkAvailable()) {
                // With no current melody the click does nothing and isPlaying stays false.
                val currentMelody = getCurrentMelody() ?: return

                // Audio focus is requested before either starting or preparing.
                music.requestAudioFocus()

                // A prepared player holding the same melody id resumes with start. A different
                // melody or an unprepared player is prepared instead, and onPrepared starts it
                // because isPlaying is set just below.
                if (music.isPrepared) {
                    if (currentMelody.melodyMarketplace.melody.id == music.currentMelody?.id) {
                        music.start()
                    } else {
                        music.preparePlayer(currentMelody.melodyMarketplace)
                    }
                } else {
                    music.preparePlayer(currentMelody.melodyMarketplace)
                }
                setPlaying(true)
            } else {
                viewState.showNetworkAlert()
            }
        }
    }

    private fun pause() {
        music.pause()
    }

    private fun startWatchProgressDisposable() {
        // Ticks every 500 ms; ticks while the player is not playing change nothing.
        progressWatchDisposable = executeObservable(Observable.interval(500L, TimeUnit.MILLISECONDS),
                {
                    if (music.isPlaying) {
                        val previousPlayProgress = currentPlayProgress
                        currentPlayProgress = music.currentPosition
                        // Integer division, so any position from 30000 to 30999 ms matches. Only
                        // the tick that enters that second logs the event.
                        if (currentPlayProgress / 1000 == 30 && previousPlayProgress / 1000 != 30) {
                            RootApplication.getInstance().log30secPlaying("Экран плеера")
                        }
                        setProgress()
                    }
                })
    }

    private inner class PlayerCallbacks : Player.PlayerCallbacks {
        override fun onPrepared(player: Player?) {
            // A null player is ignored.
            player ?: return

            getCurrentMelody()?.let {
                // If the prepared melody differs from the current one, because the user moved on,
                // the current one is prepared instead.
                if (music.currentMelody.id == it.melodyMarketplace.melody.id) {
                    duration = player.duration

                    // Seeking restores the stored position, which is 0 for a newly selected
                    // melody.
                    music.seekTo(currentPlayProgress)
                    if (isPlaying) {
                        player.start()
                        RootApplication.getInstance().logStartPlaying("Экран плеера")
                    }

                    setProgress()

                } else {
                    prepareMelody(it.melodyMarketplace)
                }
            }
        }

        override fun onCompletion(player: Player?) {
            // Completion rewinds to 0, stops the ticker through setPlaying(false) and gives up
            // audio focus.
            currentPlayProgress = 0

            setProgress()
            player?.seekTo(0)

            setPlaying(false)
            music.abandonAudioFocus()
        }

        override fun onError() {
            // The dialog appears only when playback was wanted; errors while idle just release the
            // player.
            if (isPlaying) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_play_melody))
            }
            setPlaying(false)
            music.releasePlayer()
        }
    }
}
