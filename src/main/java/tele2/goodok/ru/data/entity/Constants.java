/*
 * Groups app-wide constants: keys for preferences and intents, request and result codes for
 * activities, platform names, JSON field names and fixed identifiers. The nested classes only give
 * the values a namespace, and callers read them as Constants.Group.NAME.
 */
package tele2.goodok.ru.data.entity;

public final class Constants {

    public static final String SELECTED_REGION = "region";

    public static final int REVERSE_DEFAULT_ID = 106359;

    public final class IntentFlags {
        public static final String FROM_AUTH = "FROM_AUTH";
    }
    /** Кода результатов запросов на АПИ */
    public class NetworkError {
        /**
         * Compile-time constants are allowed in these non-static inner classes, so they can be
         * read without creating an instance.
         */
        public static final int INTERNET_OFF = 0;
        public static final int BACKEND_UNAVAILABLE = 1;
    }

    /** Коды результатов активити */
    public class ActivityResultCode {
        public static final int RESULT_UPDATE_DATA = 1;

        /**
         * These values differ from Android's Activity.RESULT_OK (-1), so a result set with one of
         * them must be compared against the same one.
         */
        public static final int RESULT_OK = 200;
        public static final int RESULT_NO_OK = 400;
        public static final int RESULT_TECHNICAL_ERROR = 420;

    }

    /** Коды запросов для активити */
    public class ActivityRequestCode {
        /**
         * The request codes run consecutively from 40 to 51. A new code should stay distinct from
         * these so that onActivityResult can tell the callers apart.
         */
        public static final int REQUEST_CODE_AUTH_OPTION = 40;
        public static final int REQUEST_CODE_AUTH = 41;
        public static final int REQUEST_CODE_CONTACT = 42;
        public static final int REQUEST_CODE_ERROR = 43;
        public static final int REQUEST_CODE_SETTINGS = 44;
        public static final int REQUEST_CODE_CHOOSE_REGION = 45;
        public static final int REQUEST_CODE_STATUSES = 46;
        public static final int REQUEST_CODE_CHOOSE_CONTACT = 47;
        public static final int REQUEST_CODE_SELECTED_MELODY_LOAD = 48;
        public static final int REQUEST_CODE_NIGHT_GUDOK = 49;
        public static final int REQUEST_CODE_TUTORIAL = 50;
        public static final int REQUEST_CODE_LOGOUT = 51;
    }

    /** Коды площадок */
    public class MarketPlace {
        public static final int DEFAULT = 5;
    }

    /** Платформы */
    public class Platform {
        public static final String ANDROID = "ANDROID_TELE2_RU";
        public static final String GUDOK = "GUDOK_TELE2_RU";
        public static final String APPS = "TELE2_RF_RBT_APPS";

    }

    /** JSON */
    public static final String JSON_MELODY_ID = "id";
    /**
     * These are the keys of melody fields in JSON objects. A rename must match the payload
     * exactly, because JSON keys are case-sensitive.
     */
    public static final String JSON_MELODY_ALBUM = "album";
    public static final String JSON_MELODY_PRIMARY_ARTIST = "primaryArtist";
    public static final String JSON_MELODY_DESCRIPTION = "description";
    public static final String JSON_MELODY_DATE_ADDED = "dateAdded";
    public static final String JSON_ID_MELODY_MARKETPLACE = "idMelodyMarketplace";
    public static final String JSON_MELODY_IS_ACTIVE = "active";
    public static final String JSON_MELODY = "melody";
    public static final String JSON_ID_FROM_PLATFORM1 = "idFromPlatform1";
    public static final String JSON_RBT_CODE = "rbtCode";

    /** Цена полного гудка */
    public static final int PRICE_CATEGORY_GUDOK_PLUS = 95;

    /** Общий тег категорий */
    public static final String CATEGORY = "category";

    /** Константы для яндекса */

    public static final String YANDEX_API_KEY = "YOUR_YANDEX_API_KEY";

    /**
     * Interface fields are implicitly public static final, so these two values act as constants.
     */
    public interface Hardcode {
        Long GUDOK_MELODY_ID = 2257625L;
        String NIGHT_GUDOK_ID = "27130-0-6";
    }

}
