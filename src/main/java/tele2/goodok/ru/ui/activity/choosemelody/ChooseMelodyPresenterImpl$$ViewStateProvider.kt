package tele2.goodok.ru.ui.activity.choosemelody

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this class by its generated name
class `ChooseMelodyPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new state object, so no queued commands are shared between presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChooseMelodyView$$State`()
    }
}
