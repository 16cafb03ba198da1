package tele2.goodok.ru.ui.fragment.owngudok

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

/**
 * Base class joining the own gudok presenter contract to the fragment presenter machinery for
 * OwnGudokView.
 */
abstract class AbstractOwnGudokPresenter : BaseFragmentPresenterBase<OwnGudokView>(), OwnGudokPresenter
