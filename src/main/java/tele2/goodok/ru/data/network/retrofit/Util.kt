/*
 * Unwraps Response<String> values from the API interfaces. It returns the body on success, and
 * otherwise throws AppException with a message taken from the error body.
 */
package tele2.goodok.ru.data.network.retrofit

import retrofit2.Response
import tele2.goodok.ru.domain.exception.AppException

fun Response<String>.requireBody(): String = if (isSuccessful) {
    body() ?: throw AppException("undefined")
} else {
    throw AppException(getErrorString())
}

/**
 * Reads the error body, which OkHttp lets you consume only once, and throws undefined if it is
 * absent. The listed codes match case-insensitively and return one spelling; for example,
 * access_denied, with or without quotes, becomes "ACCESS_DENIED". Other non-blank text is returned
 * as is.
 */
fun Response<String>.getErrorString(): String {
    val errStr: String? = errorBody()?.string()
    val errorCode =
        errStr ?: throw AppException("undefined")
    if( errorCode.equals("\"ACCESS_DENIED\"",true) || errorCode.equals("ACCESS_DENIED",true) )
        return "\"ACCESS_DENIED\""
    if( errorCode.equals("\"MELODY_ALREADY_PRESENT\"",true) )
        return "\"MELODY_ALREADY_PRESENT\"" // Уже купил эту мелодию
    if( errorCode.equals("\"ALREADY_PRESENT\"",true) )
        return "\"ALREADY_PRESENT\"" // Уже купил эту мелодию
    if( errorCode.equals("\"TOO_MUCH_MELODIES\"",true) )
        return "\"TOO_MUCH_MELODIES\""
    if( errorCode.equals("not_def_error",true))
        return "not_def_error"
    if( errorCode.equals("\"INCORRECT_PASSED_PARAMETER\"",true))
        return "\"INCORRECT_PASSED_PARAMETER\""
    if( errorCode.equals("\"NO_MONEY\"",true))
        return "\"NO_MONEY\"" // На мболене недостаточно бабок
    if( errorCode.isNotBlank() )
        return errorCode

    return "undefined"
}
