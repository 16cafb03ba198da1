/*
 * Drives the screen that creates, edits and removes a status, and previews its melody. initData
 * must run first: it builds the shared StatusState, whose statusOld keeps the starting values
 * while each UI callback writes into statusNew, and the two are compared to decide whether leaving
 * needs a dialog. Network work goes through statusesUtil streams handed to executeSingle or
 * executeCompletable, each showing progress first and mapping error codes to dialogs in its error
 * handler. Playback is lazy: togglePlaying creates a Player on first use, Player reports back
 * through the PlayerCallbacks methods, and a 500 ms interval pushes progress to the view while it
 * plays.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses

import android.net.Uri
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.io.FileInputStream
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import tele2.goodok.ru.R
import tele2.goodok.ru.application.RootApplication
import tele2.goodok.ru.data.device.NetworkManager
import tele2.goodok.ru.data.device.ResourcesRepository
import tele2.goodok.ru.data.entity.Status
import tele2.goodok.ru.data.entity.Status.RingerMode
import tele2.goodok.ru.data.entity.Status.StatusCondition
import tele2.goodok.ru.data.entity.enums.GenderVoice
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.player.Player
import tele2.goodok.ru.ui.base.isNullOrDisposed
import tele2.goodok.ru.ui.util.StatusesUtil

/**
 * Passing this to Player makes this presenter receive onPrepared, onError and onCompletion, which
 * is where a prepared player actually starts and where a failed or finished one is dropped.
 */
