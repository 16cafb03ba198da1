/*
 * Contract for presenters that refresh the drawer's login block on demand.
 */
package tele2.goodok.ru.ui.fragment.navigationdrawer

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface NavigationDrawerPresenter: BaseFragmentPresenter {
    fun updateLoginBlock()
}
