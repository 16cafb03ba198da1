package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.melody.Melody

/**
 * The id may be null; a null id throws NullPointerException here.
 */
internal object GudokOfTheDayMelodyToId :
    Function<Melody, Int> {
    override fun apply(it: Melody): Int = it.id
}
