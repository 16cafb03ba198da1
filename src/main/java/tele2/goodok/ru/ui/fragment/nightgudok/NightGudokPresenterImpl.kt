/*
 * Drives the night gudok screen. It checks the network and authorization, loads and shows the
 * night gudok status and rule, and activates the service. It saves edited rule times and plays a
 * melody bundled as an asset, with a progress bar. onResume calls initialize, which leads to
 * loadNightGudokState and setupState, and a saved rule calls reInitialize to run that chain again.
 * authState, active and rule together decide what setupState shows. setPlaying keeps the player,
 * the view toggle and the one-second progress timer in step.
 */
package tele2.goodok.ru.ui.fragment.nightgudok

import android.content.Context

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import tele2.goodok.ru.R
import tele2.goodok.ru.application.RootApplication
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.player.Player
import tele2.goodok.ru.ui.base.isNullOrDisposed
import tele2.goodok.ru.ui.util.MelodyRuleUtil
import tele2.goodok.ru.ui.util.NightGudokRuleUtil
import tele2.goodok.ru.utils.TextUtils

class NightGudokPresenterImpl(private val context: Context,
                              private val networkManager: NetworkManager,
                              private val resourcesRepository: ResourcesRepository,
                              private val userProfileRepository: UserProfileRepository,
                              private val nightGudokRuleUtil: NightGudokRuleUtil,
                              private val melodyRuleUtil: MelodyRuleUtil) : AbstractNightGudokPresenter() {


    private var currentProgress: Int = 0
    private var isPlaying: Boolean = false

    private var player: Player?=null
    private var melodyDuration: Int = 0
    private var progressDisposable: Disposable? = null

    /**
     * Reused to turn epoch milliseconds into GMT+3 wall-clock fields before formatting them for
     * the backend.
     */
    private var calendar: Calendar = Calendar.getInstance(TIME_ZONE!!)
    private var authState: Boolean = false
    private var rule: Rule? = null
    /**
     * Stays false until a status load finishes or authorization fails, so the next onResume tries
     * again.
     */
    private var initialized: Boolean = false
    private var active = false

    private val callbacks = object : Player.PlayerCallbacks {
        // The parameter shadows the field here, so start is called on the player that finished
        // preparing.
        override fun onPrepared(player: Player?) {
            player?.start()
            setPlaying(true)
            RootApplication.getInstance().logStartPlaying("Экран Ночной гудок")

            // duration of the bundled melody, in milliseconds
            melodyDuration = 40239
        }

        override fun onError() {
            // Uses the presenter's field, because onError receives no player.
            player?.releaseAndReset()
            player = null
            setPlaying(false)
        }

        override fun onCompletion(player: Player?) {
            player?.releaseAndReset()
            this@NightGudokPresenterImpl.player = null
            setPlaying(false)
        }
    }

    /**
     * true starts the timer, which does nothing if one is running, and false disposes it.
     */
    private fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        this.viewState.notifyToggleChanged(isPlaying)
        if (this.isPlaying) {
            setupProgressDisposable()
        } else {
            stopProgressDisposable()
        }
    }

    private fun setCurrentProgress(progress: Int) {
        currentProgress = progress
        viewState.setPlayingProgress(currentProgress, melodyDuration)
    }

    override fun onResume() {
        super.onResume()
        if (!initialized) {
            initialize()
        }
    }

    /**
     * When paused, initialized=false defers the reload to the next onResume.
     */
    override fun reInitialize() {
        initialized = false
        if (isResumed) {
            initialize()
        }
    }

    private fun initialize() {
        // Returns without setting initialized, so returning to the screen retries.
        if (!networkManager.isNetworkAvailable()) {
            viewState.showNoNetwork()
            return
        }
        // Shows the state held so far while the async check runs.
        setupState()

        // Emits Pair(authorized, gudok status); an unauthorized user short-circuits to (false,
        // false) without asking for the msisdn.
        val authorizedAndStatus = userProfileRepository.isAuthorized()
            .flatMap {
                if (it!!) {
                    userProfileRepository.getUserMsisdn()
                        .flatMap {
                            userProfileRepository.getRbtStatus(it, false)
                        }.map {
                            Pair(true, it)
                        }
                } else {
                    Single.just(Pair(false, false))
                }
            }

        // Example: authorized but gudok inactive gives authState=false, so rule loading is skipped
        // and the screen is marked initialized.
        executeSingle(authorizedAndStatus, { (auth, gudokActive) ->
            authState = auth && gudokActive!!

            if (authState) {
                loadNightGudokState()
            } else {
                initialized = true
                setupState()
            }
        })
    }

    override fun onPause() {
        stopMusic()

        super.onPause()
    }

    override fun onDestroy() {
        stopMusic()

        super.onDestroy()
    }

    override fun loadNightGudokState() {
        startWhenResumed {
            viewState.showProgress()

            executeSingle(nightGudokRuleUtil.getLoadStatusSingle(), {
                initialized = true
                // The first item of the pair is the active flag and the second is the rule, which
                // may be null.
                active = it!!.first!!
                rule = it.second
                viewState.hideProgress()
                setupState()
            }, {
                viewState.hideProgress()
                val errorMessage = parseErrorFromThrowable(it)
                // Error codes are compared with their surrounding double quotes, ignoring case.
                if ("\"ACCESS_DENIED\"".equals(errorMessage, ignoreCase = true)) {
                    viewState.showAccessDeniedDialog()
                } else {
                    viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                }
            })

        }
    }

    override fun performActivateNightGudok() {
        startWhenResumed {
            // Unlike initialize, this keeps the msisdn so the activation dialog can show it
            // masked.
            val status = userProfileRepository.isAuthorized()
                .flatMap {
                    if (it!!) {
                        userProfileRepository.getUserMsisdn()
                            .flatMap { msisdn ->
                                userProfileRepository.getRbtStatus(msisdn, false)
                                    .map {
                                        Triple(true, msisdn, it)
                                    }
                            }
                    } else {
                        // The empty msisdn is never read, because an unauthorized status opens
                        // authorization first.
                        Single.just(Triple(false, "", false))
                    }
                }

            executeSingle(status, { (auth, msisdn, gudokActive) ->
                authState = auth
                processStatus(auth, msisdn, gudokActive)
            })
        }
    }

    /**
     * An unauthorized user goes to login, an authorized user with gudok off gets the activation
     * dialog, and only with both does activation proceed.
     */
    private fun processStatus(auth: Boolean, msisdn: String?, gudokActive: Boolean) {
        if (!auth) {
            viewState.openAuthorizationAndActivation()
        } else if (!gudokActive) {
            val readableMsisdn = TextUtils.maskPhone(msisdn)
            viewState.openActivateGudokDialog(readableMsisdn)
        } else {
            activateNightGudok()
        }
    }

    private fun activateNightGudok() {
        viewState.showProgress()
        executeSingle(nightGudokRuleUtil.getActivateSingle(), {
            active = it!!.first!!
            rule = it.second
            viewState.hideProgress()
            viewState.showMessageDialog(resourcesRepository.getString(R.string.night_successful_add))
            setupState()
        }, {
            viewState.hideProgress()
            val errorMessage = parseErrorFromThrowable(it)
            // Known backend codes get specific dialogs, and any other failure gets the common
            // alert.
            when {
                "\"NO_MONEY\"".equals(errorMessage, ignoreCase = true) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.no_money))
                "\"ACCESS_DENIED\"".equals(errorMessage, ignoreCase = true) -> viewState.showAccessDeniedDialog()
                "\"TOO_MUCH_MELODIES\"".equals(errorMessage, ignoreCase = true) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_melody))
                else -> viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            }
        })
    }

    override fun performUpdateRule(startTime: Long, endTime: Long) {
        // Validation runs before the null-rule check, so a same-minute error shows even with no
        // rule loaded.
        if (!isRuleValid(startTime, endTime)) return
        val rule = this.rule ?: return

        // If either time is zero, nothing is saved and no message appears.
        if (startTime > 0 && endTime > 0) {
            // groupId is set to the rule's own id before the times are overwritten and saved.
            rule.groupId = rule.id
            calendar!!.timeInMillis = startTime
            rule.fromTime = BACKEND_DATE_FORMAT_OUT!!.format(calendar!!.time)
            calendar!!.timeInMillis = endTime
            rule.toTime = BACKEND_DATE_FORMAT_OUT!!.format(calendar!!.time)
            updateRule(rule)
        }
    }

    // start and end falling into the same minute are rejected
    private fun isRuleValid(start: Long, end: Long): Boolean {
        val millisInMinute = 60 * 1000
        // Compares whole minutes: 60000 and 119999 ms both give minute 1 and are rejected. A start
        // of 0 skips the check.
        if (start / millisInMinute == end / millisInMinute &&
                start != 0L) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.time_duplicate))
            return false
        }
        return true
    }

    private fun updateRule(rule: Rule) {
        viewState.showProgress()
        executeCompletable(melodyRuleUtil.getSaveRuleCompletable(rule),  {
            viewState.hideProgress()
            // A successful save reloads status and rule from the server instead of patching local
            // state.
            reInitialize()
        }, {
            viewState.hideProgress()
            if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), ignoreCase = true)) {
                viewState.showAccessDeniedDialog()
            } else {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
            }
        })
    }

    private fun setupState() {
        // The view sees "on" only when the user is authorized, the gudok status is active and the
        // loaded rule says active.
        viewState.setupState(authState && active, rule)
    }

    /**
     * With a player already present this only pauses or resumes it. Otherwise it creates one from
     * the asset, and onPrepared starts playback.
     */
    override fun onToggleClicked() {

        var player = this.player
        if (player != null) {
            var playing = false
            if (player.isPlaying!!) {
                player.pause()
            } else {
                player.start()
                playing = true
            }
            setPlaying(playing)
            return
        }

        player = Player(callbacks)
        try {
            // Set before prepare so the toggle reacts at once; the timer reports position 0 until
            // the player field is assigned.
            setPlaying(true)
            val afd = context.assets.openFd("night_goodok.mp3")
            player.prepare(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
        } catch (e: Exception) {
            setPlaying(false)
            player.releaseAndReset()
            return
        }
        // Stored only after prepare succeeds; on failure the local player is released and the
        // field stays null.
        this.player = player
    }

    private fun stopMusic() {
        setPlaying(false)
        // Resets the bar to 0 before releasing, so a stopped melody shows no leftover progress.
        setCurrentProgress(0)
        player?.releaseAndReset()
        player = null
    }

    private fun setupProgressDisposable() {
        // Prevents a second timer when setPlaying(true) is called while one is running.
        if (!progressDisposable.isNullOrDisposed()) {
            return
        }

        val timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .doFinally {
                    progressDisposable = null
                }

        progressDisposable = executeObservable(timer) {
            // After release or before assignment the player is null, so progress falls back to 0.
            setCurrentProgress(player?.currentPosition ?: 0)

            // Integer seconds: any tick whose position is 30000–30999 ms logs the 30-second event.
            if (currentProgress / 1000 == 30) {
                RootApplication.getInstance()
                    .log30secPlaying("Экран Ночной гудок")
            }
        }
    }

    private fun stopProgressDisposable() {
        progressDisposable?.dispose()
    }

    companion object {

        /**
         * Shared by the calendar and the output format, so backend times are written in GMT+3.
         */
        private val TIME_ZONE = TimeZone.getTimeZone("GMT+3")

        /**
         * Writes milliseconds and a numeric zone offset, for example +0300 for this zone.
         */
        private val BACKEND_DATE_FORMAT_OUT: DateFormat? = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
                .apply {
                    timeZone = TIME_ZONE
                }
    }
}
