/*
 * Holds status-code string constants. Each value includes literal double quotes around the code,
 * so it equals the quoted JSON form, and a plain equality check against unquoted text will not
 * match.
 */
package tele2.goodok.ru.data.network;

public class State {

    public static final String SUCCESS = "\"SUCCESS\"";
    public static final String CANCEL_DUE_TO_NO_SERVICE = "\"CANCEL_DUE_TO_NO_SERVICE\"";
    public static final String CANCEL_DUE_TO_SERVICE_UNSUBSCRIBE = "\"CANCEL_DUE_TO_NO_SERVICE\"";
    /**
     * Same text as ResponseError.TOO_MUCH_MELODIES, so either constant matches the same value.
     */
    public static final String TOO_MUCH_MELODIES = "\"TOO_MUCH_MELODIES\"";
    public static final String ALREADY_SUBSCRIBED = "\"ALREADY_SUBSCRIBED\"";
    public static final String NOT_DEF_ERROR = "\"NOT_DEF_ERROR\"";
    public static final String SERVICE_UNAVAILABLE = "\"SERVICE_UNAVAILABLE\"";
    public static final String CANNOT_ACTIVATE_SERVICE = "\"CANNOT_ACTIVATE_SERVICE\"";
    public static final String NOT_SUBSCRIBED = "\"NOT_SUBSCRIBED\"";
    public static final String EXPIRED_MELODY = "\"EXPIRED_MELODY\"";
    public static final String NO_MELODY_AVAILABLE = "\"NO_MELODY_AVAILABLE\"";

}
