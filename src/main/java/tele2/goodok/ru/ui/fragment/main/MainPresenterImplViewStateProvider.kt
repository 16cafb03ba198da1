package tele2.goodok.ru.ui.fragment.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by the "$$ViewStateProvider" class name suffix
class `MainPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new `MainView$$State`; no instance is shared between calls.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `MainView$$State`()
}
