/*
 * Passes a category only when its imageUrl is null or empty.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Predicate
import tele2.goodok.ru.data.entity.CategoryWithImage

internal object GudokOfTheDayMissingImageFilter :
    Predicate<CategoryWithImage> {
    override fun test(it: CategoryWithImage): Boolean = it.imageUrl.isNullOrEmpty()
}
