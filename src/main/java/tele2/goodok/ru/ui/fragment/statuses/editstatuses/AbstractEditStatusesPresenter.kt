/*
 * Binds the shared fragment presenter base to EditStatusesView and EditStatusesPresenter in one
 * abstract type.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractEditStatusesPresenter : BaseFragmentPresenterBase<EditStatusesView>(), EditStatusesPresenter
