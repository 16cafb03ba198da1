/*
 * Presenter contract for the network error screen, adding one back action.
 */
package tele2.goodok.ru.ui.fragment.networkerror

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface NetworkErrorPresenter : BaseFragmentPresenter {
    fun goBack()
}
