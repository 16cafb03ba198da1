/*
 * Pairs a MelodyMarketplace with an image URL that can be set later.
 */
package tele2.goodok.ru.data.entity

data class MelodyMarketplaceWithImage(
    val melodyMarketplace: MelodyMarketplace,
    var imageUrl: String? = null
)
