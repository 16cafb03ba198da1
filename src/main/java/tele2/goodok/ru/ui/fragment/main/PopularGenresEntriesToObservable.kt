/*
 * Emits each entry of a set of genre map entries one by one as an Observable, in the set's
 * iteration order, then completes; an empty set completes with no items.
 */
package tele2.goodok.ru.ui.fragment.main

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage

object PopularGenresEntriesToObservable : Function<Set<Map.Entry<Int, List<MelodyMarketplaceWithImage>>>, ObservableSource<Map.Entry<Int, List<MelodyMarketplaceWithImage>>>> {
    override fun apply(it: Set<Map.Entry<Int, List<MelodyMarketplaceWithImage>>>): ObservableSource<Map.Entry<Int, List<MelodyMarketplaceWithImage>>> {
        return Observable.fromIterable(it)
    }
}
