/*
 * Adds to the base activity presenter a single setter for the status tutorial flag.
 */
package tele2.goodok.ru.ui.activity.statusestutorial

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface StatusesTutorialPresenter : BaseActivityPresenter {

    fun setIsStatusTutorial(isStatusTutorial: Boolean)

}
