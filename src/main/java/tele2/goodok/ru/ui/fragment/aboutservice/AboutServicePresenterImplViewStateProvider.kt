/*
 * Gives Moxy an AboutServiceView$$State instance as the view state for AboutServicePresenterImpl.
 */
package tele2.goodok.ru.ui.fragment.aboutservice

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `AboutServicePresenterImpl$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>  = `AboutServiceView$$State`()
}
