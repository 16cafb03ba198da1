/*
 * Flattens a genre's list of melodies into an Observable that emits each one in list order and
 * then completes; an empty list completes at once.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

object PopularGenreListToObservable : Function<List<MelodyMarketplaceWithImage>, ObservableSource<MelodyMarketplaceWithImage>> {
    override fun apply(it: List<MelodyMarketplaceWithImage>): ObservableSource<MelodyMarketplaceWithImage> {
        return Observable.fromIterable(it)
    }
}
