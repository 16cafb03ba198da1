/*
 * Presents the statuses tutorial screen, passing the status tutorial flag on to local settings.
 */
package tele2.goodok.ru.ui.activity.statusestutorial

import tele2.goodok.ru.data.repository.LocalSettingsRepository
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository

class StatusesTutorialPresenterImpl(
    private val localSettingsRepository: LocalSettingsRepository,
    userContentRepository: UserContentRepository,
    userProfileRepository: UserProfileRepository

) : AbstractStatusesTutorialPresenter(
    userProfileRepository,
    userContentRepository
) {

    override fun setIsStatusTutorial(isStatusTutorial: Boolean) {
        // The settings write is built and handed to executeCompletable only inside the block given
        // to startWhenResumed, not at call time.
        startWhenResumed {
            executeCompletable(localSettingsRepository.setIsStatusTutorial(isStatusTutorial))
        }
    }

}
