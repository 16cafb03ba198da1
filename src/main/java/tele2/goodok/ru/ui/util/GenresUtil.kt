/*
 * Fetches every genre, loads four randomly sorted melodies for each genre's tag and collects them
 * into a map keyed by tag id.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage
import tele2.goodok.ru.data.entity.enums.SortOrder
import tele2.goodok.ru.data.repository.ContentRepository

class GenresUtil(
    private val contentRepository: ContentRepository
) {

    fun getPopularGenresSingle(): Single<Map<Int, List<MelodyMarketplaceWithImage>>> = contentRepository.getGenres()
        .flatMapObservable { Observable.fromIterable(it) }
        .map { it.tagId }
        .flatMapSingle { tagId ->
            contentRepository.getMelodiesByTag(tagId, startFrom = 0, count = 4, sortCol = SortOrder.RANDOM.name)
                .map { melodies -> melodies.map { marketplace -> MelodyMarketplaceWithImage(marketplace) } }
                .map { tagId to it }
        }
        .toList()
        .map { it.toTypedArray() }
        .map { mapOf(*it) }
}
