/*
 * Declares read-only GET calls for artists, melodies, tags, banners and marketplace listings. Each
 * returns the raw Response in a Single, so an HTTP error status arrives as a Response rather than
 * as an error signal, and the caller decides how to read it, for example through requireBody.
 * Every path starts with a slash, which Retrofit resolves from the host root, not from any path in
 * the base URL. Nullable query parameters are left out of the URL when null.
 */
package tele2.goodok.ru.data.network.retrofit

import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

@JvmSuppressWildcards
interface ContentApi {

    /**
     * Only limit is nullable here, so a null limit drops that one parameter while the other five
     * are always sent; minCount goes out under the name melodiesCount.
     */
    @GET(value = "/social/findArtistsByMarkeplaceAndTagAndMMPCount")
    fun findArtistsByMarketplaceAndTagAndMmpCount(
        @Query(value = "idMarketplace")  idMarketplace: Int,
        @Query(value = "access") access: String,
        @Query(value = "idTag") idTag: Int,
        @Query(value = "melodiesCount") minCount: Int,
        @Query(value = "sortAsc") isSortAsc: Boolean,
        @Query(value = "limit") limit: Int?
    ) : Single<Response<String>>

    @GET(value = "/cmnsold/getArtistBannerPath")
    fun getArtistBannerPath(
        @Query(value = "idArtist") idArtist: Int,
        @Query(value = "full") full: Boolean,
        @Query(value = "bannerSize") bannerSize: String,
    ): Single<Response<String>>

    @GET(value = "/cmnsold/getArtistById")
    fun getArtistById(
        @Query(value = "idArtist") idArtist: Int,
    ) : Single<Response<String>>

    /**
     * The title is placed in the path after the literal title~ and is URL-encoded as a path
     * segment; startFrom and count default to null and are then omitted.
     */
    @GET(value = "/marketplace/{mpid}/artistinfo/title~{artistTitle}")
    fun getArtistsInfoByTitle(
        @Path(value = "mpid") marketplaceId: Int,
        @Path(value = "artistTitle") artistTitle: String,
        @Query(value = "access") access: String,
        @Query(value = "startFrom") startFrom: Int?=null,
        @Query(value = "count") resultCount: Int?=null,
    ): Single<Response<String>>

    @GET(value = "/banner/getBannersBySite")
    fun getBannersBySite(
        @Query(value = "site") site: String,
        @Query(value = "activity") activity: Boolean,
    ): Single<Response<String>>

    /**
     * Only access and sortAsc are mandatory; with idMarketplace, idTagFilter, likeThreshold, limit
     * and offset all null, the request carries just those two parameters.
     */
    @GET(value = "/social/listMarketplaceMelodiesSortedByLike")
    fun getMarketplaceMelodiesListSortedByLike(
        @Query(value = "idMarketplace")  idMarketplace: Int?,
        @Query(value = "access") access: String,
        @Query(value = "idTagFilter") idTagFilter: Int?,
        @Query(value = "likeThreshold") likeThreshold: Int?,
        @Query(value = "sortAsc")  asc: Boolean,
        @Query(value = "limit") limit: Int?,
        @Query(value = "offset") offset:Int?,
    ):Single<Response<String>>

    /**
     * Unlike the other melody searches, paging values here are non-null, so startFrom and count
     * are sent on every call.
     */
    @GET(value = "/marketplace/{mpid}/getMelodiesByArtist")
    fun getMelodiesByArtist(
        @Path(value = "mpid") marketplaceId: Int,
        @Query(value = "access") access: String,
        @Query(value = "artistId") idArtist: Int,
        @Query(value = "startFrom") startFrom: Int,
        @Query(value = "count") resultCount: Int,
    ) : Single<Response<String>>

    @GET(value = "/marketplace/{mpid}/findMelodiesByTag")
    fun getMelodiesByTag(
        @Path(value = "mpid")  marketplaceId: Int,
        @Query(value = "access") access: String,
        @Query(value = "idTag") tagId: Int,
        @Query(value = "startFrom") startFrom: Int?=null,
        @Query(value = "count") resultCount:Int?=null,
        @Query(value = "sortCol") sortColumn: String?=null,
    ) : Single<Response<String>>

    @GET(value = "/marketplace/{mpid}/getMelodiesByTitle")
    fun getMelodiesByTitle(
        @Path(value = "mpid") marketplaceId: Int,
        @Query(value = "access") access: String,
        @Query(value = "melodyTitle") melodyTitle: String,
        @Query(value = "startFrom") startFrom: Int?=null,
        @Query(value = "count") resultCount: Int?=null
    ): Single<Response<String>>

    @GET(value = "/marketplace/{mpid}/getMelodiesByTypeSize")
    fun getMelodiesByTypeSize(
        @Path(value = "mpid") marketplaceId: Int,
        @Query(value = "idTypeSize") typeSizeId: Int,
    ) : Single<Response<String>>

    /**
     * The banner size is passed through as a free string, and full is written as true or false.
     */
    @GET(value = "/filelocation/ensureMelodyBannerPath")
    fun getMelodyImage(
        @Query(value = "idMelody") melodyId: Int,
        @Query(value = "bannerSize") size: String,
        @Query(value = "full") full: Boolean,
    ): Single<Response<String>>

    /**
     * Takes the content-base id as a path segment, while getMelodyMarketplaceByMarketplaceId below
     * looks up the marketplace melody id as a query parameter on a different service path.
     */
    @GET(value = "/cm/melodyMarketplace/{idContentBase}")
    fun getMelodyMarketplaceById(
        @Path(value = "idContentBase") contentBaseId: Long,
    ) : Single<Response<String>>

    @GET(value = "/cmnsold/getMelodyMarketplaceById")
    fun getMelodyMarketplaceByMarketplaceId(
        @Query(value = "idMelodyMarketplace") marketplaceMelodyId: Long,
    ) : Single<Response<String>>

    @GET(value = "/filelocation/getTypesizeBanner")
    fun getTypesizeBanner(
        @Query(value = "melodyId") melodyId: Int,
        @Query(value = "typesizeId") typesizeId: Int,
        @Query(value = "full") isFull: Boolean,
    )  : Single<Response<String>>
}
