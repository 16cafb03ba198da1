/*
 * Presenter base bound in Koin, typed to GudokDayView and GudokDayPresenter.
 */
package tele2.goodok.ru.ui.fragment.gudokday

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractGudokDayPresenter : BaseFragmentPresenterBase<GudokDayView>(), GudokDayPresenter
