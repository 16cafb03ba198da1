/*
 * Drives the screen that edits the playback rule of one melody and toggles its RBT and reverse
 * states. On the first resume it loads the stored rule, reformats its date strings, turns them
 * into millisecond fields plus the contact and day sets, and then fetches both service statuses
 * before filling the view. The chooser callbacks edit those fields, and onBackPressed builds a
 * Rule from them, compares it with oldRule, and then saves, deletes or just closes. Switch
 * callbacks check service status and playlist limits before updateMelody runs, and onToggleClicked
 * drives a preview Player whose callbacks feed a one-second progress ticker.
 */
package tele2.goodok.ru.ui.activity.melodyrule

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction

import java.util.Calendar
import java.util.Calendar.getInstance
import java.util.TimeZone
import java.util.TreeSet
import java.util.concurrent.TimeUnit

import moxy.InjectViewState

import tele2.goodok.ru.R
import tele2.goodok.ru.application.RootApplication
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.Rule
import tele2.goodok.ru.data.entity.RuleContact
import tele2.goodok.ru.data.entity.enums.BannerSize
import tele2.goodok.ru.data.entity.enums.DayOfWeek
import tele2.goodok.ru.data.entity.enums.GudokMelodyType
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.repository.ContentImageRepository
import tele2.goodok.ru.data.repository.ContentRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.player.Player
import tele2.goodok.ru.ui.base.BaseView
import tele2.goodok.ru.ui.base.isNullOrDisposed
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.MelodyRuleUtil

/**
 * True when all four date and time strings are null or empty. onContactsSelected uses it to spot a
 * stored rule with no period but with days set.
 */
private val Rule.hasNoPeriod: Boolean
    get() = fromDate.isNullOrEmpty() && toDate.isNullOrEmpty() &&
        fromTime.isNullOrEmpty() && toTime.isNullOrEmpty()

/**
 * Seven zero entries, compared in isMelodyChanged whenever the new or old rule, or its weekdays,
 * is null.
 */
private val emptyWeekDays = Rule.Weekdays().apply {
    setDays(arrayListOf(0, 0, 0, 0, 0, 0, 0))
}

/**
 * Implements Player.PlayerCallbacks, so the preview Player created in onToggleClicked reports
 * preparation, errors and completion back to this presenter.
 */
