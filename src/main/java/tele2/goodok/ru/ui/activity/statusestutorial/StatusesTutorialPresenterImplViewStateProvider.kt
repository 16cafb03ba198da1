/*
 * Gives Moxy a new StatusesTutorialView state object to queue the tutorial presenter's view
 * commands.
 */
package tele2.goodok.ru.ui.activity.statusestutorial

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StatusesTutorialPresenterImpl$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `StatusesTutorialView$$State`()
}
