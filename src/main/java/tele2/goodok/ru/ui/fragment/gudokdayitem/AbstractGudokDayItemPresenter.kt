/*
 * Joins the shared fragment presenter base with the item presenter contract.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractGudokDayItemPresenter : BaseFragmentPresenterBase<GudokDayItemView>(), GudokDayItemPresenter
