/*
 * Abstract base joining the generic fragment presenter, typed to StatusesView, with
 * StatusesPresenter.
 */
package tele2.goodok.ru.ui.fragment.statuses.main

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractStatusesPresenter : BaseFragmentPresenterBase<StatusesView>(), StatusesPresenter
