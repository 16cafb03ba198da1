/*
 * Activity view contract that adds nothing to BaseActivityView.
 */
package tele2.goodok.ru.ui.activity.statusestutorial

import tele2.goodok.ru.ui.base.BaseActivityView

interface StatusesTutorialView : BaseActivityView
