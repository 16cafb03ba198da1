/*
 * Supplies the FeedbackView$$State instance that Moxy uses as this presenter's view state.
 */
package tele2.goodok.ru.ui.activity.feedback

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `FeedbackPresenterImpl$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `FeedbackView$$State`()
    }
}
