/*
 * Supplies RingtonePresenterImpl's view state, building a new `RingtoneView$$State` on each
 * getViewState call.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RingtonePresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RingtoneView$$State`()
}
