/*
 * Declares the actions an item screen sends to its presenter: loading a possibly null category and
 * handling a tapped melody.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem

import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.melody.MelodyRbt
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface GudokDayItemPresenter : BaseFragmentPresenter {

    fun initData(category: Category?)

    fun onMelodyClicked(melody: MelodyRbt)
}
