package tele2.goodok.ru.ui.fragment.melodysettings.main

import moxy.viewstate.strategy.alias.OneExecution
import tele2.goodok.ru.ui.base.BaseFragmentView

interface MelodySettingsView : BaseFragmentView {

    /**
     * Runs once; a view that attaches later does not get it replayed.
     */
    @OneExecution
    fun onInitialized(plusActive: Boolean)
}
