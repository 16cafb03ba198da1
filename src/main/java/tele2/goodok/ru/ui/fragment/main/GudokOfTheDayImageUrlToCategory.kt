/*
 * Discards the received string and returns the captured CategoryWithImage, so later steps see that
 * same object.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.CategoryWithImage

internal class GudokOfTheDayImageUrlToCategory(
    private val categoryWithImage: CategoryWithImage
) : Function<String, CategoryWithImage> {
    override fun apply(it: String): CategoryWithImage = categoryWithImage
}
