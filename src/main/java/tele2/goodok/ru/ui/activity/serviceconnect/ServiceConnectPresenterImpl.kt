/*
 * Runs the flow that connects the user's services. On each onResume, until the flow has finished,
 * it reads the msisdn and fetches RBT and RFT status in parallel. It then compares them with the
 * flags stored by initializeValues and picks one chain of activation calls (service state load,
 * gudok, gudok day, reverse). Most chains end in updateRegion or a direct finish state. Paths that
 * report a result set finished, so a later onResume does not start the requests again.
 * initializeValues must run before onResume, or every flag stays false.
 */
package tele2.goodok.ru.ui.activity.serviceconnect

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import moxy.InjectViewState
import org.greenrobot.eventbus.EventBus
import tele2.goodok.ru.RegionChanged
import tele2.goodok.ru.data.repository.UserContentRepository
import tele2.goodok.ru.data.repository.UserProfileRepository
import tele2.goodok.ru.ui.util.GudokActivateUtil
import tele2.goodok.ru.ui.util.UserServiceStateUtil

@InjectViewState
class ServiceConnectPresenterImpl(
        private val userProfileRepository: UserProfileRepository,
        private val gudokActivateUtil: GudokActivateUtil,
        private val userServiceStateUtil: UserServiceStateUtil,
        userContentRepository: UserContentRepository
) : AbstractServiceConnectPresenter(userProfileRepository, userContentRepository) {
    /**
     * A value of 10 changes routing in connect: a gudok-day request is no longer activated there,
     * and isNeedReverse then goes to reverse activation instead.
     */
    private var fromScreen = 0
    private var isNeedGudok = false
    private var isNeedGudokDay = false
    private var isNeedReverse = false
    private var isNeedService = false
    /**
     * Holds -1 until initializeValues sets it, and is passed unchanged to every gudok-day
     * activation.
     */
    private var gudokDayId: Long = -1
    /**
     * Checked in onResume so that returning to the screen after a result does not repeat the
     * requests.
     */
    private var finished = false

    override fun initializeValues(fromScreen: Int, isNeedGudok: Boolean, isNeedService: Boolean,
                                  isNeedGudokDay: Boolean, isNeedReverse: Boolean, gudokDayId: Long) {
        this.fromScreen = fromScreen
        this.isNeedGudok = isNeedGudok
        this.isNeedService = isNeedService
        this.isNeedGudokDay = isNeedGudokDay
        this.isNeedReverse = isNeedReverse
        this.gudokDayId = gudokDayId
    }

    override fun onResume() {
        super.onResume()
        if (!finished) {
            prepareState()
        }
    }

    private fun prepareState() {
        val single = userProfileRepository
                .getUserMsisdn()
                .flatMap {
                    // The zip emits only when both status calls succeed. If either fails, the
                    // error callback below reports a technical error.
                    Single.zip(
                            userProfileRepository.getRbtStatus(it, false),
                            userProfileRepository.getRftStatus(it, false), { isRbtActive, isRftActive ->
                        Pair(isRbtActive, isRftActive)
                    })
                }
        executeSingle(single, { (isGudokActive, isReverseActive) -> calculateState(isGudokActive, isReverseActive) }, {
            finished = true
            viewState.setFinishState(false, Status.ERROR_TECH_ERROR)
        })
    }

    private fun calculateState(isRbtActive: Boolean,
                               isRftActive: Boolean) {
        // Work is needed when a requested service is inactive, and always when a gudok day is
        // requested. For example, isNeedGudok alone with RBT already active goes to simpleClose.
        if (isNeedGudok && !isRbtActive ||
                isNeedReverse && !isRftActive ||
                isNeedService && !isRbtActive && !isRftActive ||
                isNeedGudokDay) {
            connect(isRbtActive)
        } else {
            finished = true
            viewState.simpleClose(isRbtActive, isRftActive)
        }
    }

    /**
     * Branches are tested in order and the first match wins. For example, isNeedReverse with
     * isNeedGudokDay and no isNeedGudok activates the gudok day with reverse forced to true,
     * whatever fromScreen is.
     */
    private fun connect(isRbtActive: Boolean) {
        if (isNeedService) {
            loadServiceState()
        } else if (!isNeedGudok && isNeedReverse && isNeedGudokDay) {
            activateGudokDay(gudokDayId, true)
        } else if (isNeedGudok && !isRbtActive) {
            loadServiceState()
        } else if (isNeedGudokDay && fromScreen != 10) {
            activateGudokDay(gudokDayId, isNeedReverse)
        } else if (isNeedReverse && fromScreen == 10) {
            activateReverseService()
        } else if (!isNeedGudokDay && !isNeedGudok && isNeedReverse) {
            activateReverseService()
        } else {
            // Reached, for example, by isNeedGudokDay with fromScreen 10 and no reverse or gudok
            // request. Nothing is activated and success is reported.
            updateRegion(Status.SUCCESS)
        }
    }

    private fun loadServiceState() {
        // andThen subscribes to the local read only after the load completes, so the local single
        // returns the refreshed state.
        val single = userServiceStateUtil.getLoadServiceStateCompletable()
                .andThen(userServiceStateUtil.getLocalServiceStateSingle())
        executeSingle(single, { (isGudokActive, isReverseActive) ->
            if (isNeedService) {
                if (!isGudokActive && !isReverseActive) {
                    activateGudok()
                } else {
                    finished = true
                    viewState.setFinishState(true, Status.SUCCESS)
                }
            } else {
                if (isGudokActive) {
                    if (isNeedGudokDay) {
                        activateGudokDay(gudokDayId, isNeedReverse)
                    } else {
                        viewState.onGudokActivated()
                        updateRegion(Status.SUCCESS)
                    }
                } else {
                    activateGudok()
                }
            }
        }, { viewState.closeWithError(420) })
    }

    private fun activateGudok() {
        executeCompletable(gudokActivateUtil.getActivateGudokCompletable(),
                { onGudokActivationSuccess() },
                { onGudokActivationFailed(it) })
    }

    private fun onGudokActivationSuccess() {
        viewState.onGudokActivated()
        // The gudok day goes through the same reverse flag as the original request.
        if (isNeedGudokDay) {
            activateGudokDay(gudokDayId, isNeedReverse)
        } else {
            updateRegion(Status.SUCCESS)
        }
    }

    private fun onGudokActivationFailed(throwable: Throwable) {
        val errorCode = parseErrorFromThrowable(throwable)
        // Codes are compared with their surrounding quote characters and without regard to case.
        // Any other code closes with 420.
        when {
            "\"NO_MONEY\"".equals(errorCode, true) -> updateRegion(Status.ERROR_NOT_ENOUGH_MONEY)
            "\"ACCESS_DENIED\"".equals(errorCode, true) -> viewState.showAccessDeniedDialog()
            else -> viewState.closeWithError(420)
        }
    }

    private fun activateGudokDay(itemId: Long, isNeedActivateReverse: Boolean) {
        executeCompletable(gudokActivateUtil.getActivateGudokDayCompletable(itemId, isNeedActivateReverse),
                { onGudokDayActivationSuccess() },
                { onGudokDayActivationFailed(it) })
    }

    private fun onGudokDayActivationSuccess() {
        viewState.onGudokDayActivated()
        updateRegion(Status.SUCCESS)
    }

    private fun onGudokDayActivationFailed(throwable: Throwable) {
        val errorCode = parseErrorFromThrowable(throwable)
        // A code matching REGION_NOT_SUPPORTED is reported as success.
        when {
            "\"ACCESS_DENIED\"".equals(errorCode, true) -> viewState.showAccessDeniedDialog()
            "\"ALREADY_PRESENT\"".equals(errorCode, true) -> updateRegion(Status.ERROR_ALREADY_PRESENT)
            "REGION_NOT_SUPPORTED".equals(errorCode, true) -> updateRegion(Status.SUCCESS)
            else -> updateRegion(Status.ERROR_TECH_ERROR)
        }
    }

    // The finish state is reported whether or not the region refresh succeeds.
    private fun updateRegion(status: Status) {
        // Only Status.SUCCESS gives true as the first argument, so failures still carry their
        // specific status.
        executeCompletable(getUpdateRegionCompletable(),
                {
                    finished = true
                    viewState.setFinishState(status == Status.SUCCESS, status)
                },
                {
                    finished = true
                    viewState.setFinishState(status == Status.SUCCESS, status)
                })
    }

    private fun getUpdateRegionCompletable(): Completable {
        // RegionChanged is posted only when the region fetch succeeds. ignoreElement keeps only
        // completion or error.
        return userProfileRepository.getUserMsisdn()
                .flatMap { msisdn -> userProfileRepository.getUserRegion(msisdn) }
                .doOnSuccess { EventBus.getDefault().post(RegionChanged()) }
                .ignoreElement()
    }

    /**
     * The reverse result is reported directly, without a region refresh.
     */
    private fun activateReverseService() {
        executeCompletable(gudokActivateUtil.getActivateReverseCompletable(), {
            finished = true
            viewState.setFinishState(true, Status.SUCCESS)
        }, {
            finished = true
            viewState.setFinishState(false, Status.ERROR_TECH_ERROR)
        })
    }
}
