/*
 * Presenter contract for the service-connect screen, adding one setup call with screen, flag and
 * id arguments to the base activity presenter.
 */
package tele2.goodok.ru.ui.activity.serviceconnect

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface ServiceConnectPresenter : BaseActivityPresenter {
    fun initializeValues(
        fromScreen: Int,
        isNeedGudok: Boolean,
        isNeedService: Boolean,
        isNeedGudokDay: Boolean,
        isNeedReverse: Boolean,
        gudokDayId: Long
    )
}
