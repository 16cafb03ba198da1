/*
 * Declares the display commands a presenter can send to the status editing screen. Each one
 * carries a Moxy strategy annotation that decides whether the command is kept for a view that
 * attaches later, or only reaches views attached at the time of the call.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.ui.base.BaseFragmentView

interface EditStatusesView : BaseFragmentView {

    /**
     * AddToEndSingle keeps this call in the view state's queue and replays it on every reattach,
     * and a newer setupUi call replaces the queued one.
     */
    @AddToEndSingle
    fun setupUi(state: StatusState)

    /**
     * OneExecution calls made while no view is attached wait in the queue. They run once on the
     * next attach and are not repeated after that.
     */
    @OneExecution
    fun setupMelodyName(name: String)

    @OneExecution
    fun setupStatus(melodyRbt: MelodyRbt?)

    @OneExecution
    fun setupRingerMode(mode: Status.RingerMode)

    @OneExecution
    fun onStatusCreatedSuccessfully()

    @OneExecution
    fun onStatusUpdatedSuccessfully()

    @OneExecution
    fun onStatusRemovedSuccessfully()

    @OneExecution
    fun onVoiceChangedSuccessfully(voiceId: Int)

    /**
     * Skip calls reach only the views attached at the moment of the call. With no view attached,
     * the dialog request is dropped.
     */
    @Skip
    fun showRemoveDialog(newStatus: Status)

    @Skip
    fun openRingerStatusBottomDialog(ringerMode: Status.RingerMode)

    @Skip
    fun showNoInternetDialog()

    @Skip
    fun showMessageDialog(message: String)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun showErrorDialog(message: String?)

    @Skip
    fun showSnackBar(message: String)

    @Skip
    fun close()

    @Skip
    fun showExitWithoutSaveDialog()

    @Skip
    fun showExitWithoutSaveAfterChangeDialog()

    @OneExecution
    fun updatePlayerToggle(isPlaying: Boolean)

    @OneExecution
    fun setPlayerProgress(progress: Float)
}
