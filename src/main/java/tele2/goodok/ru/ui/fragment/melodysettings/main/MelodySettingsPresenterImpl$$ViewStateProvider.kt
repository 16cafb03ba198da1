package tele2.goodok.ru.ui.fragment.melodysettings.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by its class name.
class `MelodySettingsPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call returns a new state object, so no two presenters share queued commands.
     */
    override fun getViewState(): MvpViewState<out MvpView> =
        `MelodySettingsView$$State`()
}
