/*
 * Unwraps a CategoryWithImage to its Category, leaving the image URL behind.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.CategoryWithImage

internal object GudokOfTheDayToCategory :
    Function<CategoryWithImage, Category> {
    override fun apply(it: CategoryWithImage): Category = it.category
}
