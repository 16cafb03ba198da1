/*
 * Keeps only positive values, so GudokOfTheDayRandomContentBasePicker's -1 is dropped.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Predicate

internal object GudokOfTheDayPositiveContentBaseFilter : Predicate<Int> {
    override fun test(it: Int): Boolean = it > 0
}
