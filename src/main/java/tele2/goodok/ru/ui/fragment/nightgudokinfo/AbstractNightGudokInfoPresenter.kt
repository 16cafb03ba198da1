package tele2.goodok.ru.ui.fragment.nightgudokinfo

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

/**
 * Base presenter bound to NightGudokInfoView, used as the Koin injection key.
 */
abstract class AbstractNightGudokInfoPresenter :
    BaseFragmentPresenterBase<NightGudokInfoView>(),
    NightGudokInfoPresenter
