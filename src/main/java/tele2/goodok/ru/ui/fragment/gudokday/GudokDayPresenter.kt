/*
 * Presenter contract for the GudokDay screen, adding a reload request to the base.
 */
package tele2.goodok.ru.ui.fragment.gudokday

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface GudokDayPresenter : BaseFragmentPresenter {

    fun onNeedReload()

}
