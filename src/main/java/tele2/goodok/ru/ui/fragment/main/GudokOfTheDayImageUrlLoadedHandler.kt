/*
 * Forwards each CategoryWithImage to the view's onGudokOfTheDayImageUrlLoaded callback, returning
 * nothing downstream.
 */
package tele2.goodok.ru.ui.fragment.main

import tele2.goodok.ru.data.entity.CategoryWithImage

internal class GudokOfTheDayImageUrlLoadedHandler(private val view: MainView) :
    (CategoryWithImage) -> Unit {
    override fun invoke(categoryWithImage: CategoryWithImage) {
        view.onGudokOfTheDayImageUrlLoaded(categoryWithImage)
    }
}
