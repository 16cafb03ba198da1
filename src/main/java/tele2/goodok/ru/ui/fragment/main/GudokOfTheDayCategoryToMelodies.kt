/*
 * Extracts the melodies list from a Category, returning that same ArrayList rather than a copy.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.melody.MelodyRbt

internal object GudokOfTheDayCategoryToMelodies :
    Function<Category, ArrayList<MelodyRbt>> {
    override fun apply(it: Category): ArrayList<MelodyRbt> = it.melodies
}
