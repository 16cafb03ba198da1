/*
 * Holds the three UI state codes and a Koin module creating a fresh presenter per request.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses

import org.koin.dsl.module

const val UI_STATE_RE_RECORD = 1
const val UI_STATE_RECORDED = 2
const val UI_STATE_CANCEL = 3

val recordStatusesModule = module {
    factory<AbstractRecordStatusesPresenter> { RecordStatusesPresenterImpl(get(), get(), get(), get()) }
}
