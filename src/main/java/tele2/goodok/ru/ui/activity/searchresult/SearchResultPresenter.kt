/*
 * Declares what the search result presenter exposes: three nullable query strings, one per result
 * section, and a scrolled-to-end hook.
 */
package tele2.goodok.ru.ui.activity.searchresult

import tele2.goodok.ru.ui.base.BaseActivityPresenter

interface SearchResultPresenter: BaseActivityPresenter {
    fun onScrolledToEnd()
    var melodiesQuery: String?
    var artistsQuery: String?
    var bestOfTheBestQuery: String?
}
