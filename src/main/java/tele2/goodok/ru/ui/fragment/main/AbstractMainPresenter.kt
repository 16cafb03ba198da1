/*
 * Gives the main screen's presenter one abstract type that is bound to MainView.
 */
package tele2.goodok.ru.ui.fragment.main

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractMainPresenter : BaseFragmentPresenterBase<MainView>(), MainPresenter
