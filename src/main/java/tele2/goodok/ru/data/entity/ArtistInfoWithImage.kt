/*
 * Pairs ArtistInfo with an image URL that can be set later; melodyCount converts melodiesCount to
 * Int and falls back to zero when it is null.
 */
package tele2.goodok.ru.data.entity

data class ArtistInfoWithImage(
    val artistInfo: ArtistInfo,
    override var imageUrl: String? = null
) : ArtistAdapterHolder {

    override val artist: Artist
        get() = artistInfo.artist

    override val melodyCount: Int
        get() = artistInfo.melodiesCount?.toInt() ?: 0

}
