/*
 * Gives Moxy a fresh TopSympathyView$$State to hold and replay this presenter's view commands.
 */
package tele2.goodok.ru.ui.activity.topsympathy

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TopSympathyPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `TopSympathyView$$State`()
    }

}
