/*
 * Base type under which Koin binds the navigation drawer presenter implementation.
 */
package tele2.goodok.ru.ui.fragment.navigationdrawer

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractNavigationDrawerPresenter: BaseFragmentPresenterBase<NavigationDrawerView>(), NavigationDrawerPresenter
