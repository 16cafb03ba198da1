/*
 * Decides which screen or dialog follows a user action. A picked file opens upload only if its
 * audio format is supported. The record and upload buttons pass through an authorization check, a
 * network check and melody-count limits before reaching openRecord or openUpload. Each result
 * reaches the view only through viewState calls made inside executeSingle callbacks, so the button
 * handlers chain isAuthorized, loadRbtMelodies and checkMelodies in that order.
 */
package tele2.goodok.ru.ui.fragment.owngudok

import android.net.Uri
import java.io.File
import tele2.goodok.ru.R
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.data.entity.enums.GudokMelodyType
import tele2.goodok.ru.data.entity.melody.RbtMelody
import tele2.goodok.ru.data.repository.DeviceContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.RbtUtil

class OwnGudokPresenterImpl(

        private val resourcesRepository: ResourcesRepository,
        private val deviceContentRepository: DeviceContentRepository,
        private val userProfileRepository: UserProfileRepository,
        private val networkManager: NetworkManager,
        private val rbtUtil: RbtUtil

) : AbstractOwnGudokPresenter() {

    /**
     * The button handlers pass these keys to loadRbtMelodies; checkMelodies opens record only for
     * SCREEN_RECORD and opens upload for any other value.
     */
    companion object {
        const val SCREEN_RECORD = "SCREEN_RECORD"
        const val SCREEN_UPLOAD = "SCREEN_UPLOAD"
    }

    override fun onMelodySelected(melody: MelodyEntity) {
        val fileUri = Uri.fromFile(File(melody.path))
        // A false result and an error both end in the same wrong-format dialog, so the user cannot
        // tell them apart.
        executeSingle(deviceContentRepository.isSupportedAudio(fileUri),
                onSuccess = {
                    if (it) {
                        viewState.openUpload(fileUri)
                    } else {
                        viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_format_ugc))
                    }
                },
                onError = { viewState.showErrorDialog(resourcesRepository.getString(R.string.wrong_format_ugc)) })
    }

    fun loadRbtMelodies(screen: String) {
        // This runs before showProgress, so no progress indicator appears when the device is
        // offline.
        if (!networkManager.isNetworkAvailable()) {
            showBadInternetError()
            return
        }
        viewState.showProgress()
        executeSingle(rbtUtil.getLoadRbtMelodiesSingle(),
                onSuccess = {
                    viewState.hideProgress()
                    checkMelodies(it, screen)
                })
    }

    private fun showBadInternetError() {
        viewState.showErrorDialog(resourcesRepository.getString(R.string.bad_internet_error))
    }

    private fun checkMelodies(melodies: List<RbtMelody>, screen: String) {

        val melodiesCount = melodies.size
        // Types are compared case-insensitively, so both "UGC" and "ugc" count.
        val ugcCount = melodies.count { GudokMelodyType.UGC.name.equals(it.type, true) }

        // The UGC limit is checked first and both limits are inclusive: 10 UGC out of 12 shows
        // too_many_ugc, 3 UGC out of 50 shows much_statuses, and 9 UGC out of 49 opens the
        // requested screen.
        if (ugcCount >= 10) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.too_many_ugc))
        } else if (melodiesCount >= 50) {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.much_statuses))
        } else {
            if (screen == SCREEN_RECORD) viewState.openRecord() else viewState.openUpload()
        }
    }

    private fun checkAuthorization(action: () -> Unit) {
        executeSingle(userProfileRepository.isAuthorized(),
                onSuccess = {
                    if (it) {
                        action()
                    } else {
                        viewState.openAuthorization()
                    }
                })
    }

    /**
     * An unauthorized user goes to authorization before any network check or melody load.
     */
    override fun clickedButtonRecord() {
        executeSingle(userProfileRepository.isAuthorized(),
                onSuccess = {
                    if (it) loadRbtMelodies(SCREEN_RECORD) else viewState.openAuthorization()
                })
    }

    override fun clickedButtonUpload() {
        executeSingle(userProfileRepository.isAuthorized(),
                onSuccess = {
                    if (it) loadRbtMelodies(SCREEN_UPLOAD) else viewState.openAuthorization()
                })
    }
}
