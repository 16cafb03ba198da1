/*
 * Wraps every Category in a CategoryWithImage, one for one, keeping list order; an empty input
 * gives an empty list.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.CategoryWithImage

internal object GudokOfTheDayMapper :
    Function<List<Category>, List<CategoryWithImage>> {
    override fun apply(list: List<Category>): List<CategoryWithImage> =
        list.map(::CategoryWithImage)
}
