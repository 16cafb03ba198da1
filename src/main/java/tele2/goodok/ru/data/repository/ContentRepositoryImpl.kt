/*
 * Serves melody, artist, genre, banner and category data to callers, mostly by passing calls to
 * the content network datasource. Every method that returns a list of MelodyMarketplace drops
 * entries whose isActiveWeb is false before emitting, while most single-item lookups pass through
 * unchanged. The two gudok-of-day category methods read the cache manager first. On a miss they
 * fetch from the rbt datasource, prune the result and store it back in the cache. Genres come from
 * a hardcoded list rather than the network.
 */
package tele2.goodok.ru.data.repository

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.CacheManager
import tele2.goodok.ru.data.entity.AnotherArtist
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.entity.ArtistInfo
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.banner.Banner
import tele2.goodok.ru.data.entity.enums.GenreTag
import tele2.goodok.ru.data.entity.melody.Melody
import tele2.goodok.ru.data.network.ContentNetworkDatasource
import tele2.goodok.ru.data.network.RbtNetworkDatasource
import tele2.goodok.ru.data.entity.Constants

class ContentRepositoryImpl(
    private val contentNetworkDatasource: ContentNetworkDatasource,
    private val rbtNetworkDatasource: RbtNetworkDatasource,
    private val cacheManager: CacheManager
) : ContentRepository {

    override fun getMelodyByMarketplaceId(id: Long): Single<Melody> {
        return contentNetworkDatasource.getMelodyByMarketplaceId(id)
    }

    override fun getMelodyMarketplaceById(id: Long): Maybe<MelodyMarketplace> {
        // The filter turns the Single into a Maybe, so an inactive item completes empty instead of
        // emitting or failing.
        return contentNetworkDatasource.getMelodyMarketplaceById(id).filter { it.isActiveWeb }
    }

    override fun getMelodyMarketplaceByMarketplaceId(marketplaceId: Long): Single<MelodyMarketplace> {
        return contentNetworkDatasource.getMelodyMarketplaceByMarketplaceId(marketplaceId)
    }

    override fun getMelodiesByTag(
            tagId: Int,
            startFrom: Int?,
            count: Int?,
            sortCol: String?
    ): Single<List<MelodyMarketplace>> {
        // Filtering runs after the server has applied startFrom and count, so a page can be
        // shorter than count: asking for 20 when 3 are inactive yields 17.
        return contentNetworkDatasource
                .getMelodiesByTag(tagId, startFrom, count, sortCol)
                .map { it.filter { melodyMarketplace -> melodyMarketplace.isActiveWeb } }
    }

    override fun getMarketplaceMelodiesSortedByLike(
            idTag: Int?,
            likeThreshold: Int?,
            limit: Int?,
            offset: Int?
    ): Single<List<MelodyMarketplace>> {
        // Both filters run after the server applies limit and offset, so a page can hold fewer
        // than limit items.
        return contentNetworkDatasource.getMarketplaceMelodiesListSortedByLike(
                idTag,
                likeThreshold,
                limit,
                offset
        ).map { it.filter { melodyMarketplace -> melodyMarketplace.isActiveWeb } }.map { list ->
            // For tag 80 only melodies of price category 95 are kept
            list.filter {
                if (idTag != null && idTag == 80) {
                    it.idPriceCategory == Constants.PRICE_CATEGORY_GUDOK_PLUS
                } else {
                    // A null idTag or any tag other than 80 keeps every active melody.
                    true
                }
            }
        }
    }

    override fun getMelodiesByTypeSize(typeId: Int): Single<List<MelodyMarketplace>> {
        return contentNetworkDatasource
                .getMelodiesByTypeSize(typeId)
                .map { it.filter { melodyMarketplace -> melodyMarketplace.isActiveWeb } }
    }

    override fun getMelodiesByArtist(artistId: Int, count: Int, offset: Int): Single<List<MelodyMarketplace>> {
        return contentNetworkDatasource
                .getMelodiesByArtist(artistId, count, offset)
                .map { it.filter { melodyMarketplace -> melodyMarketplace.isActiveWeb } }
    }

    override fun searchMelodiesByTitle(
            title: String,
            startFrom: Int?,
            countItems: Int?
    ): Single<List<MelodyMarketplace>> {
        return contentNetworkDatasource
                .searchMelodiesByTitle(title, startFrom, countItems)
                .map { it.filter { melodyMarketplace -> melodyMarketplace.isActiveWeb } }
    }

    override fun getGenres(): Single<List<GenreTag>> {
        // fromCallable builds the genre list only when subscribed, not when this method is called.
        return Single.fromCallable { GenreTag.getHardCodedGenres() }
    }

    override fun getArtistById(id: Int): Single<Artist> {
        return contentNetworkDatasource.getArtistById(id)
    }

    override fun getArtistsInfoSingle(idTag: Int, melodiesCount: Int): Single<List<AnotherArtist>> {
        return contentNetworkDatasource.findArtistsByMarketplaceAndTagAndMmpCount(idTag, melodiesCount, false)
    }

    override fun searchArtistsByTitle(title: String, startFrom: Int?, countItems: Int?): Single<List<ArtistInfo>> {
        return contentNetworkDatasource.searchArtistsByTitle(title, startFrom, countItems)
    }

    override fun getGudokOfDayCategories(platform: String): Single<List<Category>> {
        // Wrapping the cache read in flatMap delays it until subscription, so each subscriber sees
        // the cache as it is at that moment.
        return Single.just(cacheManager).flatMap {
            val gudokDay = cacheManager.gudokDay
            // An empty cached list counts as a miss, so it triggers a fresh fetch.
            if (!gudokDay.isNullOrEmpty()) {
                Single.just(gudokDay)
            } else {
                // The first doOnSuccess mutates each category in place, replacing its melodies
                // with those whose midContentBase is not 0. The map then drops categories left
                // with no melodies, and only that pruned list is cached. For example, category A
                // with midContentBase values [0, 5] keeps one melody, while B with [0] is removed.
                // If every category ends up empty, an empty list is cached and the next call
                // fetches again.
                rbtNetworkDatasource.getGudokOfDayCategories(platform)
                    .doOnSuccess { data ->
                        data.forEach { category ->
                            category.melodies =
                                ArrayList(category.melodies.filter { melody -> melody.midContentBase != 0 })
                        }
                    }
                    .map { categories ->
                        categories.filter { category ->
                            !category.melodies.isNullOrEmpty()
                        }
                    }.doOnSuccess { data -> cacheManager.gudokDay = data }
            }
        }
    }

    /**
     * Uses the same cache, prune and store steps as getGudokOfDayCategories, but with its own
     * cache slot and endpoint, so the two cached lists are independent.
     */
    override fun getReverseGudokOfDayCategories(platform: String): Single<List<Category>> {
        return Single.just(cacheManager).flatMap {
            val reverseGudokCategories = cacheManager.reverseGudokCategories
            if (!reverseGudokCategories.isNullOrEmpty()) {
                Single.just(reverseGudokCategories)
            } else {
                rbtNetworkDatasource.getReverseGudokOfDayCategories(platform)
                    .doOnSuccess { data ->
                        data.forEach { category ->
                            category.melodies =
                                ArrayList(category.melodies.filter { melody -> melody.midContentBase != 0 })
                        }
                    }
                    .map { categories ->
                        categories.filter { category ->
                            !category.melodies.isNullOrEmpty()
                        }
                    }.doOnSuccess { data -> cacheManager.reverseGudokCategories = data }
            }
        }
    }

    /**
     * Banners are neither filtered nor cached.
     */
    override fun getBannersBySite(): Single<List<Banner>> {
        return contentNetworkDatasource.getBannersBySite()
    }
}
