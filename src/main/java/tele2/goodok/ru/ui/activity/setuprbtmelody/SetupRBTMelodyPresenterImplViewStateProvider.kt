/*
 * Moxy gets SetupRBTMelodyPresenterImpl's view state here, a new SetupRBTMelodyView$$State on each
 * call.
 */
package tele2.goodok.ru.ui.activity.setuprbtmelody

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SetupRBTMelodyPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SetupRBTMelodyView$$State`()
    }
}
