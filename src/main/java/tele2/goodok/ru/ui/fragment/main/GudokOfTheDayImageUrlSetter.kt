/*
 * Consumer that stores each received string as the held CategoryWithImage's imageUrl, mutating
 * that captured instance.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Consumer
import tele2.goodok.ru.data.entity.CategoryWithImage

internal class GudokOfTheDayImageUrlSetter(private val categoryWithImage: CategoryWithImage) :
    Consumer<String> {
    override fun accept(it: String) {
        categoryWithImage.imageUrl = it
    }
}
