/*
 * Drawer view whose login block update is delivered once and not replayed.
 */
package tele2.goodok.ru.ui.fragment.navigationdrawer

import moxy.viewstate.strategy.alias.OneExecution

import tele2.goodok.ru.ui.base.BaseFragmentView

interface NavigationDrawerView: BaseFragmentView{
    @OneExecution
    fun updateLoginBlock(isLogin: Boolean, phoneNumber:String?)


}
