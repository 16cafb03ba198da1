/*
 * Joins the shared fragment presenter base, typed to RecordStatusesView, with the presenter
 * contract.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractRecordStatusesPresenter :
    BaseFragmentPresenterBase<RecordStatusesView>(),
    RecordStatusesPresenter
