/*
 * Ties NetworkErrorPresenter to the fragment presenter base over NetworkErrorView, for injection.
 */
package tele2.goodok.ru.ui.fragment.networkerror

import tele2.goodok.ru.ui.fragment.BaseFragmentPresenterBase

abstract class AbstractNetworkErrorPresenter : BaseFragmentPresenterBase<NetworkErrorView>(), NetworkErrorPresenter