@InjectViewState
class MelodyRulePresenterImpl(
        private val networkManager: NetworkManager,
        private val resourcesRepository: ResourcesRepository,
        private val userProfileRepository: UserProfileRepository,
        private val userContentRepository: UserContentRepository,
        private val contentRepository: ContentRepository,
        private val contentImageRepository: ContentImageRepository,
        private val melodyRuleUtil: MelodyRuleUtil,
        private val gudokActivateUtil: GudokActivateUtil
) : AbstractMelodyRulePresenter(userProfileRepository, userContentRepository), Player.PlayerCallbacks {

    /**
     * Contacts currently chosen for the rule. processRule fills it from the stored rule,
     * onContactsSelected replaces it, and prepareNewRule copies it into each new Rule.
     */
    private val contacts: ArrayList<RuleContact> = ArrayList()
    /**
     * Chosen days, kept sorted by DayOfWeek.weight. Because of this comparator, two days with
     * equal weight count as one element of the set.
     */
    private val days: MutableSet<DayOfWeek> = TreeSet(Comparator { lhs, rhs -> lhs.weight - rhs.weight })
    /**
     * Epoch milliseconds, where 0 means not set. isNewRuleEmpty, prepareNewRule and onBackPressed
     * all test these four fields against 0.
     */
    private var startPeriod: Long = 0
    private var endPeriod: Long = 0
    private var startTime: Long = 0
    private var endTime: Long = 0

    private var melody: RbtMelody? = null
    private var listMelodies: List<RbtMelody>? = null
    /**
     * The stored rule as loaded in checkInitialization, or null if there is none. It is the
     * baseline for isMelodyChanged, the id passed to deleteRule and the groupId of a new rule.
     */
    private var oldRule: Rule? = null

    /**
     * Set only when loadStatuses succeeds. Until then, each onResume repeats the rule and status
     * loading.
     */
    private var initialized = false

    private var player: Player? = null
    /**
     * URL of the preview audio, fetched by onToggleClicked the first time neither a player nor a
     * path exists.
     */
    private var melodyPath: String? = null
    private var melodyDuration: Float = 0f
    /**
     * Handle of the progress ticker. doFinally resets it to null once the ticker ends or is
     * disposed.
     */
    private var updateProgressDisposable: Disposable? = null
    /**
     * Offsets added to the active counts taken from listMelodies, one for gudok and one for
     * reverse. updateMelody moves the switched one by one after each confirmed switch, so limits
     * reflect changes made on this screen.
     */
    private var numActiveMelodyChanged: Int = 0
    private var numActiveReverseMelodyChanged: Int = 0

    /**
     * Only stores the references. It has to run before onResume, because checkInitialization
     * returns early while melody is null.
     */
    override fun initializeData(melody: RbtMelody?, melodies: List<RbtMelody>?) {
        this.melody = melody
        this.listMelodies = melodies
    }

    /**
     * Reverse availability is refreshed on every resume, while the rule and statuses load only
     * until one load succeeds.
     */
    override fun onResume() {
        super.onResume()
        checkActiveReverse()
        checkInitialization()
    }

    /**
     * Resolves the subscriber number and then its region, and shows or hides the reverse controls
     * from the region's isActiveRevers2 flag.
     */
    private fun checkActiveReverse() {
        executeSingle(
                userProfileRepository.getUserMsisdn().flatMap { userProfileRepository.getUserRegion(it, false) },
                onSuccess = { viewState.setupReverseActive(it.regionService.isActiveRevers2) }
        )
    }

    private fun checkInitialization() {
        if (initialized) return
        val melody = this.melody ?: return
        // A found rule has its four strings rewritten from BACKEND_DATE_FORMAT into
        // BACKEND_DATE_FORMAT_OUT, the form prepareNewRule produces, so isMelodyChanged compares
        // like with like. With no stored rule the Maybe completes and only the statuses load,
        // leaving oldRule null. A parse failure errors the Maybe, so neither callback runs.
        executeMaybe(
                userContentRepository.getRuleByContentId(melody.id)
                        .map { rule -> rule.copy() }
                        .doOnSuccess { rule ->
                            rule.fromDate?.let { rule.fromDate = BACKEND_DATE_FORMAT_OUT.format(BACKEND_DATE_FORMAT.parse(it)) }
                            rule.toDate?.let { rule.toDate = BACKEND_DATE_FORMAT_OUT.format(BACKEND_DATE_FORMAT.parse(it)) }
                            rule.fromTime?.let { rule.fromTime = BACKEND_DATE_FORMAT_OUT.format(BACKEND_DATE_FORMAT.parse(it)) }
                            rule.toTime?.let { rule.toTime = BACKEND_DATE_FORMAT_OUT.format(BACKEND_DATE_FORMAT.parse(it)) }
                        },
                onSuccess = {
                    processRule(it)
                    loadStatuses(melody)
                },
                onComplete = {
                    loadStatuses(melody)
                }
        )
    }

    /**
     * Copies the stored rule into the editable state: its contacts, its four OUT-format strings
     * parsed back to epoch milliseconds, and its days. A string that fails to parse is reported to
     * Crashlytics and leaves its field unchanged.
     */
    private fun processRule(rule: Rule) {
        oldRule = rule
        contacts.clear()
        contacts.addAll(rule.contacts)
        // lets convert rule dates to milliseconds
        val cal = getInstance(TimeZone.getTimeZone("GMT+3"))
        if (rule.fromDate != null) {
            try {
                cal.time = BACKEND_DATE_FORMAT_OUT.parse(rule.fromDate)
                startPeriod = cal.timeInMillis
            } catch (parsingException: Exception) {
                FirebaseCrashlytics.getInstance().recordException(parsingException)
            }
        }
        if (rule.toDate != null) {
            try {
                cal.time = BACKEND_DATE_FORMAT_OUT.parse(rule.toDate)
                endPeriod = cal.timeInMillis
            } catch (parsingException: Exception) {
                FirebaseCrashlytics.getInstance().recordException(parsingException)
            }
        }
        if (rule.fromTime != null) {
            try {
                cal.time = BACKEND_DATE_FORMAT_OUT.parse(rule.fromTime)
                startTime = cal.timeInMillis
            } catch (parsingException: Exception) {
                FirebaseCrashlytics.getInstance().recordException(parsingException)
            }
        }
        if (rule.toTime != null) {
            try {
                cal.time = BACKEND_DATE_FORMAT_OUT.parse(rule.toTime)
                endTime = cal.timeInMillis
            } catch (parsingException: Exception) {
                FirebaseCrashlytics.getInstance().recordException(parsingException)
            }
        }
        if (rule.weekdays != null) {
            days.addAll(rule.weekdays.days)
        }
    }

    /**
     * Combines the RBT and reverse statuses for the number into one Pair and passes both, together
     * with oldRule, to fillView. Only this success marks the screen initialized; after a failure
     * the next onResume loads everything again.
     */
    private fun loadStatuses(melody: RbtMelody) {
        executeSingle(
                userProfileRepository.getUserMsisdn().flatMap { msisdn ->
                    Single.zip(userProfileRepository.getRbtStatus(msisdn, false), userProfileRepository.getRftStatus(msisdn, false), BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { a, b -> a to b })
                },
                onSuccess = {
                    initialized = true
                    viewState.fillView(melody, it.first, it.second, oldRule)
                }
        )
    }

    /**
     * Stops the preview and its ticker whenever the screen leaves the foreground.
     */
    override fun onPause() {
        stopMusic()
        super.onPause()
    }

    override fun onDestroy() {
        stopMusic()
        super.onDestroy()
    }

    /**
     * Shows progress, runs the save from MelodyRuleUtil and reports success to the view. Errors go
     * to onSimpleCompletableError, which also hides progress.
     */
    private fun saveRule(rule: Rule) {
        viewState.showProgress()
        val completable = melodyRuleUtil.getSaveRuleCompletable(rule)
        executeCompletable(
                completable,
                onComplete = {
                    viewState.hideProgress()
                    viewState.onRuleSuccessfullySaved()
                },
                onError = ::onSimpleCompletableError
        )
    }

    /**
     * Only ids above 1 reach the backend. For any id of 1 or less, the view is told at once that
     * the rule was deleted and no request is made. Example: id 5 runs getDeleteRuleCompletable,
     * while id 1 skips it.
     */
    private fun deleteRule(ruleId: Int) {
        if (ruleId > 1) {
            viewState.showProgress()
            val completable = melodyRuleUtil.getDeleteRuleCompletable(ruleId)
            executeCompletable(
                    completable,
                    onComplete = {
                        viewState.hideProgress()
                        viewState.onRuleSuccessfullyDeleted()
                    },
                    onError = ::onSimpleCompletableError
            )
        } else {
            viewState.onRuleSuccessfullyDeleted()
        }
    }

    /**
     * Failures here are sorted by onDeleteMelodyError rather than by the shared handler.
     */
    private fun deleteMelody(melodyId: Long) {
        viewState.showProgress()
        val completable = melodyRuleUtil.getDeleteMelodyRuleCompletable(melodyId)
        executeCompletable(
                completable,
                onComplete = {
                    viewState.hideProgress()
                    viewState.onMelodySuccessfullyDeleted()
                },
                onError = ::onDeleteMelodyError
        )
    }

    /**
     * The parsed error is compared case-insensitively with its double quotes included.
     * ACCESS_DENIED opens the access dialog, LAST_MELODY_IN_PLAYLIST shows the last-melody
     * message, and any other value, null included, shows the technical error.
     */
    fun onDeleteMelodyError(t: Throwable) {
        viewState.hideProgress()
        val error = parseErrorFromThrowable(t)
        when {
            "\"ACCESS_DENIED\"".equals(error, ignoreCase = true) -> viewState.showAccessDeniedDialog()
            "\"LAST_MELODY_IN_PLAYLIST\"".equals(error, ignoreCase = true) ->
                viewState.showErrorDialog(resourcesRepository.getString(R.string.cant_deactivate_last_melody))
            else -> viewState.showTechError()
        }
    }

    /**
     * Sends the melody's current reverse or RBT flag to getUpdateGudokMelodyCompletable. The local
     * flag flips, and the matching offset moves, only after success. Example: switching off an
     * active RBT melody lowers numActiveMelodyChanged by 1 and makes isActiveRbt false, so the
     * next limit check counts one fewer.
     */
    private fun updateMelody(melodyToUpdate: RbtMelody, isReverse: Boolean) {
        var newState: Boolean = if (isReverse) {
            melodyToUpdate.isActiveReverse
        } else {
            melodyToUpdate.isActiveRbt
        }
        viewState.showProgress()
        val completable = melodyRuleUtil.getUpdateGudokMelodyCompletable(melodyToUpdate.id, newState, isReverse)
        executeCompletable(
                completable,
                onComplete = {
                    if (isReverse) {
                        if (melodyToUpdate.isActiveReverse) numActiveReverseMelodyChanged-- else numActiveReverseMelodyChanged++
                        melodyToUpdate.isActiveReverse = !melodyToUpdate.isActiveReverse
                    } else {
                        if (melodyToUpdate.isActiveRbt) numActiveMelodyChanged-- else numActiveMelodyChanged++
                        melodyToUpdate.isActiveRbt = !melodyToUpdate.isActiveRbt
                    }
                    viewState.onRbtRftChanged()
                    viewState.hideProgress()
                },
                onError = ::onSimpleCompletableError
        )
    }

    /**
     * Runs when the RBT service itself is off: it activates the service instead of toggling one
     * melody.
     */
    private fun activateGudok() {
        viewState.showProgress()
        val completable = gudokActivateUtil.getActivateGudokCompletable()
        executeCompletable(
                completable,
                onComplete = {
                    viewState.hideProgress()
                    viewState.onGudokSuccessfullyActivated()
                },
                onError = ::onSimpleCompletableError
        )
    }

    /**
     * Reverse counterpart of activateGudok, run when the reverse service is off.
     */
    private fun activateReverse() {
        viewState.showProgress()
        val completable = gudokActivateUtil.getActivateReverseCompletable()
        executeCompletable(
                completable,
                onComplete = {
                    viewState.hideProgress()
                    viewState.onReverseSuccessfullyActivated()
                },
                onError = ::onSimpleCompletableError
        )
    }

    /**
     * Shared error path for the completables. It always hides progress, then shows the access
     * dialog for a quoted ACCESS_DENIED and the technical error for anything else.
     */
    fun onSimpleCompletableError(throwable: Throwable) {
        viewState.hideProgress()
        if ("\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(throwable), ignoreCase = true)) {
            viewState.showAccessDeniedDialog()
        } else {
            viewState.showTechError()
        }
    }

    /**
     * Chains the marketplace lookup into a 600x600 image request. A null idMelody throws inside
     * flatMap and fails the Single, so no URL reaches the view.
     */
    override fun loadMelodyImage(idContentBase: Long) {
        executeSingle(
                contentRepository.getMelodyMarketplaceByMarketplaceId(idContentBase).flatMap {
                    contentImageRepository.getMelodyImage(it.idMelody!!, BannerSize.SIZE_600x600.name, false)
                },
                onSuccess = { viewState.onMelodyImageUrlLoaded(it) }
        )
    }

    private fun loadMelodyMarketplace(idContentBase: Long) {
        executeSingle(
                contentRepository.getMelodyMarketplaceByMarketplaceId(idContentBase),
                onSuccess = ::onMelodyLoaded
        )
    }

    /**
     * UGC melodies get their preview URL per subscriber number. onUgcMelodyUrlLoaded stores the
     * URL and re-enters onToggleClicked.
     */
    private fun loadUgcMelodyUrl(rbtMelodyId: Long) {
        executeSingle(
                userProfileRepository.getUserMsisdn().flatMap { msisdn ->
                    userContentRepository.getUgcMelodyUrl(msisdn, rbtMelodyId)
                },
                onSuccess = ::onUgcMelodyUrlLoaded
        )
    }

    /**
     * Offline, the switch is put back to its state before the tap. Online, isChecked is not used:
     * an active RBT service leads to the limit checks in performUpdateMelody, and an inactive one
     * to activateGudok.
     */
    override fun onRbtSwitcherChanged(isChecked: Boolean) {
        if (networkManager.isNetworkAvailable()) {
            executeSingle(
                    userProfileRepository.getUserMsisdn().flatMap { msisdn ->
                        userProfileRepository.getRbtStatus(msisdn, false)
                    },
                    onSuccess = {
                        if (it) performUpdateMelody() else activateGudok()
                    }
            )
        } else {
            viewState.showNetworkAlert()
            viewState.setRbtSwitcherState(!isChecked)
        }
    }

    /**
     * Blocks switches that would break the playlist limits. With a count of 1, turning this melody
     * on goes ahead after a notice, while turning off the only active one is refused. With 10 or
     * more, turning one on is refused. A refusal resets the switch to the melody's real state.
     */
    private fun performUpdateMelody() {
        val melody = this.melody ?: return
        if (!networkManager.isNetworkAvailable()) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
            return
        }
        var shouldUpdate = true
        // A null listMelodies counts as -1, so with a zero offset neither branch below fires and
        // the update goes ahead.
        val currentCount = getActiveRbtMelodyCount() + numActiveMelodyChanged
        if (currentCount == 1) {
            if (!melody.isActiveRbt) {
                viewState.showMessageDialog(resourcesRepository.getString(R.string.playlist_enabled))
            } else {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.playlist_enabled))
                shouldUpdate = false
            }
        } else if (currentCount >= 10 && !melody.isActiveRbt) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.playlist_melody_limit))
            shouldUpdate = false
        }
        if (shouldUpdate) {
            updateMelody(melody, false)
        } else {
            viewState.setRbtSwitcherState(melody.isActiveRbt)
        }
    }

    private fun getActiveRbtMelodyCount(): Int {
        return listMelodies?.count { it.isActiveRbt } ?: -1
    }

    /**
     * Same flow as onRbtSwitcherChanged, using the reverse status, the reverse switch and
     * activateReverse.
     */
    override fun onRftSwitcherChanged(isChecked: Boolean) {
        if (networkManager.isNetworkAvailable()) {
            executeSingle(
                    userProfileRepository.getUserMsisdn().flatMap { userProfileRepository.getRftStatus(it, false) },
                    onSuccess = { if (it) performUpdateReverseMelody() else activateReverse() }
            )
        } else {
            viewState.showNetworkAlert()
            viewState.setReverseRbtSwitcherState(!isChecked)
        }
    }

    /**
     * Mirrors performUpdateMelody for reverse with the same count rules, except that refusing to
     * switch off the only active melody shows last_gudok_melody.
     */
    private fun performUpdateReverseMelody() {
        val melody = this.melody ?: return
        var shouldUpdate = true
        if (!networkManager.isNetworkAvailable()) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
            return
        }
        val currentCount = getActiveReverseRbtMelodyCount() + numActiveReverseMelodyChanged
        if (currentCount == 1) {
            if (melody.isActiveReverse) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.last_gudok_melody))
                shouldUpdate = false
            } else {
                viewState.showMessageDialog(resourcesRepository.getString(R.string.playlist_enabled))
            }
        } else if (currentCount >= 10 && !melody.isActiveReverse) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.playlist_melody_limit))
            shouldUpdate = false
        }
        if (shouldUpdate) {
            updateMelody(melody, true)
        } else {
            viewState.setReverseRbtSwitcherState(melody.isActiveReverse)
        }
    }

    private fun getActiveReverseRbtMelodyCount(): Int {
        return listMelodies?.count { it.isActiveReverse } ?: -1
    }

    /**
     * Refuses removal when this melody is the only active one for RBT or for reverse, or when the
     * list has at most one melody; a null list counts as 0. Example: three melodies with only this
     * one RBT-active give rbtCount 1 and an error. Otherwise the melody is deleted, but only with
     * network.
     */
    override fun onMelodyRemoveSelected() {
        val melody = this.melody ?: return
        val rbtCount = getActiveRbtMelodyCount()
        val rftCount = getActiveReverseRbtMelodyCount()
        if ((rbtCount <= 1 && melody.isActiveRbt) || (rftCount <= 1 && melody.isActiveReverse) || (listMelodies?.size ?: 0) <= 1) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.cant_deactivate_last_melody))
        } else {
            if (!networkManager.isNetworkAvailable()) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
                return
            }
            deleteMelody(melody.id)
        }
    }

    /**
     * The contact chooser requires the network. It receives the live contacts list, and the picks
     * come back through onContactsSelected.
     */
    override fun performOpenContacts() {
        val view = viewState as BaseView
        if (networkManager.isNetworkAvailable()) {
            viewState.openContactChooser(contacts)
        } else {
            view.showNetworkAlert()
        }
    }

    /**
     * This chooser and the four below open on the current values, where 0 means nothing has been
     * chosen yet.
     */
    override fun performOpenDayChooser() {
        viewState.openPerDayChooser(days)
    }

    override fun performOpenStartTimeChooser() {
        viewState.openStartTimeChooser(startTime)
    }

    override fun performOpenEndTimeChooser() {
        viewState.openEndTimeChooser(endTime)
    }

    override fun performOpenStartPeriodChooser() {
        viewState.openStartPeriodChooser(startPeriod)
    }

    override fun performOpenEndPeriodChooser() {
        viewState.openEndPeriodChooser(endPeriod)
    }

    /**
     * Clears every edit but keeps oldRule. If the stored rule had any restriction, a following
     * onBackPressed then sees an empty rule against it and calls deleteRule.
     */
    override fun resetData() {
        days.clear()
        contacts.clear()
        startTime = 0
        endTime = 0
        startPeriod = 0
        endPeriod = 0
    }

    /**
     * Applies the chosen date to the current time, so the time of day stays at now, and accepts
     * only today or later, comparing year, then month, then day. monthOfYear goes straight into
     * Calendar, so it is zero-based like the Calendar.MONTH it is compared with. A start whose
     * whole UTC day since the epoch falls after the end's day is also refused.
     */
    override fun onStartPeriodSelected(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal: Calendar = getInstance()
        cal[year, monthOfYear] = dayOfMonth
        val today = getInstance()
        val todayYear = today[Calendar.YEAR]
        val todayMonth = today[Calendar.MONTH]
        val todayDayOfMonth = today[Calendar.DAY_OF_MONTH]
        if (year - todayYear > 0 || year - todayYear == 0 && monthOfYear - todayMonth > 0 || year - todayYear == 0 && monthOfYear - todayMonth == 0 && dayOfMonth - todayDayOfMonth >= 0) {
            if (endPeriod != 0L && cal.timeInMillis / MILSEC_IN_DAY > endPeriod / MILSEC_IN_DAY) { // compare days only
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_rule_past_end))
                return
            }
            startPeriod = cal.timeInMillis
            val newDate = cal.time
            viewState.setupStartPeriod(newDate)
        } else {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_rule_start))
        }
    }

    /**
     * Same checks as onStartPeriodSelected, except that an end day before the start day is
     * refused.
     */
    override fun onEndPeriodSelected(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal: Calendar = getInstance()
        cal[year, monthOfYear] = dayOfMonth
        val today = getInstance()
        val todayYear = today[Calendar.YEAR]
        val todayMonth = today[Calendar.MONTH]
        val todayDayOfMonth = today[Calendar.DAY_OF_MONTH]
        if (year - todayYear > 0 || year - todayYear == 0 && monthOfYear - todayMonth > 0 || year - todayYear == 0 && monthOfYear - todayMonth == 0 && dayOfMonth - todayDayOfMonth >= 0) {
            if (startPeriod != 0L && cal.timeInMillis / MILSEC_IN_DAY < startPeriod / MILSEC_IN_DAY) { // compare days only
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_rule_start_past_end))
                return
            }
            endPeriod = cal.timeInMillis
            val newDate = cal.time
            viewState.setupEndPeriod(newDate)
        } else {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_rule_end))
        }
    }

    /**
     * Keeps today's date and the current seconds and milliseconds, and replaces only the hour and
     * minute. isRuleValid later compares the start and end times to the whole minute.
     */
    override fun onStartTimeSelected(hourOfDay: Int, minute: Int) {
        val cal: Calendar = getInstance()
        cal[Calendar.HOUR_OF_DAY] = hourOfDay
        cal[Calendar.MINUTE] = minute
        startTime = cal.timeInMillis
        val newDate = cal.time
        viewState.setupStartTime(newDate)
    }

    override fun onEndTimeSelected(hourOfDay: Int, minute: Int) {
        val cal: Calendar = getInstance()
        cal[Calendar.HOUR_OF_DAY] = hourOfDay
        cal[Calendar.MINUTE] = minute
        endTime = cal.timeInMillis
        val newDate = cal.time
        viewState.setupEndTime(newDate)
    }

    /**
     * A null result from the chooser leaves the days unchanged. Otherwise the set is replaced and
     * stays sorted by weight.
     */
    override fun onDaySelected(newDays: Collection<DayOfWeek>?) {
        if (newDays == null) {
            return
        }
        days.clear()
        days.addAll(newDays)
        viewState.setupDays(days)
    }

    /**
     * An empty or null pick clears the contacts. When the stored rule has no period but at least
     * one day set, it also drops oldRule, so isMelodyChanged then compares against no rule and the
     * empty-rule path in onBackPressed returns before deleteRule.
     */
    override fun onContactsSelected(newContacts: List<RuleContact>?) {
        if (newContacts.isNullOrEmpty()) {
            contacts.clear()
            oldRule?.let { rule ->
                if (rule.hasNoPeriod && rule.weekdays.simpleDays.any { it == 1 }) {
                    oldRule = null
                }
            }
        } else {
            contacts.clear()
            contacts.addAll(newContacts)
        }
        viewState.setupContacts(contacts)
    }

    /**
     * prepareNewRule runs on every back press and may fill in a missing start or end period. An
     * unchanged rule just closes. A changed one needs the network and either both times or
     * neither. An empty rule deletes the stored one, or returns without closing when there is
     * none; otherwise a valid rule is saved.
     */
    override fun onBackPressed() {
        val newRule: Rule? = prepareNewRule()
        if (isMelodyChanged(newRule)) {
            if (!networkManager.isNetworkAvailable()) {
                viewState.showOnBackPressedNoInternetDialog()
                return
            }
            if (startTime != 0L && endTime == 0L) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_empty_end_time))
                return
            }
            if (startTime == 0L && endTime != 0L) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_empty_begin_time))
                return
            }
            if (isNewRuleEmpty()) {
                val oldRule = oldRule ?: return
                deleteRule(oldRule.id!!)
                return
            }
            if (isRuleValid()) {
                saveRule(newRule!!)
            }
        } else {
            viewState.closeSimple()
        }
    }

    /**
     * Returns null with no melody or with an empty edit state. Otherwise it builds a Rule from the
     * fields in the GMT+3 zone and formats each value with BACKEND_DATE_FORMAT_OUT, matching the
     * stored strings rewritten in checkInitialization.
     */
    private fun prepareNewRule(): Rule? {
        if (melody == null) {
            return null
        }
        if (isNewRuleEmpty()) {
            return null
        }
        val rule = Rule()
        val calendar = getInstance(TimeZone.getTimeZone("GMT+3"))
        // An end date without a start takes now as the start, and the field keeps that value for
        // later calls.
        if (endPeriod != 0L && startPeriod == 0L) {
            startPeriod = calendar.timeInMillis
        }
        // Period bounds are cut to midnight GMT+3, so fromDate and toDate carry only the day.
        if (startPeriod > 0) {
            calendar.timeInMillis = startPeriod
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            rule.fromDate = BACKEND_DATE_FORMAT_OUT.format(calendar.time)
        }
        if (endPeriod > 0) {
            calendar.timeInMillis = endPeriod
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            rule.toDate = BACKEND_DATE_FORMAT_OUT.format(calendar.time)
        } else if (startPeriod > 0) {
            calendar.timeInMillis = startPeriod
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            calendar[Calendar.YEAR] = calendar[Calendar.YEAR] + 1
            endPeriod = calendar.timeInMillis
            rule.toDate = BACKEND_DATE_FORMAT_OUT.format(calendar.time)
        }
        // Times keep the date on which they were picked and are not cut to a time of day.
        if (startTime > 0) {
            calendar.timeInMillis = startTime
            rule.fromTime = BACKEND_DATE_FORMAT_OUT.format(calendar.time)
        }
        if (endTime > 0) {
            calendar.timeInMillis = endTime
            rule.toTime = BACKEND_DATE_FORMAT_OUT.format(calendar.time)
        }
        if (contacts.isNotEmpty()) {
            val ruleContacts: MutableList<RuleContact> = ArrayList()
            ruleContacts.addAll(contacts)
            rule.contacts = ruleContacts
        }
        oldRule?.let { rule.groupId = it.id }
        // One entry per DayOfWeek.values() element, 1 if chosen and 0 if not, so an empty days set
        // yields seven zeros.
        val selectedDays: MutableList<Int?> = ArrayList()
        for (day in DayOfWeek.values()) {
            selectedDays.add(if (days.contains(day)) 1 else 0)
        }
        rule.setWeekdays(selectedDays)
        rule.idContent = melody?.id ?: throw IllegalStateException("melody is null")
        return rule
    }

    /**
     * Compares contacts, then weekdays, then the four strings, using an empty list and
     * emptyWeekDays for missing parts. Any difference counts as a change. Example: with no stored
     * rule and an empty edit state, null is compared against null, everything matches, and back
     * just closes.
     */
    private fun isMelodyChanged(rule: Rule?): Boolean {
        val newContacts: List<RuleContact> = rule?.contacts ?: ArrayList()
        val oldContacts: List<RuleContact> = oldRule?.contacts ?: ArrayList()
        if (newContacts == oldContacts) {
            val newWeekDays = rule?.weekdays ?: emptyWeekDays
            val oldWeekDays = oldRule?.weekdays ?: emptyWeekDays
            if (newWeekDays == oldWeekDays) {
                if (rule?.fromDate == oldRule?.fromDate && rule?.toDate == oldRule?.toDate) {
                    if (rule?.fromTime == oldRule?.fromTime && rule?.toTime == oldRule?.toTime) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * True with no dates, no times, no contacts, and either no days or all seven. All seven counts
     * as no day restriction, so picking only all seven days makes prepareNewRule return null.
     */
    private fun isNewRuleEmpty(): Boolean {
        return (startPeriod == 0L // startPeriod
                && endPeriod == 0L // endPeriod
                && startTime == 0L // startTime
                && endTime == 0L // endTime
                && contacts.size <= 0 // contacts
                && (days.size <= 0 || days.size >= 7)) // weekdays
    }

    /**
     * Refuses a start and end time in the same epoch minute, checked only when a start time is
     * set. onBackPressed has already required both times or neither.
     */
    private fun isRuleValid(): Boolean {
        if (startTime != 0L && startTime / 60000 == endTime / 60000) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.time_duplicate))
            return false
        }
        return true
    }

    /**
     * Builds the preview path from idMelody and re-enters onToggleClicked, which now finds a path
     * and creates the player.
     */
    fun onMelodyLoaded(melody: MelodyMarketplace) {
        melodyPath = "https://content.example/melody/demo_mp3/${melody.idMelody}.mp3"
        onToggleClicked()
    }

    fun onUgcMelodyUrlLoaded(url: String) {
        melodyPath = url
        onToggleClicked()
    }

    /**
     * While playing, a tap pauses and reports the new state; offline, it shows the network alert.
     * Otherwise it resumes an existing player, or prepares a new one from a known path with
     * playback starting in onPrepared, or fetches the path by melody type, whose callbacks
     * re-enter here. A failed prepare is reported to Crashlytics and leaves player null, so the
     * next tap tries again.
     */
    override fun onToggleClicked() {
        val melodyPlayer = player
        val path: String? = melodyPath
        if (melodyPlayer != null && melodyPlayer.isPlaying) {
            melodyPlayer.pause()
            notifyToggleChange()
            return
        }
        val view = viewState as BaseView
        if (networkManager.isNetworkAvailable()) {
            if (melodyPlayer != null) {
                melodyPlayer.start()
            } else if (path != null) {
                val player = Player(this@MelodyRulePresenterImpl)
                try {
                    player.prepare(path)
                    this.player = player
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            } else {
                melody?.let {
                    if (GudokMelodyType.UGC.name.equals(it.type, ignoreCase = true)) {
                        loadUgcMelodyUrl(it.id)
                    } else {
                        loadMelodyMarketplace(it.idContentBase)
                    }
                }
            }
            // Reads the player field, so right after a prepare the view gets a not-playing state
            // with progress 0.
            if (player != null) {
                notifyToggleChange()
            }
        } else {
            view.showNetworkAlert()
        }
    }

    /**
     * Starts a ticker only if none is running. It fires at once and then every second, pushes
     * progress to the view, and logs when the position, in whole seconds, equals 30.
     */
    private fun startUpdateProgress() {
        if (isNullOrDisposed(updateProgressDisposable)) {
            val observable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .doFinally { updateProgressDisposable = null }
            updateProgressDisposable = executeObservable(
                    observable,
                    onNext = {
                        notifyToggleChange()
                        if ((player?.currentPosition ?: 0) / 1000 == 30) {
                            RootApplication.getInstance().log30secPlaying("Экран правил мелодии")
                        }
                    }
            )
        }
    }

    /**
     * Disposing triggers doFinally, which clears updateProgressDisposable so the next start
     * creates a new ticker.
     */
    private fun stopUpdateProgress() {
        updateProgressDisposable?.dispose()
    }

    /**
     * Progress is the position divided by the duration, or 0 without a player or a known duration.
     * Example: a position of 15000 against a duration of 30000 gives 0.5.
     */
    private fun notifyToggleChange() {
        val melodyPlayer = this.player
        val playing = melodyPlayer != null && melodyPlayer.isPlaying
        val progress = when {
            melodyPlayer != null && melodyDuration != 0f -> melodyPlayer.currentPosition / melodyDuration
            else -> 0f
        }
        viewState.setupPlayerProgress(playing, progress)
    }

    /**
     * Resets a non-idle player but keeps the instance, so the next toggle finds it and calls
     * start.
     */
    private fun stopMusic() {
        stopUpdateProgress()
        player?.let {
            if (!it.isIdle) it.reset()
        }
    }

    /**
     * Playback starts here, not in onToggleClicked, and the duration taken now drives every later
     * progress value.
     */
    override fun onPrepared(player: Player?) {
        RootApplication.getInstance().logStartPlaying("Экран правил мелодии")
        player?.start()
        melodyDuration = player?.duration?.toFloat() ?: 0f
        startUpdateProgress()
    }

    /**
     * Releases the player and drops it, so the next toggle prepares a new one from melodyPath.
     */
    override fun onError() {
        player?.releaseAndReset()
        player = null
        stopUpdateProgress()
    }

    /**
     * Releases the finished player, stops the ticker and sends a final state of not playing with
     * progress 0.
     */
    override fun onCompletion(player: Player?) {
        player?.let { p -> p.releaseAndReset(); this.player = null }
        stopUpdateProgress()
        notifyToggleChange()
    }

    companion object {
        /**
         * Milliseconds in one day, 24 * 60 * 60 * 1000, used to compare period dates by whole day.
         */
        private const val MILSEC_IN_DAY = 86400000
        private const val MILSEC_IN_HOUR = 3600000
    }
}
