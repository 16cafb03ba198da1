/*
 * Joins NightGudokPresenter with the fragment presenter base typed on NightGudokView.
 */
package tele2.goodok.ru.ui.fragment.nightgudok

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractNightGudokPresenter : BaseFragmentPresenterBase<NightGudokView>(), NightGudokPresenter
