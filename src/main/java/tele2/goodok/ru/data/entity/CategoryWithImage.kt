/*
 * Pairs a Category with an image URL that can be set later.
 */
package tele2.goodok.ru.data.entity

data class CategoryWithImage(
    val category: Category,
    var imageUrl: String? = null
)
