/*
 * Lists the outcomes passed to setFinishState: one SUCCESS value and ten kinds of error.
 */
package tele2.goodok.ru.ui.activity.serviceconnect

enum class Status {
    SUCCESS,
    ERROR_ALREADY_PRESENT,
    ERROR_NOT_ENOUGH_MONEY,
    ERROR_LIMIT_REQUEST,
    ERROR_TIMEOUT,
    ERROR_PROVIDER,
    ERROR_TECH_ERROR,
    ERROR_USSD_LIMIT,
    ERROR_NEM_GUDOK_DAY,
    ERROR_GUDOK_DAY_TOO_MUCH,
    ERROR_GUDOK_DAY
}
