/*
 * Holds error-code string constants. Most values include literal double quotes, as a JSON string
 * token would, but REGION_NOT_SUPPORTED, UNDEFINED, ACCESS_DENIED_WITHOUT_QUOTES and NOT_DEF_ERROR
 * have no quotes.
 */
package tele2.goodok.ru.data.network;

public class ResponseError {

    public static final String TOO_MUCH_MELODIES = "\"TOO_MUCH_MELODIES\"";
    public static final String ALREADY_PRESENT = "\"ALREADY_PRESENT\"";
    public static final String MELODY_NOT_FOUND = "\"MELODY_NOT_FOUND\"";
    public static final String CONTACT_ALREADY_PRESENT = "\"MELODY_ALREADY_PRESENT\"";
    public static final String ACCESS_DENIED = "\"ACCESS_DENIED\"";
    public static final String NO_MONEY = "\"NO_MONEY\"";
    public static final String INCORRECT_PASSED_PARAMETER = "\"INCORRECT_PASSED_PARAMETER\"";
    public static final String REGION_NOT_SUPPORTED = "REGION_NOT_SUPPORTED";
    public static final String UNDEFINED = "undefined";

    /**
     * Same text as ACCESS_DENIED without the quote characters, so it equals the unquoted form.
     */
    public static final String ACCESS_DENIED_WITHOUT_QUOTES = "ACCESS_DENIED";

    /**
     * Lowercase and unquoted, so it does not equal State.NOT_DEF_ERROR.
     */
    public static final String NOT_DEF_ERROR = "not_def_error";

}
