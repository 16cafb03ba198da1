package tele2.goodok.ru.ui.activity.genre

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.enums.SortOrder
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface GenrePresenter : BaseActivityPresenter {

    /**
     * The tag is nullable, so implementations must handle the case where no tag has been set.
     */
    var sortTag: SortOrder

    var tagId: Int?

    /**
     * Пользователь дошел до конца страницы, нужно обновить список новых мелодий
     */
    fun onScrolledToEnd()

    fun onMelodyClicked(melody: MelodyMarketplace)

    fun onSortClicked()

    fun onSearchClicked()
}
