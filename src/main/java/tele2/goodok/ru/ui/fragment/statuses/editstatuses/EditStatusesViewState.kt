/*
 * Relays every EditStatusesView call to the attached views and keeps a command queue so that a
 * view attaching later can be brought up to date. Each method wraps its arguments in a ViewCommand
 * and lets the command's strategy reshape the queue through beforeApply. It then calls the same
 * method on each attached view and lets the strategy finish through afterApply. The strategy class
 * in each command matches the annotation on the EditStatusesView method of the same name. The last
 * five methods override members inherited from BaseFragmentView. When no view is attached, a
 * method returns between the two hooks, so the queue stays as beforeApply left it.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.entity.melody.MelodyRbt

// Moxy locates the view state by this name
class `EditStatusesView$$State` : MvpViewState<EditStatusesView>(), EditStatusesView {

  /**
   * With AddToEndSingleStrategy, beforeApply removes any queued command of the same class and
   * appends this one. For example, calls with states A then B leave only B queued, so a recreated
   * screen is rebuilt from B alone.
   */
  override fun setupUi(state: StatusState) {
    val command = SetupUiCommand(state)
    viewCommands.beforeApply(command)

    // With no view attached, the command exists only in the queue and is applied by Moxy when a
    // view attaches.
    if (hasNotView()) return

    // More than one view can be attached to the same view state, so each one receives the call.
    for (view in views) {
      view.setupUi(state)
    }

    // For AddToEndSingleStrategy, afterApply leaves the command in the queue, so it is replayed on
    // every later attach.
    viewCommands.afterApply(command)
  }


  /**
   * OneExecutionStateStrategy appends the command in beforeApply and removes it in afterApply. An
   * attached view therefore gets it once, and nothing is kept for later.
   */
  override fun setupMelodyName(name: String) {
    val command = SetupMelodyNameCommand(name)
    viewCommands.beforeApply(command)

    // Returning before afterApply is what keeps a one-execution command queued while detached. The
    // first view to attach receives the name, and the command is then removed. If afterApply ran
    // here without a view, the name would never be delivered.
    if (hasNotView()) return

    for (view in views) {
      view.setupMelodyName(name)
    }

    viewCommands.afterApply(command)
  }


  /**
   * A null melodyRbt is passed through unchanged, both to attached views and inside the queued
   * command.
   */
  override fun setupStatus(melodyRbt: MelodyRbt?) {
    val command = SetupStatusCommand(melodyRbt)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.setupStatus(melodyRbt)
    }

    viewCommands.afterApply(command)
  }


  override fun setupRingerMode(mode: Status.RingerMode) {
    val command = SetupRingerModeCommand(mode)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.setupRingerMode(mode)
    }

    viewCommands.afterApply(command)
  }


  /**
   * Success notices use one-execution delivery, so a screen that has already received one does not
   * get it again after being recreated.
   */
  override fun onStatusCreatedSuccessfully() {
    val command = OnStatusCreatedSuccessfullyCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.onStatusCreatedSuccessfully()
    }

    viewCommands.afterApply(command)
  }


  override fun onStatusUpdatedSuccessfully() {
    val command = OnStatusUpdatedSuccessfullyCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.onStatusUpdatedSuccessfully()
    }

    viewCommands.afterApply(command)
  }


  override fun onStatusRemovedSuccessfully() {
    val command = OnStatusRemovedSuccessfullyCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.onStatusRemovedSuccessfully()
    }

    viewCommands.afterApply(command)
  }


  /**
   * voiceId is stored in the command so that a view attaching later receives the same id that was
   * sent.
   */
  override fun onVoiceChangedSuccessfully(voiceId: Int) {
    val command = OnVoiceChangedSuccessfullyCommand(voiceId)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.onVoiceChangedSuccessfully(voiceId)
    }

    viewCommands.afterApply(command)
  }


  /**
   * SkipStrategy neither queues nor removes anything, so a remove-dialog request made while
   * detached is discarded rather than shown later.
   */
  override fun showRemoveDialog(newStatus: Status) {
    val command = ShowRemoveDialogCommand(newStatus)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showRemoveDialog(newStatus)
    }

    viewCommands.afterApply(command)
  }


  override fun openRingerStatusBottomDialog(ringerMode: Status.RingerMode) {
    val command = OpenRingerStatusBottomDialogCommand(ringerMode)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.openRingerStatusBottomDialog(ringerMode)
    }

    viewCommands.afterApply(command)
  }


  override fun showNoInternetDialog() {
    val command = ShowNoInternetDialogCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showNoInternetDialog()
    }

    viewCommands.afterApply(command)
  }


  override fun showMessageDialog(message: String) {
    val command = ShowMessageDialogCommand(message)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showMessageDialog(message)
    }

    viewCommands.afterApply(command)
  }


  override fun showAccessDeniedDialog() {
    val command = ShowAccessDeniedDialogCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showAccessDeniedDialog()
    }

    viewCommands.afterApply(command)
  }


  /**
   * A null message is forwarded as is; how it is displayed is left to the view.
   */
  override fun showErrorDialog(message: String?) {
    val command = ShowErrorDialogCommand(message)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showErrorDialog(message)
    }

    viewCommands.afterApply(command)
  }


  override fun showSnackBar(message: String) {
    val command = ShowSnackBarCommand(message)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showSnackBar(message)
    }

    viewCommands.afterApply(command)
  }


  /**
   * close is also a skip command. If it is called while no view is attached, the screen is not
   * closed when a view attaches again.
   */
  override fun close() {
    val command = CloseCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.close()
    }

    viewCommands.afterApply(command)
  }


  override fun showExitWithoutSaveDialog() {
    val command = ShowExitWithoutSaveDialogCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showExitWithoutSaveDialog()
    }

    viewCommands.afterApply(command)
  }


  override fun showExitWithoutSaveAfterChangeDialog() {
    val command = ShowExitWithoutSaveAfterChangeDialogCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showExitWithoutSaveAfterChangeDialog()
    }

    viewCommands.afterApply(command)
  }


  /**
   * Each toggle sent while detached stays queued and is applied in order on attach. For example,
   * true then false leaves the view showing false.
   */
  override fun updatePlayerToggle(isPlaying: Boolean) {
    val command = UpdatePlayerToggleCommand(isPlaying)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.updatePlayerToggle(isPlaying)
    }

    viewCommands.afterApply(command)
  }


  /**
   * Progress values sent while detached are all queued. For example, 0.2, 0.5 and 0.8 are applied
   * in that order on attach, ending at 0.8.
   */
  override fun setPlayerProgress(progress: Float) {
    val command = SetPlayerProgressCommand(progress)
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.setPlayerProgress(progress)
    }

    viewCommands.afterApply(command)
  }


  /**
   * The first constructor argument is the command's tag, and the second is the strategy class that
   * beforeApply and afterApply consult for this command.
   */
  inner class SetupUiCommand(val state: StatusState):
    ViewCommand<EditStatusesView>("setupUi", AddToEndSingleStrategy::class.java) {

    /**
     * apply is what the queue calls when it replays this command to a view that has just attached.
     */
    override fun apply(mvpView: EditStatusesView) {
      mvpView.setupUi(state)
    }
  }


  inner class SetupMelodyNameCommand(val name: String):
    ViewCommand<EditStatusesView>("setupMelodyName", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.setupMelodyName(name)
    }
  }


  inner class SetupStatusCommand(val melodyRbt: MelodyRbt?):
    ViewCommand<EditStatusesView>("setupStatus", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.setupStatus(melodyRbt)
    }
  }


  inner class SetupRingerModeCommand(val mode: Status.RingerMode):
    ViewCommand<EditStatusesView>("setupRingerMode", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.setupRingerMode(mode)
    }
  }


  inner class OnStatusCreatedSuccessfullyCommand:
    ViewCommand<EditStatusesView>("onStatusCreatedSuccessfully", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.onStatusCreatedSuccessfully()
    }
  }


  inner class OnStatusUpdatedSuccessfullyCommand:
    ViewCommand<EditStatusesView>("onStatusUpdatedSuccessfully", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.onStatusUpdatedSuccessfully()
    }
  }


  inner class OnStatusRemovedSuccessfullyCommand:
    ViewCommand<EditStatusesView>("onStatusRemovedSuccessfully", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.onStatusRemovedSuccessfully()
    }
  }


  inner class OnVoiceChangedSuccessfullyCommand(val voiceId: Int):
    ViewCommand<EditStatusesView>("onVoiceChangedSuccessfully", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.onVoiceChangedSuccessfully(voiceId)
    }
  }


  /**
   * Holds the Status to be shown in the dialog, although skip commands are never kept in the
   * queue.
   */
  inner class ShowRemoveDialogCommand(val newStatus: Status):
    ViewCommand<EditStatusesView>("showRemoveDialog", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showRemoveDialog(newStatus)
    }
  }


  inner class OpenRingerStatusBottomDialogCommand(val ringerMode: Status.RingerMode):
    ViewCommand<EditStatusesView>("openRingerStatusBottomDialog", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.openRingerStatusBottomDialog(ringerMode)
    }
  }


  inner class ShowNoInternetDialogCommand:
    ViewCommand<EditStatusesView>("showNoInternetDialog", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showNoInternetDialog()
    }
  }


  inner class ShowMessageDialogCommand(val message: String):
    ViewCommand<EditStatusesView>("showMessageDialog", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showMessageDialog(message)
    }
  }


  inner class ShowAccessDeniedDialogCommand:
    ViewCommand<EditStatusesView>("showAccessDeniedDialog", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showAccessDeniedDialog()
    }
  }


  inner class ShowErrorDialogCommand(val message: String?):
    ViewCommand<EditStatusesView>("showErrorDialog", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showErrorDialog(message)
    }
  }


  inner class ShowSnackBarCommand(val message: String):
    ViewCommand<EditStatusesView>("showSnackBar", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showSnackBar(message)
    }
  }


  inner class CloseCommand:
    ViewCommand<EditStatusesView>("close", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.close()
    }
  }


  inner class ShowExitWithoutSaveDialogCommand:
    ViewCommand<EditStatusesView>("showExitWithoutSaveDialog", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showExitWithoutSaveDialog()
    }
  }


  inner class ShowExitWithoutSaveAfterChangeDialogCommand:
    ViewCommand<EditStatusesView>("showExitWithoutSaveAfterChangeDialog", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showExitWithoutSaveAfterChangeDialog()
    }
  }


  inner class UpdatePlayerToggleCommand(val isPlaying: Boolean):
    ViewCommand<EditStatusesView>("updatePlayerToggle", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.updatePlayerToggle(isPlaying)
    }
  }


  inner class SetPlayerProgressCommand(val progress: Float):
    ViewCommand<EditStatusesView>("setPlayerProgress", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.setPlayerProgress(progress)
    }
  }


  /**
   * showProgress and hideProgress both use AddToEndSingleStrategy but are separate command
   * classes, so one does not remove the other. For example, show, hide, show leaves the queue as
   * hide then show, and a reattached view ends with progress visible.
   */
  override fun showProgress() {
    val command = ShowProgressCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showProgress()
    }

    viewCommands.afterApply(command)
  }


  override fun hideProgress() {
    val command = HideProgressCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.hideProgress()
    }

    viewCommands.afterApply(command)
  }


  /**
   * The no-network screen commands are one-execution. A call made while detached is shown once on
   * attach and then dropped from the queue.
   */
  override fun showNoNetworkScreen() {
    val command = ShowNoNetworkScreenCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showNoNetworkScreen()
    }

    viewCommands.afterApply(command)
  }


  override fun hideNoNetworkScreen() {
    val command = HideNoNetworkScreenCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.hideNoNetworkScreen()
    }

    viewCommands.afterApply(command)
  }


  /**
   * The network alert is a skip command, so it is lost if no view is attached when it is sent.
   */
  override fun showNetworkAlert() {
    val command = ShowNetworkAlertCommand()
    viewCommands.beforeApply(command)

    if (hasNotView()) return

    for (view in views) {
      view.showNetworkAlert()
    }

    viewCommands.afterApply(command)
  }


  /**
   * Both progress commands carry no data; their class alone decides which queued entry
   * AddToEndSingleStrategy replaces.
   */
  inner class ShowProgressCommand:
    ViewCommand<EditStatusesView>("showProgress", AddToEndSingleStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showProgress()
    }
  }


  inner class HideProgressCommand:
    ViewCommand<EditStatusesView>("hideProgress", AddToEndSingleStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.hideProgress()
    }
  }


  /**
   * Show and hide are separate one-execution commands. If both are sent while detached, both are
   * replayed on attach in the order they were called.
   */
  inner class ShowNoNetworkScreenCommand:
    ViewCommand<EditStatusesView>("showNoNetworkScreen", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showNoNetworkScreen()
    }
  }


  inner class HideNoNetworkScreenCommand:
    ViewCommand<EditStatusesView>("hideNoNetworkScreen", OneExecutionStateStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.hideNoNetworkScreen()
    }
  }


  /**
   * SkipStrategy means this command is only ever applied directly from showNetworkAlert, never
   * from the queue.
   */
  inner class ShowNetworkAlertCommand:
    ViewCommand<EditStatusesView>("showNetworkAlert", SkipStrategy::class.java) {

    override fun apply(mvpView: EditStatusesView) {
      mvpView.showNetworkAlert()
    }
  }
}
