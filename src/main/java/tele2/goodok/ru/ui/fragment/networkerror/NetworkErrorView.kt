/*
 * Commands for the network error screen: close is queued until a view attaches and then runs once,
 * while snackbars are never queued.
 */
package tele2.goodok.ru.ui.fragment.networkerror

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.ui.base.BaseFragmentView

interface NetworkErrorView : BaseFragmentView {

    @OneExecution
    fun close()

    @Skip
    fun showInternetSnackBar()
}
