/*
 * Gives Moxy a new CopyMelodyView state object each time getViewState is called.
 */
package tele2.goodok.ru.ui.fragment.copymelody

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CopyMelodyPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `CopyMelodyView$$State`()
}
