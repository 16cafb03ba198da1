/*
 * Supplies Moxy with this presenter's view state, a new SubscriberMelodyView$$State on each
 * getViewState call.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SubscriberMelodyPresenterImpl$$ViewStateProvider` : ViewStateProvider()
{
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SubscriberMelodyView$$State`()
    }
}
