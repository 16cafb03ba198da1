/*
 * Collects the callbacks an edit-statuses screen sends its presenter, covering field edits,
 * preview playback and the create, save, remove and back actions.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses

import android.net.Uri

import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.entity.enums.GenderVoice
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface EditStatusesPresenter : BaseFragmentPresenter {
    fun onImageChanged(imageId: Int)

    fun togglePlaying()

    fun changeVoice(voice: GenderVoice)

    fun onStatusTitleChanged(newTitle: String)

    fun onStatusMelodyChanged(name: String, uri: Uri)

    fun onRingerModeChanged(mode: Status.RingerMode)

    fun onRingerStatusClicked()

    fun onRemoveClicked()

    fun onSmsStatusChanged(isEnabled: Boolean, text: String?)

    fun onBackClicked()

    fun performCreateStatus()

    fun performSaveStatus()

    fun removeStatus()

    /**
     * oldStatus is nullable, so implementations must accept being called without an existing
     * status.
     */
    fun initData(oldStatus: Status?)
}
