/*
 * Declares lookups that each emit one string: a melody image, an artist banner or a type-size
 * banner.
 */
package tele2.goodok.ru.data.repository

import io.reactivex.rxjava3.core.Single

interface ContentImageRepository {
    fun getMelodyImage(melodyId: Int, type: String, isFull: Boolean): Single<String>
    fun getArtistBannerPath(artistId: Int, full: Boolean, bannerSize: String): Single<String>
    fun getTypesizeBanner(melodyId: Int, typeId: Int): Single<String>
}
