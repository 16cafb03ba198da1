/*
 * A thin search facade over the content repository for melodies, artists and a fixed artist
 * selection.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.entity.ArtistInfo
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.repository.ContentRepository

class SearchUtil constructor(
    private val contentRepository: ContentRepository
) {
    /**
     * Paging arguments pass through unchanged. startFrom defaults to 0 and countItems to null,
     * which leaves any limit to the repository.
     */
    fun searchMelodies(
        query: String,
        startFrom: Int? = 0,
        countItems: Int? = null
    ): Single<List<MelodyMarketplace>> {
        return contentRepository.searchMelodiesByTitle(query, startFrom, countItems)
    }

    fun searchArtists(
        query: String,
        startFrom: Int? = 0,
        countItems: Int? = null
    ): Single<List<ArtistInfo>> {
        return contentRepository.searchArtistsByTitle(query, startFrom, countItems)
    }

    /**
     * Keeps only the artist from each fetched info and preserves the list order.
     */
    fun searchBestOfTheBest(): Single<List<Artist>> {
        return contentRepository.getArtistsInfoSingle(13, 5)
            .map { list ->
                list.map { artistInfo ->
                    artistInfo.artist
                }
            }
    }
}
