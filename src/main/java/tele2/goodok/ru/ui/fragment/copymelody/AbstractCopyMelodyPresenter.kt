/*
 * Combines the copy-melody presenter contract with the shared fragment presenter base.
 */
package tele2.goodok.ru.ui.fragment.copymelody

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractCopyMelodyPresenter :
        BaseFragmentPresenterBase<CopyMelodyView>(), CopyMelodyPresenter
