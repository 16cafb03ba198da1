/*
 * Declares the about-service presenter: loading a region's daily fee and handling a region choice.
 */
package tele2.goodok.ru.ui.fragment.aboutservice

import tele2.goodok.ru.data.entity.enums.RegionLocal
import tele2.goodok.ru.ui.base.BaseFragmentPresenter

interface AboutServicePresenter : BaseFragmentPresenter {

    fun loadDailyFee(regionTag: String)

    fun onRegionSelected(regionLocal: RegionLocal)
}
