/*
 * Combines the fragment presenter base, typed to RadioView, with the RadioPresenter contract.
 */
package tele2.goodok.ru.ui.fragment.radio

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractRadioPresenter : BaseFragmentPresenterBase<RadioView>(), RadioPresenter
