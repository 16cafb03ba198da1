/*
 * Declares the read operations of the content catalogue: melodies by artist, tag, type-size or
 * like threshold, artists, genres, banners, categories of the day, title searches and lookups by
 * id. Every call emits its result asynchronously.
 */
package tele2.goodok.ru.data.repository

import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.AnotherArtist
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.entity.ArtistInfo
import tele2.goodok.ru.data.entity.Category
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.banner.Banner
import tele2.goodok.ru.data.entity.enums.GenreTag
import tele2.goodok.ru.data.entity.melody.Melody

@Suppress("UNUSED")
interface ContentRepository {

    fun getMelodiesByArtist(artistId: Int, count: Int, offset: Int): Single<List<MelodyMarketplace>>

    fun getArtistById(id: Int): Single<Artist>

    /** Сгруппированные мелодии по категории */
    fun getGudokOfDayCategories(platform: String): Single<List<Category>>

    /** Сгруппированные  реверсированные мелодии по категории */
    fun getReverseGudokOfDayCategories(platform: String): Single<List<Category>>

    fun getBannersBySite(): Single<List<Banner>>

    fun getMelodiesByTypeSize(typeId: Int): Single<List<MelodyMarketplace>>

    fun getArtistsInfoSingle(idTag: Int, melodiesCount: Int): Single<List<AnotherArtist>>

    fun getGenres(): Single<List<GenreTag>>

    /**
     * The null defaults leave start, count and sort column unset. Overrides inherit these
     * defaults, so every implementation sees the same ones.
     */
    fun getMelodiesByTag(tagId: Int, startFrom: Int? = null, count: Int? = null, sortCol: String? = null): Single<List<MelodyMarketplace>>

    /**
     * idTag and likeThreshold have no defaults, so callers must pass them, even as null. limit and
     * offset default to null.
     */
    fun getMarketplaceMelodiesSortedByLike(
            idTag: Int?,
            likeThreshold: Int?,
            limit: Int? = null,
            offset: Int? = null
    ): Single<List<MelodyMarketplace>>

    fun searchMelodiesByTitle(title: String, startFrom: Int?, countItems: Int?): Single<List<MelodyMarketplace>>

    fun searchArtistsByTitle(title: String, startFrom: Int?, countItems: Int?): Single<List<ArtistInfo>>

    /**
     * This lookup returns a Maybe, so it may complete empty. The two marketplace-id lookups below
     * return Single, which must either emit a value or fail.
     */
    fun getMelodyMarketplaceById(id: Long): Maybe<MelodyMarketplace>

    fun getMelodyMarketplaceByMarketplaceId(marketplaceId: Long): Single<MelodyMarketplace>

    fun getMelodyByMarketplaceId(id: Long): Single<Melody>
}