@InjectViewState
class EditStatusesPresenterImpl(
  private val networkManager: NetworkManager,
  internal val resourcesRepository: ResourcesRepository,
  private val userContentRepository: UserContentRepository,
  private val statusesUtil: StatusesUtil) :
  AbstractEditStatusesPresenter(), Player.PlayerCallbacks {

  /**
   * Null means nothing is prepared, so the next togglePlaying builds and prepares a new Player;
   * releasePlayer, onError and onCompletion all set it back to null.
   */
  private var customPlayer: Player? = null
  /**
   * Reset in onPrepared, so the 30-second event fires at most once per prepared playback.
   */
  private var logged30secPlaying = false

  /**
   * Set only by initData; any handler reached before that throws
   * UninitializedPropertyAccessException.
   */
  internal lateinit var state: StatusState
  /**
   * True between creating a remote Player and its onPrepared or onError, so togglePlaying ignores
   * taps while that prepare is pending.
   */
  private var isPlayerPreparing = false
  private var isLocalMelody = false
  /**
   * Non-null while the progress interval runs; the doFinally in startUpdateProgress nulls it once
   * the interval is disposed.
   */
  private var updateProgressDisposable: Disposable? = null

  /**
   * Rewinds as well as pauses, so tapping play after returning to the screen starts the melody
   * from the beginning.
   */
  override fun onPause() {
    customPlayer?.let {
      if(it.isPlaying) {
        it.pause()
        it.seekTo(0)
        viewState.updatePlayerToggle(false)
      }
    }
    super.onPause()
  }

  override fun onDestroy() {
    // The interval is stopped first so no further tick reaches the player or the view after
    // release.
    stopUpdateProgress()
    releasePlayer()
    super.onDestroy()
  }

  override fun initData(oldStatus: Status?) {
    state = calculateState(oldStatus)
    viewState.setupUi(state)
    if (!state.isNew) loadStatus()
  }

  /**
   * statusOld is the passed object itself and statusNew a copy, so edits go only to statusNew and
   * performSaveStatus and onBackClicked can detect them with ==. With no old status, two separate
   * default objects are built and isNew is true.
   */
  private fun calculateState(oldStatus: Status?): StatusState {
    return StatusState(oldStatus ?: createDefaultStatus(),
      oldStatus?.copy() ?: createDefaultStatus(),
      isNew = (oldStatus == null))
  }

  /**
   * Builds a fresh object on each call, which calculateState relies on to get two distinct
   * instances.
   */
  private fun createDefaultStatus(): Status {
    return Status(
      -1L,
      false,
      resourcesRepository.getString(R.string.default_statuses_title),
      12,
      false,
      RingerMode.DEFAULT,
      StatusCondition.CREATE_IN_PROGRESS)
  }


  override fun onImageChanged(imageId: Int) {
    state.statusNew.imageId = imageId
  }

  override fun onSmsStatusChanged(isEnabled: Boolean, text: String?) {
    state.statusNew.setSMSNotificationEnabled(isEnabled)
    state.statusNew.setSMSNotificationText(text)
  }

  override fun onStatusMelodyChanged(name: String, uri: Uri) {
    // statusMelody is what checkStatus requires before creating; the uri path is also kept in
    // userRecordPath, which playLocalMelody opens.
    state.statusMelody = uri
    state.statusNew.userRecordPath = uri.path
    viewState.setupMelodyName(name)
  }

  override fun onStatusTitleChanged(newTitle: String) {
    state.statusNew.title = newTitle
  }

  override fun onRingerModeChanged(mode: RingerMode) {
    state.statusNew.ringerMode = mode
    viewState.setupRingerMode(mode)
  }

  private fun createStatus(title: String, ringerMode: RingerMode, imageId: Int, melodyUri: Uri) {
    viewState.showProgress()
    executeCompletable(
      statusesUtil.getSubmitStatusCompletable(title, ringerMode, imageId, melodyUri),
      {
      viewState.hideProgress()
        viewState.onStatusCreatedSuccessfully()
    }, { t: Throwable ->
      viewState.hideProgress()
      // Codes are compared case-insensitively: a quoted ACCESS_DENIED opens the access dialog, 4
      // shows the much_statuses text, 12 the name-already-used message, and anything else the
      // generic alert.
      val errorCode = parseErrorFromThrowable(t)
      when {
        "\"ACCESS_DENIED\"".equals(errorCode, true) -> viewState.showAccessDeniedDialog()
        "4".equals(errorCode, true) -> viewState.showErrorDialog(resourcesRepository.getString(R.string.much_statuses))
        "12".equals(errorCode, true) -> viewState.showMessageDialog(resourcesRepository.getString(R.string.statuses_name_already_used))
        else -> viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
      }
    })
  }

  private fun editStatus(status: Status) {
    viewState.showProgress()
    executeCompletable(statusesUtil.getEditStatusCompletable(status), {
      viewState.hideProgress()
      viewState.onStatusUpdatedSuccessfully()
    }, { t: Throwable ->
      viewState.hideProgress()
      val errorCode = parseErrorFromThrowable(t)
      if ("\"ACCESS_DENIED\"".equals(errorCode, true)) {
        viewState.showAccessDeniedDialog()
      } else {
        viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
      }
    })
  }

  override fun removeStatus() {
    viewState.showProgress()
    // Uses the statusId held in statusNew; ignoreElement drops the Single's value so only
    // completion or failure matters.
    val completable = statusesUtil.getRemoveStatusSingle(state.statusNew.statusId)
      .ignoreElement()
    executeCompletable(completable,
      {
        viewState.hideProgress()
        viewState.onStatusRemovedSuccessfully()
      },
      { t: Throwable ->
        viewState.hideProgress()
        val errorCode = parseErrorFromThrowable(t)
        if ("\"ACCESS_DENIED\"".equals(errorCode, true)) {
          viewState.showAccessDeniedDialog()
        } else {
          viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
        }
      })
  }

  private fun loadStatus() {
    startWhenResumed {
      // The request runs inside startWhenResumed rather than directly; its id and default flag
      // come from statusOld, the values the screen was opened with.
      val statusId = state.statusOld.statusId
      val isDefaultStatus = state.statusOld.isDefaultStatus

      viewState.showProgress()
      // From the destructured result, the second element is the melody URL, the fourth is passed
      // to setupStatus and the fifth is the voice language.
      executeSingle(statusesUtil.getLoadStatusSingle(statusId, isDefaultStatus, true),
        { (_, melodyUrl, _, melodyRbt, lang) ->
          viewState.hideProgress()
          viewState.setupStatus(melodyRbt)
          // URLs of five characters or fewer are ignored, leaving rbtMelodyUrl unchanged; if it
          // stays empty, togglePlaying fetches it through loadMelodyUrl.
          if (melodyUrl.length > 5) {
            state.rbtMelodyUrl = melodyUrl
          }
          // Only the default status carries a voice; a null language falls back to the female
          // voice value before the view is told.
          if (state.statusOld.isDefaultStatus) {
            state.userLang = lang ?: GenderVoice.FEMALE_VOICE.value
            viewState.onVoiceChangedSuccessfully(state.userLang)
          }
        },
        { t: Throwable ->
          viewState.hideProgress()
          val errorCode = parseErrorFromThrowable(t)
          if ("\"ACCESS_DENIED\"".equals(errorCode, true)) {
            viewState.showAccessDeniedDialog()
          } else {
            viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
          }
        })
    }
  }

  /**
   * Called from togglePlaying when no melody URL is known yet; on success it calls togglePlaying
   * again, which now takes the remote branch.
   */
  private fun loadMelodyUrl(statusId: Long, isDefaultStatus: Boolean) {
    viewState.showProgress()
    executeSingle(statusesUtil.getLoadStatusSingle(statusId, isDefaultStatus, true),
      { (_, melodyUrl, _) ->
        viewState.hideProgress()
        // A URL of five characters or fewer ends the tap with nothing played and no message.
        if (melodyUrl.length > 5) {
          state.rbtMelodyUrl = melodyUrl
          togglePlaying()
        }
      },
      { t: Throwable ->
        viewState.hideProgress()
        val errorCode = parseErrorFromThrowable(t)
        if ("\"ACCESS_DENIED\"".equals(errorCode, true)) {
          viewState.showAccessDeniedDialog()
        } else {
          viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
        }
      })
  }

  override fun changeVoice(voice: GenderVoice) {
    viewState.showProgress()
    executeCompletable(statusesUtil.getChangeVoiceCompletable(voice.value),
      {
        viewState.hideProgress()
        viewState.onVoiceChangedSuccessfully(voice.value)
        // Reloads the status so rbtMelodyUrl and the view reflect the newly chosen voice.
        loadStatus()
      },
      { t: Throwable ->
        viewState.hideProgress()
        val errorCode = parseErrorFromThrowable(t)
        if ("\"ACCESS_DENIED\"".equals(errorCode, true)) {
          viewState.showAccessDeniedDialog()
        } else {
          viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
        }
      })
  }


  override fun performCreateStatus() {
    if (!networkManager.isNetworkAvailable()) {
      viewState.showNoInternetDialog()
      return
    }
    // Maps the stored status list to a set of titles so checkStatus can test for a clash in one
    // lookup.
    val existingTitles =
      userContentRepository.getStatuses().map { it.map { it.title } }.map { it.toSet() }
    executeSingle(existingTitles, this::checkStatus)
  }

  internal fun checkStatus(existingTitles: Set<String>) {
    val statusTitle = state.statusNew.title
    val imageId =  state.statusNew.imageId
    val melodyUri = state.statusMelody
    // Checks run in order and only the first failure is shown: empty title, then missing melody,
    // then a title already in the set (exact, case-sensitive match); only when all pass is the
    // status submitted.
    when {
      statusTitle.isNullOrEmpty() -> viewState.showSnackBar(resourcesRepository.getString(R.string.empty_statuses_title))
      melodyUri == null -> viewState.showSnackBar(resourcesRepository.getString(R.string.setup_statuses_melody))
      existingTitles.contains(statusTitle) -> viewState.showSnackBar(resourcesRepository.getString(R.string.statuses_name_already_used))
      else -> createStatus(statusTitle, state.statusNew.ringerMode , imageId, melodyUri)
    }
  }

  override fun performSaveStatus() {
    // Unchanged edits close without any network check.
    if (state.statusNew == state.statusOld) {
      viewState.close()
      return
    }
    if (!networkManager.isNetworkAvailable()) {
      viewState.showNoInternetDialog()
      return
    }

    // A new status is not submitted from here; it gets the exit-without-save dialog, and creation
    // goes only through performCreateStatus.
    if (state.isNew) {
      viewState.showExitWithoutSaveDialog()
    } else {
      if (state.statusNew.title.isNullOrEmpty()) {
        viewState.showSnackBar(resourcesRepository.getString(R.string.empty_statuses_title))
      } else {
        editStatus(state.statusNew)
      }
    }
  }

  override fun onBackClicked() {
    // isPlaying is read after pause, so the toggle receives the post-pause state.
    customPlayer?.let {
      if (it.isPlaying) {
        it.pause()
        it.seekTo(0)
        viewState.updatePlayerToggle(it.isPlaying)
      }
    }
    // Any unsaved change needs the network before an exit dialog is offered; without it the screen
    // stays open behind the no-internet dialog.
    if (state.statusNew != state.statusOld) {
      if (!networkManager.isNetworkAvailable()) {
        viewState.showNoInternetDialog()
        return
      }

      if (state.isNew) {
        viewState.showExitWithoutSaveDialog()
      } else {
        viewState.showExitWithoutSaveAfterChangeDialog()
      }
    } else {
      viewState.close()
    }
  }

  override fun onRemoveClicked() {
    viewState.showRemoveDialog(state.statusNew)
  }

  override fun onRingerStatusClicked() {
    viewState.openRingerStatusBottomDialog(state.statusNew.ringerMode)
  }

  override fun togglePlaying() {
    // Taps are ignored while a remote prepare is pending, so a second Player cannot be created for
    // the same URL.
    if (isPlayerPreparing) return
    // A new status plays the local recording at userRecordPath; an existing one plays its remote
    // URL, fetching that URL first if it is not yet known.
    if (state.isNew) {
      isLocalMelody = true
      playLocalMelody()
    } else {
      if (state.rbtMelodyUrl.isNullOrEmpty()) {
        loadMelodyUrl(state.statusOld.statusId, state.statusOld.isDefaultStatus)
      } else {
        isLocalMelody = false
        playRemoteMelody()
      }
    }
  }

  private fun playRemoteMelody() {
    // The first call only creates and prepares the player, and playback begins in onPrepared.
    // Later calls flip between pause and start, stopping or starting the progress interval to
    // match.
    customPlayer.let { player ->
      if(player == null) {

        Player(this).apply {
          isPlayerPreparing = true
          prepare(this@EditStatusesPresenterImpl.state.rbtMelodyUrl)
          customPlayer = this
        }
      } else {
        if (player.isPlaying) {
          player.pause()
          stopUpdateProgress()
        } else {
          player.start()
          startUpdateProgress()
        }
        viewState.updatePlayerToggle(player.isPlaying)
      }
    }
  }

  private fun releasePlayer() {
    customPlayer?.let {
      it.pause()
      // Callbacks are detached before release so the player can no longer call back into this
      // presenter.
      it.setCallbacks(null)
      it.releaseAndReset()
      customPlayer = null
    }
  }

  private fun playLocalMelody() {
    customPlayer.let { player ->
      if(player == null) {
        try {
          // The descriptor is handed to prepare inside use, so the stream is closed once prepare
          // returns. A missing or unreadable file lands in the catch, which shows the generic
          // alert and leaves the player null.
          customPlayer = Player(this).apply {
            FileInputStream(this@EditStatusesPresenterImpl.state.statusNew.userRecordPath).use {
              prepare(it.fd)
            }
          }
        } catch (t: Throwable) {
          viewState.showErrorDialog(resourcesRepository.getString(R.string.alert_common))
          customPlayer = null
        }
      } else {
        if (player.isPlaying) {
          player.pause()
          stopUpdateProgress()
        } else {
          player.start()
          startUpdateProgress()
        }
        viewState.updatePlayerToggle(player.isPlaying)
      }
    }
  }

  private fun startUpdateProgress() {
    // Only one interval may run; a call while the current one is active does nothing.
    if (!isNullOrDisposed(updateProgressDisposable)) return
    // Fires immediately and then every 500 ms; disposing it runs doFinally, which clears the field
    // so a later start builds a new interval.
    val observable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
      .doFinally { updateProgressDisposable = null }
    updateProgressDisposable = executeObservable(observable, {
      customPlayer.let { player ->
        if(player == null) {
          releasePlayer()
          viewState.updatePlayerToggle(false)
        } else {
          val duration = player.duration
          val currentPosition = player.currentPosition
          // Progress is the played fraction: position 15000 ms of a 60000 ms melody gives 0.25. A
          // negative duration skips the update.
          if (duration >= 0) {
            viewState.setPlayerProgress(currentPosition.toFloat() / duration)
            // Integer division makes this true for any position from 30000 to 30999 ms; only the
            // first such tick of a playback logs.
            if (currentPosition / 1000 == 30 && !logged30secPlaying) {
              logged30secPlaying = true
              RootApplication.getInstance().log30secPlaying("Экран редактирования статусов")
            }
          }
        }
      }
    })
  }

  private fun stopUpdateProgress() {
    updateProgressDisposable?.dispose()
  }

  /**
   * Starts the prepared player, logs the start, begins progress updates and only then clears
   * isPlayerPreparing so taps are accepted again.
   */
  override fun onPrepared(player: Player?) {
    logged30secPlaying = false
    player?.let {
      it.start()
      viewState.updatePlayerToggle(it.isPlaying)
    }
    val platform = "Экран редактирования статусов"
    RootApplication.getInstance().logStartPlaying(platform)
    startUpdateProgress()
    isPlayerPreparing = false
  }

  /**
   * Resets progress and drops the player so the next tap prepares a fresh one; clearing
   * isPlayerPreparing re-enables togglePlaying.
   */
  override fun onError() {
    viewState.setPlayerProgress(0f)
    stopUpdateProgress()
    customPlayer?.releaseAndReset()
    customPlayer = null
    isPlayerPreparing = false
  }

  /**
   * The player is released and dropped, so the next tap prepares it again from scratch.
   */
  override fun onCompletion(player: Player?) {
    stopUpdateProgress()
    customPlayer?.let {
      it.releaseAndReset()
      customPlayer = null
    }
    viewState.updatePlayerToggle(false)
    viewState.setPlayerProgress(0f)
  }

}
