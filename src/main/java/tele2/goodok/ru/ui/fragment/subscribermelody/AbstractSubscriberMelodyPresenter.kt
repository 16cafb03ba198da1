/*
 * Joins the shared fragment presenter base with the subscriber-melody contract and view.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractSubscriberMelodyPresenter:
    BaseFragmentPresenterBase<SubscriberMelodyView>(), SubscriberMelodyPresenter {
}
