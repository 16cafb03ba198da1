/*
 * Wraps the profile and user-content repositories in Rx streams that load, switch, create, edit
 * and remove statuses, and applies a status's ringer mode to the device. Loading the list checks
 * authorization first, then the RBT flag for the user's msisdn, and passes that flag to the status
 * loader; switch and remove chain a reload after their server call. Switching moves the device
 * ringer mode through LocalSettingsRepository, where -1 means no mode is stored. Submit, edit and
 * remove post StatusUpdateEvent on the default EventBus, and a voice change posts
 * VoiceChangedEvent.
 */
package tele2.goodok.ru.ui.util

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import tele2.goodok.ru.R
import tele2.goodok.ru.data.StatusUpdateEvent
import tele2.goodok.ru.data.VoiceChangedEvent
import tele2.goodok.ru.data.datasource.PreferencesDatasource
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.base.doOnSuccessCompletable

class StatusesUtil(private val context: Context,
                   private val resourcesRepository: ResourcesRepository,
                   private val userProfileRepository: UserProfileRepository,
                   private val userContentRepository: UserContentRepository,
                   private val localSettingsRepository: LocalSettingsRepository,
                   private val audioManager: AudioManager,
                   private val preferencesDataSource: PreferencesDatasource
) {

    /**
     * Unauthorized users skip the msisdn and RBT lookups, and statuses are loaded with isRbt set
     * to false.
     */
    fun getLoadStatusesSingle(): Single<List<Status>> = userProfileRepository.isAuthorized()
            .flatMap { isAuthorized ->
                if (isAuthorized)
                    userProfileRepository.getUserMsisdn()
                            .flatMap { userMsisdn -> userProfileRepository.getRbtStatus(userMsisdn) }
                else
                    Single.just(false)
            }
            .flatMap { isRbt -> userContentRepository.loadStatuses(isRbt) }

    /**
     * The active flag is the status's current state, so true deactivates it and false activates
     * it. Either way, the refreshed list from getLoadStatusesSingle is what the Single emits, with
     * the ringer-mode work attached through doOnSuccessCompletable.
     */
    fun getSwitchStatusSingle(statusId: Int, active: Boolean): Single<List<Status>> = (if (active)
        userContentRepository.deactivateStatus(statusId)
    else
        userContentRepository.activateStatus(statusId))
            .andThen(getLoadStatusesSingle())
            .doOnSuccessCompletable {

                if (active) {
                    // Restore the ringer mode saved before the status was activated
                    localSettingsRepository.getRingerMode()
                            .doOnSuccess { ringerMode ->

                                if (ringerMode != -1) {
                                    // A stored -1 leaves the device mode untouched. The stored
                                    // value is reset to -1 in every case, so a later activation
                                    // saves the mode it finds at that time.
                                    audioManager.ringerMode = ringerMode
                                }
                            }
                            .flatMapCompletable { localSettingsRepository.saveRingerMode(-1) }
                } else {
                    // Remember the current ringer mode, then apply the one of the activated status
                    userContentRepository.getStatusById(statusId.toLong())
                            .flatMapCompletable { status ->

                                localSettingsRepository.getRingerMode()
                                        .doOnSuccessCompletable { currentRingerMode ->

                                            if (currentRingerMode == -1
                                                    && status.ringerMode != null
                                                    && status.ringerMode != Status.RingerMode.DEFAULT) {
                                                // The mode is saved only when nothing is stored yet
                                                // and the status sets a concrete mode. Activating a
                                                // second status therefore keeps the first saved mode
                                                // instead of overwriting it with the mode the
                                                // earlier status applied.
                                                localSettingsRepository.saveRingerMode(audioManager.ringerMode)
                                            } else {
                                                // Nothing is saved here, but the chain still goes on
                                                // to apply the status's mode.
                                                Completable.complete()
                                            }
                                        }
                                        .flatMapCompletable { ri: Int -> Completable.fromRunnable { setRingerMode(audioManager, status, ri) } }
                            }
                            .onErrorComplete()
                }

            }

    /**
     * The default SMS text comes from string resources. The update event fires only after the
     * submit completes.
     */
    fun getSubmitStatusCompletable(title: String, ringerMode: Status.RingerMode,
                                   imageId: Int, melodyUri: Uri): Completable =
            userContentRepository.submitStatus(title, ringerMode, imageId, melodyUri,
                    (resourcesRepository.getString(R.string.default_sms_statuses)))
                    .doOnComplete { EventBus.getDefault().post(StatusUpdateEvent()) }

    fun getEditStatusCompletable(status: Status) = userContentRepository.editStatus(status)
            .doOnComplete { EventBus.getDefault().post(StatusUpdateEvent()) }

    /**
     * The update event is posted before the reload starts, so it fires even if the reload fails.
     */
    fun getRemoveStatusSingle(statusId: Long) = userContentRepository.removeStatus(statusId)
            .doOnComplete { EventBus.getDefault().post(StatusUpdateEvent()) }
            .andThen(getLoadStatusesSingle())

    /**
     * The melody id and URL always come from the server lookup. A default status adds the current
     * voice, and another status adds melody details only when needInfo is set. If either extra
     * lookup fails, the result is returned without that extra data instead of failing.
     */
    fun getLoadStatusSingle(statusId: Long, isDefault: Boolean, needInfo: Boolean): Single<LoadStatusResult> =
            userProfileRepository.getUserMsisdn()
                    .flatMap { msisdn ->
                        userContentRepository.getMelodyInfoByStatusId(msisdn, statusId)
                                .flatMap {
                                    val (melodyId, melodyUrl) = it
                                    if (isDefault) {
                                        getCurrentLangSingle()
                                                .map { currentLang -> LoadStatusResult(melodyId, melodyUrl, true, null, currentLang) }
                                                .onErrorReturnItem(LoadStatusResult(melodyId, melodyUrl, true))
                                    } else if (needInfo) {
                                        userContentRepository.getMelodyById(melodyId)
                                                .map { melody -> LoadStatusResult(melodyId, melodyUrl, false, melody) }
                                                .onErrorReturnItem(LoadStatusResult(melodyId, melodyUrl, false))
                                    } else {
                                        Single.just(LoadStatusResult(melodyId, melodyUrl, false))
                                    }
                                }
                    }

    /**
     * VoiceChangedEvent carries the requested voice, and it is posted only after the change
     * completes.
     */
    fun getChangeVoiceCompletable(voice: Int): Completable =
            userProfileRepository.changeVoice(voice)
                    .doOnComplete { EventBus.getDefault().post(VoiceChangedEvent(voice)) }

    fun getCurrentLangSingle(): Single<Int> = userProfileRepository.getCurrentVoice()


    /**
     * The ringerMode argument is the device mode stored before activation, or -1 when none is
     * stored.
     */
    private fun setRingerMode(audioManager: AudioManager, status: Status, ringerMode: Int) {

        // Changing the ringer mode needs notification policy access and write settings permission
        var isCompare = true
        // From API 23 on, the mode is changed only when notification policy access and
        // write-settings permission are both granted. Below API 23 the change always goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            isCompare = nm != null
                    && nm.isNotificationPolicyAccessGranted
                    && Settings.System.canWrite(context)
        }
        if (isCompare) {
            // The status mode is first turned into a local code. A null mode gives -1, which
            // matches no branch below, so the device is left unchanged.
            when (status.ringerMode) {
                null -> -1
                Status.RingerMode.NORMAL -> 1
                Status.RingerMode.VIBRATE -> 2
                Status.RingerMode.SILENT -> 3
                Status.RingerMode.DEFAULT -> 4
            }.let {
                when (it) {
                    1 -> audioManager.ringerMode = android.media.AudioManager.RINGER_MODE_NORMAL
                    2 -> audioManager.ringerMode = android.media.AudioManager.RINGER_MODE_VIBRATE
                    3 -> audioManager.ringerMode = android.media.AudioManager.RINGER_MODE_SILENT
                    // For DEFAULT, the stored mode is written back and then cleared through
                    // preferencesDataSource. blockingAwait blocks the calling thread until that
                    // write completes.
                    4 -> if (ringerMode != -1) {
                        audioManager.ringerMode = ringerMode
                        preferencesDataSource.setRingerMode(-1).blockingAwait()
                    }
                }
            }
        }
    }

    /**
     * Returns statuses from userContentRepository.getStatuses(), with no authorization or RBT
     * lookup.
     */
    fun getLocalStatusesSingle(): Single<List<Status>> =
            userContentRepository.getStatuses()

    fun getLocalRemoveStatusCompletable(status: Status): Completable =
            userContentRepository.removeUnprocessedStatus(status)

    /**
     * Each result code has an Int form and a matching String form, so 4 and "4" both mean
     * ERROR_UGC_FULL.
     */
    companion object {
        const val SUCCESS = 0
        const val ERROR_UGC_FULL = 4
        const val ERROR_ALREADY_EXSIST = 12
        const val SUCCESS_STRING = "0"
        const val ERROR_UGC_FULL_STRING = "4"
        const val ERROR_ALREADY_EXSIST_STRING = "12"
        const val TOO_MUCH_MELODY = "too_much_melody"
        const val TOO_MUCH_MELODY_CODE = 4
        // TIMEOUT is 10 minutes in milliseconds, that is 600000.
        val TIMEOUT = TimeUnit.MINUTES.toMillis(10)
    }
}
