/*
 * Each image lookup is forwarded unchanged to the network datasource. The returned path is then
 * prefixed with a fixed base address, so callers get a full address rather than a relative path.
 */
package tele2.goodok.ru.data.repository

import io.reactivex.rxjava3.core.Single
import tele2.goodok.ru.data.network.ContentNetworkDatasource

class ContentImageRepositoryImpl(
    private val contentNetworkDatasource: ContentNetworkDatasource
) : ContentImageRepository {

    // Полученный путь дополняется базовым адресом API контента
    override fun getMelodyImage(melodyId: Int, type: String, isFull: Boolean): Single<String> =
        contentNetworkDatasource.getMelodyImage(melodyId, type, isFull)
            .map { "https://content-api.example$it" }

    /**
     * Uses the same prefixing as melody images. An error from the datasource passes through map
     * untouched, so no address is built.
     */
    override fun getArtistBannerPath(artistId: Int, full: Boolean, bannerSize: String): Single<String> =
        contentNetworkDatasource.getArtistBannerPath(artistId, full, bannerSize)
            .map { "https://content-api.example$it" }

    override fun getTypesizeBanner(melodyId: Int, typeId: Int): Single<String> =
        contentNetworkDatasource.getTypesizeBanner(melodyId, typeId)
            .map { "https://content-api.example$it" }

}
