/*
 * Loads artist info for tag TAG_ARTIST with count COUNT_DELIMITER. It then splits the result into
 * the artist list and a map from artist id to melody count.
 */
package tele2.goodok.ru.ui.util

import io.reactivex.rxjava3.core.Single
import kotlin.Pair
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.repository.ContentRepository

class ArtistUtil
(private val contentRepository: ContentRepository) {

    companion object {
        const val TAG_ARTIST = 13
        const val COUNT_DELIMITER = 5
    }

    fun getLoadBestArtistSingle(): Single<Pair<List<Artist>, Map<Int, Int>>> {
        return contentRepository.getArtistsInfoSingle(TAG_ARTIST, COUNT_DELIMITER).map { anotherArtists ->
            val artistAttachedList = anotherArtists.map { it.artist }
            // If two entries share an artist id, toMap keeps only the last count, while the list
            // keeps both artists.
            val countOfMelodiesAttachedList = anotherArtists.map {
                it.artist.id to it.melodiesCount
            }.toMap()

            artistAttachedList to countOfMelodiesAttachedList
        }
    }
}
