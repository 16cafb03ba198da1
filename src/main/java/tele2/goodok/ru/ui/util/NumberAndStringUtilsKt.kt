/*
 * Formats a Float price to two decimals in the default locale and trims zeros: 12.50 gives "12.5",
 * and 12.00 gives "12".
 */
@file:JvmName("NumberAndStringUtilsKt")

package tele2.goodok.ru.ui.util

fun Float.toFormattedPrice(): String {
    val price = "%.2f".format(this)
    return when {
        price.endsWith(".00") || price.endsWith(",00") -> price.dropLast(3) // Убираем ",00"
        price.endsWith("0") -> price.dropLast(1)         // Оставляем ",x"
        else -> price
    }
}
