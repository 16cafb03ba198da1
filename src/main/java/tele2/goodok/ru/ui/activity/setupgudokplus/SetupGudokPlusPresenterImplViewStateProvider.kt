/*
 * Gives Moxy a new SetupGudokPlusView$$State as the view state for SetupGudokPlusPresenterImpl.
 */
package tele2.goodok.ru.ui.activity.setupgudokplus

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SetupGudokPlusPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `SetupGudokPlusView$$State`()

}
