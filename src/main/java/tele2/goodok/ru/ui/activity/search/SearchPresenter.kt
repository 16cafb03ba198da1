/*
 * Search presenter contract: load earlier searches, react to each query change, and open the
 * player for a chosen melody.
 */
package tele2.goodok.ru.ui.activity.search

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface SearchPresenter : BaseActivityPresenter {
    fun loadPreviousData()
    fun onSearchTextChanged(query: String)
    fun performGoToPlayer(melody: MelodyMarketplace)
}
