/*
 * Declares the calls a presenter makes on the category screen; each Moxy annotation sets whether a
 * call waits for an attached view or is dropped.
 */
package tele2.goodok.ru.ui.fragment.gudokday

import moxy.viewstate.strategy.alias.OneExecution
import moxy.viewstate.strategy.alias.Skip

import tele2.goodok.ru.data.entity.CategoryWithImage
import tele2.goodok.ru.ui.base.BaseFragmentView

interface GudokDayView : BaseFragmentView {

    @OneExecution
    fun setupCategories(categories: List<CategoryWithImage>)

    @OneExecution
    fun onImageUrlLoaded(category: CategoryWithImage)

    @Skip
    fun showAccessDeniedDialog()

    @Skip
    fun openError()
}
