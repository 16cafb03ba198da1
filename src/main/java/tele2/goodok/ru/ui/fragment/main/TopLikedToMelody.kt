/*
 * Unwraps a marketplace entry to its melody, so later steps can request an image by the melody id.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.melody.Melody

object TopLikedToMelody : Function<MelodyMarketplace, Melody> {
    override fun apply(it: MelodyMarketplace): Melody {
        return it.melody
    }
}
