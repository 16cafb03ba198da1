/*
 * Contract between the night gudok screen and its presenter, covering activation, time-range rule
 * updates and reloading state.
 */
package tele2.goodok.ru.ui.fragment.nightgudok

import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface NightGudokPresenter : BaseFragmentPresenter {
    fun onToggleClicked()
    fun performActivateNightGudok()
    fun performUpdateRule(startTime: Long, endTime: Long)
    fun loadNightGudokState()
    fun reInitialize()
}
