/*
 * Common shape exposing an artist, an optional image URL and a melody count.
 */
package tele2.goodok.ru.data.entity

interface ArtistAdapterHolder {
    val artist: Artist
    val imageUrl: String?
    val melodyCount: Int
}
