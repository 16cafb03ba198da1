/*
 * Exception holding an optional message key, such as the not-enough-memory constant.
 */
package tele2.goodok.ru.domain.exception

class AppException @JvmOverloads constructor(val appMessage: String? = null) : Exception() {
    companion object {

        const val NOT_ENOUGH_MEMORY = "not_enough_memory"
    }
}
