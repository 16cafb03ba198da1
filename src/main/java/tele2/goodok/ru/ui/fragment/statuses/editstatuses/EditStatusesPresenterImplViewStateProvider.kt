/*
 * Supplies Moxy with a new EditStatusesView$$State as the view state for
 * EditStatusesPresenterImpl.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EditStatusesPresenterImpl$$ViewStateProvider`: ViewStateProvider() {

  override fun getViewState(): MvpViewState<out MvpView> {
    return `EditStatusesView$$State`()
  }
}
