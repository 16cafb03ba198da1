/*
 * Choose-melody presenter contract: handles melody clicks and search text changes, where the query
 * may be null.
 */
package tele2.goodok.ru.ui.activity.choosemelody

import tele2.goodok.ru.data.entity.MelodyEntity
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface ChooseMelodyPresenter : BaseActivityPresenter {
    fun onMelodyClicked(melody: MelodyEntity)
    fun onSearchChanged(newQuery: String?)
}
