/*
 * Routes the splash screen once it resumes: a ringtone migration worker is started when local
 * settings report ringtones as not yet migrated, and the Play Core update manager is queried for
 * update info. An available update, or an update the app already started, sends the view to the
 * update flow. Any other availability, or a failed query, sends it to the main screen.
 */
package tele2.goodok.ru.ui.activity.splash

import android.util.Log
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
import com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE
import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.service.MigrateRingtonesWorker

class SplashPresenterImpl(
    private val appUpdateManager: AppUpdateManager,
    private val localSettingsRepository: LocalSettingsRepository,
    userProfileRepository: UserProfileRepository,
    userContentRepository: UserContentRepository
) : AbstractSplashPresenter(userProfileRepository, userContentRepository) {

    override fun onResume() {
        super.onResume()
        checkRingtones()
        checkUpdateApp()
    }

    private fun checkRingtones() {
        executeSingle(localSettingsRepository.getRingtonesMigrated()) {
            if (!it) {
                MigrateRingtonesWorker.start()
            }
        }
    }

    private fun checkUpdateApp() {
        // The listeners run when the update task completes, possibly after the presenter has left
        // the resumed state, so each one checks isResumed before navigating.
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (!isResumed) return@addOnSuccessListener
                if (appUpdateInfo.updateAvailability() == UPDATE_AVAILABLE
                    || appUpdateInfo.updateAvailability() == DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    // If an in-app update is already running, resume the update.
                    viewState.openAppUpdate(appUpdateInfo)
                } else {
                    viewState.openMain()
                }
            }
            .addOnFailureListener {
                Log.e("ImmediateUpdateActivity", "Failed to check for update: $it")
                // The failure is logged even when not resumed; only the navigation is skipped.
                if (!isResumed) return@addOnFailureListener
                viewState.openMain()
            }
    }
}
