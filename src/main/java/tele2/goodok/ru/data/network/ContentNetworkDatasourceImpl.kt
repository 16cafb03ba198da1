/*
 * Fetches marketplace content through ContentApi and turns each response into app entities wrapped
 * in an RxJava Single. Every call runs in two stages: requireBody() takes the payload out of the
 * response, then Parser maps it to a list or a single object. The image and banner-path calls stop
 * after the first stage and return the body as a String. Most list queries send the fixed
 * marketplace id and access name from the companion object, so callers never pass them. Beyond the
 * injected api and those constants, calls share no state.
 */
package tele2.goodok.ru.data.network

import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.entity.AnotherArtist
import tele2.goodok.ru.data.entity.Artist
import tele2.goodok.ru.data.entity.ArtistInfo
import tele2.goodok.ru.data.entity.MelodyMarketplace
import tele2.goodok.ru.data.entity.banner.Banner
import tele2.goodok.ru.data.entity.enums.Access
import tele2.goodok.ru.data.entity.melody.Melody
import tele2.goodok.ru.data.network.retrofit.ContentApi
import tele2.goodok.ru.data.network.retrofit.requireBody
import tele2.goodok.ru.utils.Parser

class ContentNetworkDatasourceImpl(private val contentApi: ContentApi) : ContentNetworkDatasource {

    companion object {
        /**
         * Sent with every marketplace-scoped query below, so changing it changes all of them at
         * once.
         */
        private const val MARKETPLACE_ID = 5
        /**
         * Sent as the enum constant's name string, not as the enum itself.
         */
        private val ACCESS = Access.WEB.name
    }

    override fun getMarketplaceMelodiesListSortedByLike(
        idTag: Int?,
        likeThreshold: Int?,
        limit: Int?,
        offset: Int?
    ): Single<List<MelodyMarketplace>> {

        // The fifth argument is hard-coded to false, so callers of this method cannot change it.
        return contentApi.getMarketplaceMelodiesListSortedByLike(
            MARKETPLACE_ID,
            ACCESS,
            idTag,
            likeThreshold,
            false,
            limit,
            offset
        )
            .map { it.requireBody() }
            .map { Parser.parseList(it, MelodyMarketplace::class.java) }
    }

    override fun getMelodiesByTag(
        tagId: Int,
        startFrom: Int?,
        count: Int?,
        sortCol: String?
    ): Single<List<MelodyMarketplace>> {

        // All parameters except tagId are nullable and are passed to the api unchanged.
        return contentApi.getMelodiesByTag(MARKETPLACE_ID, ACCESS, tagId, startFrom, count, sortCol)
            .map { it.requireBody() }
            .map { Parser.parseList(it, MelodyMarketplace::class.java) }
    }

    override fun getMelodiesByTypeSize(typeId: Int): Single<List<MelodyMarketplace>> {

        return contentApi.getMelodiesByTypeSize(MARKETPLACE_ID, typeId)
            .map { it.requireBody() }
            .map { Parser.parseList(it, MelodyMarketplace::class.java) }
    }

    override fun getMelodiesByArtist(artistId: Int, count: Int, offset: Int): Single<List<MelodyMarketplace>> {

        // The api takes offset before count, the reverse of this method's own parameter order, so
        // keep the two swapped here.
        return contentApi.getMelodiesByArtist(MARKETPLACE_ID ,ACCESS, artistId, offset, count)
            .map { it.requireBody() }
            .map { Parser.parseList(it, MelodyMarketplace::class.java) }
    }

    override fun searchMelodiesByTitle(
        title: String,
        startFrom: Int?,
        countItems: Int?
    ): Single<List<MelodyMarketplace>> {

        return contentApi.getMelodiesByTitle(MARKETPLACE_ID, ACCESS, title, startFrom, countItems)
            .map { it.requireBody() }
            .map { Parser.parseList(it, MelodyMarketplace::class.java) }
    }

    override fun getMelodyMarketplaceById(id: Long): Single<MelodyMarketplace> {

        return contentApi.getMelodyMarketplaceById(id)
            .map { it.requireBody() }
            .map { Parser.parse(it, MelodyMarketplace::class.java) }
    }

    override fun getMelodyMarketplaceByMarketplaceId(idMelodyMarketplace: Long): Single<MelodyMarketplace> {

        return contentApi.getMelodyMarketplaceByMarketplaceId(idMelodyMarketplace)
            .map { it.requireBody() }
            .map { Parser.parse(it, MelodyMarketplace::class.java) }
    }

    /**
     * Calls the same endpoint as getMelodyMarketplaceByMarketplaceId but parses the body into a
     * Melody instead.
     */
    override fun getMelodyByMarketplaceId(idMelodyMarketplace: Long): Single<Melody> {

        // If parseMelody returns null, the !! throws inside map, and RxJava delivers that
        // exception as the Single's error.
        return contentApi.getMelodyMarketplaceByMarketplaceId(idMelodyMarketplace)
            .map { it.requireBody() }
            .map { Parser.parseMelody(it)!! }
    }

    override fun getMelodyImage(melodyId: Int, type: String, isFull: Boolean): Single<String> {

        // The body is returned as-is, with no parsing step.
        return contentApi.getMelodyImage(melodyId, type, isFull)
            .map { it.requireBody() }
    }

    override fun getTypesizeBanner(melodyId: Int, typeId: Int): Single<String> {

        return contentApi.getTypesizeBanner(melodyId, typeId, false)
            .map { it.requireBody() }
    }

    override fun getBannersBySite(): Single<List<Banner>> {

        // Banners are chosen by a fixed site code and a true flag rather than by the marketplace
        // id.
        return contentApi.getBannersBySite("TELE2_RF_RBT_APPS", true)
            .map { it.requireBody() }
            .map { Parser.parseList(it, Banner::class.java) }
    }

    override fun searchArtistsByTitle(
        title: String,
        startFrom: Int?,
        countItems: Int?
    ): Single<List<ArtistInfo>> {

        // Here title comes before ACCESS, unlike searchMelodiesByTitle, so the order must match
        // this api method.
        return contentApi.getArtistsInfoByTitle(MARKETPLACE_ID, title, ACCESS, startFrom, countItems)
            .map {it.requireBody()}
            .map { Parser.parseList(it, ArtistInfo::class.java) }
    }

    override fun getArtistById(idArtist: Int): Single<Artist> {

        return contentApi.getArtistById(idArtist)
            .map { it.requireBody() }
            .map { Parser.parse(it, Artist::class.java) }
    }

    override fun findArtistsByMarketplaceAndTagAndMmpCount(
        idTag: Int,
        melodiesCount: Int,
        sortAsc: Boolean,
        limit: Int?
    ): Single<List<AnotherArtist>> {

        // sortAsc and melodiesCount are required, while only limit may be null.
        return contentApi.findArtistsByMarketplaceAndTagAndMmpCount(
            MARKETPLACE_ID, ACCESS, idTag, melodiesCount, sortAsc, limit
        )
            .map { it.requireBody() }
            .map { Parser.parseList(it, AnotherArtist::class.java) }
    }

    override fun getArtistBannerPath(artistId: Int, full: Boolean, bannerSize: String): Single<String> {

        // Like getMelodyImage, this returns the raw body string without parsing.
        return contentApi.getArtistBannerPath(artistId, full, bannerSize)
            .map { it.requireBody() }
    }
}
