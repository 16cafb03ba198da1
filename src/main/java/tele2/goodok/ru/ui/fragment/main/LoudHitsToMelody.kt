/*
 * Extracts the melody held by a MelodyMarketplace.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.functions.Function
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.melody.Melody

internal object LoudHitsToMelody :
    Function<MelodyMarketplace, Melody> {
    override fun apply(it: MelodyMarketplace) = it.melody
}
