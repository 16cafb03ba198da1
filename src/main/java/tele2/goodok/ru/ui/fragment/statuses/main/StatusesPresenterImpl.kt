/*
 * Drives a statuses screen: on resume it checks the tutorial flag and system permissions, then
 * loads statuses. Unauthorized users get the statuses directly; authorized users first load the
 * service state and then the statuses. The `statuses` list mirrors the last list pushed to the
 * view and is replaced wholesale after each load, switch, removal or local change. Its emptiness
 * is the only signal of whether initialization already happened. While any status is
 * CREATE_IN_PROGRESS, a one-shot timer reloads the list and re-arms itself after each successful
 * load, so polling goes on until none remain. User actions on statuses pass an authorization and
 * service check before switching, editing or creating.
 */
package tele2.goodok.ru.ui.fragment.statuses.main

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import moxy.InjectViewState

import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.entity.enums.GudokMelodyType
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.RbtUtil
import tele2.goodok.ru.ui.util.StatusesUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil
import tele2.goodok.ru.utils.TextUtils

@InjectViewState
class StatusesPresenterImpl(
    private val context: Context,
    private val networkManager: NetworkManager,
    private val resourcesRepository: ResourcesRepository,
    private val userProfileRepository: UserProfileRepository,
    private val localSettingsRepository: LocalSettingsRepository,
    private val statusesUtil: StatusesUtil,
    private val rbtUtil: RbtUtil,
    private val userServiceStateUtil: UserServiceStateUtil
) : AbstractStatusesPresenter() {
    companion object {
        /**
         * Delay in milliseconds before re-polling statuses while some are still being created.
         */
        private const val RELOAD_INTERVAL = 5000L
        /**
         * Shorter delay used when polling restarts from onResume, so the list refreshes soon after
         * the user returns to the screen.
         */
        private const val RELOAD_INTERVAL_ON_RESUME = 500L
    }

    private val statuses = mutableListOf<Status>()

    /**
     * An empty list counts as not initialized, so a user whose load returned zero statuses goes
     * through initialize again on every resume.
     */
    private val initialized: Boolean
        get() = statuses.isNotEmpty()

    override fun onResume() {

        super.onResume()

        // The tutorial check runs on every resume, whether or not statuses are already loaded.
        checkTutorial()

        if (initialized) {
            // With a cached list there is no full reload; only a status still being created
            // restarts polling, using the short delay.
            if (statuses.hasProcessedStatuses()) setupReloadStatusDisposable(true)
        } else {
            initialize()
        }
    }

    /**
     * Authorized users go through checkGudokStatus, which calls loadStatuses itself on success;
     * unauthorized users load statuses directly.
     */
    private fun initialize() = startWhenResumed {
        executeSingle(userProfileRepository.isAuthorized(), {
            if (it) checkGudokStatus()
            else loadStatuses()
        })
    }

    /**
     * While the tutorial is incomplete only the tutorial opens, and the permission check waits for
     * a later resume.
     */
    private fun checkTutorial() {
        executeSingle(localSettingsRepository.isStatusTutorialComplete(), {
            if (it) checkPermissions()
            else viewState.openTutorial()
        })
    }

    private fun checkPermissions() {
        // On API 23 and above, notification-policy access and the write-settings capability are
        // both queried through their system APIs; below that only WRITE_SETTINGS is checked, where
        // 0 is PackageManager.PERMISSION_GRANTED.
        val (allGranted, permissions) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_NOTIFICATION_POLICY,
                Manifest.permission.WRITE_SETTINGS
            )
            // If the NotificationManager is unavailable the null-safe chain yields false, so the
            // permission dialog is shown.
            val allGranted = context.getSystemService(NotificationManager::class.java)
                ?.isNotificationPolicyAccessGranted == true && Settings.System.canWrite(context)

            allGranted to permissions
        } else {
            val permissions = arrayOf(Manifest.permission.WRITE_SETTINGS)
            val allGranted =
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == 0

            allGranted to permissions
        }
        if (!allGranted) {
            viewState.showPermissionDialog(
                permissions
            )
        }
    }

    fun loadStatuses() = startWhenResumed {
        if (networkManager.isNetworkAvailable()) {
            viewState.showProgress()
            // The load runs on the io scheduler; its result replaces the cache, and a status still
            // being created starts polling with the normal interval.
            executeSingle(
                statusesUtil.getLoadStatusesSingle()
                    .subscribeOn(Schedulers.io()), {
                    viewState.hideProgress()
                    statuses.clear()
                    statuses.addAll(it)
                    viewState.setupStatuses(it)
                    if (it.hasProcessedStatuses()) {
                        setupReloadStatusDisposable()
                    }
                }, {
                    viewState.hideProgress()
                    when {
                        "\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), true) -> {
                            viewState.showAccessDeniedDialog()
                        }
                        else -> {
                            viewState.openError(0)
                        }
                    }
                }
            )
        } else {
            viewState.showNoNetworkScreen()
        }
    }

    fun switchStatus(status: Status) {
        if (networkManager.isNetworkAvailable()) {
            viewState.showProgress()
            executeSingle(
                statusesUtil.getSwitchStatusSingle(status.statusId.toInt(), status.isActive), {
                    viewState.hideProgress()
                    statuses.clear()
                    statuses.addAll(it)
                    viewState.setupStatuses(it)
                }, {
                    viewState.hideProgress()
                    val error = parseErrorFromThrowable(it)
                    when {
                        "\"ACCESS_DENIED\"".equals(error, true) -> {
                            viewState.showAccessDeniedDialog()
                        }
                        "too_much_melody".equals(error, true) -> {
                            viewState.showErrorDialog(resourcesRepository.getString(R.string.much_statuses))
                        }
                        else -> {
                            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                        }
                    }
                }
            )
        } else {
            showBadInternetError()
        }
    }

    override fun removeStatus(statusId: Long) {
        if (networkManager.isNetworkAvailable()) {
            viewState.showProgress()
            // After removal the returned list replaces the cache; polling is not restarted here.
            executeSingle(
                statusesUtil.getRemoveStatusSingle(statusId), {
                    viewState.hideProgress()
                    statuses.clear()
                    statuses.addAll(it)
                    viewState.setupStatuses(it)
                }, {
                    viewState.hideProgress()
                    when {
                        "\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), true) -> {
                            viewState.showAccessDeniedDialog()
                        }
                        else -> {
                            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                        }
                    }
                }
            )
        } else {
            showBadInternetError()
        }
    }

    /**
     * Fetches the existing melodies so that checkMelodies can decide whether a new status may be
     * created.
     */
    private fun loadRbtMelodies() {
        if (networkManager.isNetworkAvailable()) {
            viewState.showProgress()
            executeSingle(rbtUtil.getLoadRbtMelodiesSingle(), {
                viewState.hideProgress()
                checkMelodies(it)
            }, {
                viewState.hideProgress()
                when {
                    "\"ACCESS_DENIED\"".equals(parseErrorFromThrowable(it), true) -> {
                        viewState.showAccessDeniedDialog()
                    }
                    else -> {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                    }
                }
            })
        } else {
            showBadInternetError()
        }
    }

    /**
     * The order of checks matters: an empty list comes first, then the UGC limit, then the total
     * limit. For example, 0 melodies opens auth for statuses; 12 melodies with 10 UGC shows
     * too_many_ugc; 55 melodies with 3 UGC shows much_statuses; 20 melodies with 2 UGC opens
     * creation.
     */
    private fun checkMelodies(rbtMelodies: List<RbtMelody>) {
        val count = rbtMelodies.size
        val countUgc = rbtMelodies.count {
            GudokMelodyType.UGC.name.equals(
                it.type,
                true
            )
        }
        when {
            count == 0 -> {
                viewState.openAuthForStatuses()
            }
            countUgc >= 10 -> {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_ugc))
            }
            count >= 50 -> {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.much_statuses))
            }
            else -> {
                viewState.openCreateStatus()
            }
        }
    }

    /**
     * Resubmits a failed status from its saved title, ringer mode, image id and local recording
     * file. Success only hides progress and does not reload the list.
     */
    override fun retryStatus(status: Status) {
        if (networkManager.isNetworkAvailable()) {
            viewState.showProgress()
            executeCompletable(
                statusesUtil.getSubmitStatusCompletable(
                    status.title,
                    status.ringerMode,
                    status.imageId,
                    Uri.fromFile(File(status.userRecordPath))
                ), {
                    viewState.hideProgress()
                }, {
                    viewState.hideProgress()
                    val error = parseErrorFromThrowable(it)
                    when {
                        "\"ACCESS_DENIED\"".equals(error, true) -> {
                            viewState.showAccessDeniedDialog()
                        }
                        "4".equals(
                            error,
                            true
                        ) -> {
                            viewState.showErrorDialog(
                                resourcesRepository.getString(R.string.statuses_name_already_used)
                            )
                        }
                        else -> {
                            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                        }
                    }
                }
            )
        } else {
            showBadInternetError()
        }
    }

    override fun removeUnprocessedStatus(status: Status) {
        // Deletes the status locally, then reads the local list back and replaces the cache. There
        // is no network check because both steps are local.
        executeSingle(statusesUtil.getLocalRemoveStatusCompletable(status).andThen(statusesUtil.getLocalStatusesSingle()), {
            statuses.clear()
            statuses.addAll(it)
            viewState.setupStatuses(it)
        })
    }

    /**
     * Loads the service state and then chains into loadStatuses. Offline, it shows the no-network
     * screen rather than a dialog.
     */
    override fun checkGudokStatus() {
        startWhenResumed {
            if (networkManager.isNetworkAvailable()) {
                viewState.showProgress()
                executeCompletable(
                    userServiceStateUtil.getLoadGudokStatusCompletable(), {
                        viewState.hideProgress()
                        loadStatuses()
                    }, {
                        viewState.hideProgress()
                        when {
                            "\"ACCESS_DENIED\"".equals(
                                parseErrorFromThrowable(it),
                                true
                            ) -> {
                                viewState.showAccessDeniedDialog()
                            }
                            else -> {
                                viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
                            }
                        }
                    })
            } else {
                viewState.showNoNetworkScreen()
            }
        }
    }

    /**
     * Silent poll with no progress indicator. While offline it re-arms the timer without loading,
     * so polling resumes once the network returns. Errors other than access denied are ignored and
     * end the polling chain, because no new timer is set.
     */
    private fun reloadStatuses() {
        if (networkManager.isNetworkAvailable()) {
            executeSingle(
                statusesUtil.getLoadStatusesSingle(), {
                    statuses.clear()
                    statuses.addAll(it)
                    viewState.setupStatuses(it)
                    if (statuses.hasProcessedStatuses()) {
                        setupReloadStatusDisposable()
                    }
                }, {
                    when {
                        "\"ACCESS_DENIED\"".equals(
                            parseErrorFromThrowable(it),
                            true
                        ) -> {
                            viewState.showAccessDeniedDialog()
                        }
                    }
                }
            )
        } else {
            setupReloadStatusDisposable()
        }
    }

    /**
     * True only for a non-null list with at least one CREATE_IN_PROGRESS status, compared by code;
     * null or empty gives false.
     */
    fun List<Status>?.hasProcessedStatuses() =
        this?.any { it.statusCondition.code == Status.StatusCondition.CREATE_IN_PROGRESS.code } ?: false

    private fun setupReloadStatusDisposable(onResume: Boolean = false) {
        // A one-shot timer: each call schedules exactly one reloadStatuses, and that reload
        // schedules the next one if needed.
        executeCompletable(Completable.timer(if (onResume) RELOAD_INTERVAL_ON_RESUME else RELOAD_INTERVAL, TimeUnit.MILLISECONDS), {
            reloadStatuses()
        })
    }

    /**
     * Refreshes from local storage only, and restarts polling if any status is still being
     * created.
     */
    override fun onStatusesChanged() {
        startWhenResumed {
            executeSingle(statusesUtil.getLocalStatusesSingle(), {
                statuses.clear()
                statuses.addAll(it)
                viewState.setupStatuses(it)
                if (statuses.hasProcessedStatuses()) {
                    setupReloadStatusDisposable()
                }
            })
        }
    }

    private fun showBadInternetError() {
        viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
    }

    override fun onStatusClicked(status: Status) {
        checkAuthorizationAndGudokPlus {
            // Failed statuses offer a retry, statuses still being created ignore the click, and
            // all other conditions toggle through switchStatus.
            when (status.statusCondition) {
                Status.StatusCondition.ERROR -> {
                    viewState.showRetryDialog(status)
                }
                Status.StatusCondition.CREATE_IN_PROGRESS -> {
                    // Do nothing
                }
                else -> {
                    switchStatus(status)
                }
            }
        }
    }

    override fun onNewStatusClicked() {
        checkAuthorizationAndGudokPlus {
            // Creation is blocked while any cached status is still being created, because a new
            // status would overlap it.
            if (statuses.any { it.statusCondition == Status.StatusCondition.CREATE_IN_PROGRESS }) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.statuses_processing_error))
            } else {
                loadRbtMelodies()
            }
        }
    }

    override fun onStatusEditClicked(status: Status) {
        checkAuthorizationAndGudokPlus {
            // Editing is blocked under the same condition as creating a new status.
            if (statuses.any { it.statusCondition == Status.StatusCondition.CREATE_IN_PROGRESS }) {
                viewState.showErrorDialog(resourcesRepository.getString(R.string.statuses_processing_error))
            } else {
                viewState.openEditStatus(status)
            }
        }
    }

    /**
     * Resolves authorization, then the phone number and service status, into a Triple of
     * authorized, service on and masked phone. The unauthorized branch carries placeholder values
     * that only reach the openAuthorization branch. The action runs only when the user is
     * authorized and the service is on; otherwise the user is sent to authorization or to the
     * connect-service dialog with the masked number.
     */
    private fun checkAuthorizationAndGudokPlus(actionAfterReady: () -> Unit) {
        executeSingle(
            userProfileRepository.isAuthorized()
                .flatMap { isAuthorized ->
                    if (isAuthorized) {
                        userProfileRepository.getUserMsisdn().flatMap { msisdn ->
                            userProfileRepository.getRbtStatus(msisdn, false).map { isGudokOn ->
                                Triple(true, isGudokOn, TextUtils.maskPhone(msisdn))
                            }
                        }
                    } else {
                        Single.just(
                            Triple(
                                false,
                                false,
                                ""
                            )
                        )
                    }
                }, { (isAuthorized, isGudokOn, maskedMsisdn) ->
                if (!isAuthorized) {
                    viewState.openAuthorization()
                } else if (!isGudokOn) {
                    viewState.openConnectServiceDialog(maskedMsisdn)
                } else {
                    actionAfterReady()
                }
            })
    }

    override fun onAuthorized() {
        // Clearing the cache also makes initialized false, so if the screen is not resumed now,
        // the next onResume initializes instead.
        statuses.clear()
        viewState.setupStatuses(statuses)
        if (isResumed) {
            initialize()
        }
    }

    override fun retry() {
        // Retry repeats the full initialization path, including the authorization branch.
        initialize()
    }
}
