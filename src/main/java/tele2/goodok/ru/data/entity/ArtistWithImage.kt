/*
 * Pairs an Artist with a settable image URL; melodyCount is always zero.
 */
package tele2.goodok.ru.data.entity

data class ArtistWithImage(
    override val artist: Artist,
    override var imageUrl: String? = null
) : ArtistAdapterHolder {

    override val melodyCount: Int = 0

}
