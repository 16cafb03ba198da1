/*
 * Gives the Moxy library the view state object for the melody rule presenter.
 */
package tele2.goodok.ru.ui.activity.melodyrule

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MelodyRulePresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call creates a new state instance, so instances are not shared.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `MelodyRuleView$$State`()
}
