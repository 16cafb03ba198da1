package tele2.goodok.ru.ui.fragment.melodysettings.main

import moxy.viewstate.strategy.alias.AddToEndSingle
import tele2.goodok.ru.ui.base.BaseFragmentView

interface MelodySettingsView : BaseFragmentView {

    /**
     * Kept, so a view that attaches later, such as a recreated one, gets it replayed.
     */
    @AddToEndSingle
    fun onInitialized(plusActive: Boolean)
}
