/*
 * Declares the remote content-catalogue reads: melodies, marketplace melody entries, artists,
 * banners and images, fetched by id, tag, type, artist or title search. Every method returns a
 * Single, so each call yields one value or an error. Paging and sorting are passed as plain
 * arguments.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.AnotherArtist
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.entity.ArtistInfo
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.banner.Banner
import tele2.goodok.ru.data.entity.melody.Melody

interface ContentNetworkDatasource {

    fun getMelodyByMarketplaceId(idMelodyMarketplace: Long): Single<Melody>

    fun getArtistById(idArtist: Int): Single<Artist>

    fun getBannersBySite(): Single<List<Banner>>

    fun getMelodyMarketplaceByMarketplaceId(idMelodyMarketplace: Long): Single<MelodyMarketplace>

    /**
     * Only limit has a default here; when it is omitted it arrives as null.
     */
    fun findArtistsByMarketplaceAndTagAndMmpCount(
        idTag: Int,
        melodiesCount: Int,
        sortAsc: Boolean,
        limit: Int? = null
    ): Single<List<AnotherArtist>>

    fun getMelodiesByArtist(artistId: Int, count: Int, offset: Int): Single<List<MelodyMarketplace>>

    fun getArtistBannerPath(artistId: Int, full: Boolean, bannerSize: String): Single<String>

    fun getTypesizeBanner(melodyId: Int, typeId: Int): Single<String>

    fun getMelodiesByTypeSize(typeId: Int): Single<List<MelodyMarketplace>>

    /**
     * All paging and sort parameters default to null, so callers may pass only the tag id.
     */
    fun getMelodiesByTag(
        tagId: Int,
        startFrom: Int? = null,
        count: Int? = null,
        sortCol: String? = null
    ): Single<List<MelodyMarketplace>>

    /**
     * idTag and likeThreshold are nullable but have no default, so callers must always supply
     * them, possibly as null, while limit and offset may be left out.
     */
    fun getMarketplaceMelodiesListSortedByLike(
        idTag: Int?,
        likeThreshold: Int?,
        limit: Int? = null,
        offset: Int? = null
    ): Single<List<MelodyMarketplace>>

    fun searchMelodiesByTitle(
        title: String,
        startFrom: Int?,
        countItems: Int?
    ): Single<List<MelodyMarketplace>>

    fun searchArtistsByTitle(
        title: String,
        startFrom: Int?,
        countItems: Int?
    ): Single<List<ArtistInfo>>

    fun getMelodyImage(melodyId: Int, type: String, isFull: Boolean): Single<String>

    fun getMelodyMarketplaceById(id: Long): Single<MelodyMarketplace>
}
