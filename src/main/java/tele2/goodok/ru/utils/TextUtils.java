package tele2.goodok.ru.utils;

/**
 * String helpers of the app (the Kotlin extensions stand beside it in TextUtils.kt).
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isNotNullOrEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    public static boolean isNumeric(String text) {
        return !isEmpty(text) && text.chars().allMatch(Character::isDigit);
    }

    public static String getDigitFromString(CharSequence text) {
        StringBuilder digits = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    digits.append(text.charAt(i));
                }
            }
        }
        return digits.toString();
    }

    /**
     * An 11-digit number such as 79001234567 reads +7 (900) ***-**-67; anything else is returned
     * as it is.
     */
    public static String maskPhone(String msisdn) {
        if (msisdn == null || msisdn.length() != 11 || !isNumeric(msisdn)) {
            return msisdn;
        }
        return "+" + msisdn.charAt(0) + " (" + msisdn.substring(1, 4) + ") ***-**-" + msisdn.substring(9);
    }

    /**
     * A melody title is wrong when it holds nothing but white space.
     */
    public static boolean wrongTitle(String title) {
        return title == null || title.trim().isEmpty();
    }

    /**
     * A search query trimmed, its inner white space runs folded to one space.
     */
    public static String formatString(String query) {
        return query.trim().replaceAll("\\s+", " ");
    }

    /**
     * A ringtone file name: G2KT2{mmpid}DELI{artist - melody}.mp3, the form MigrateRingtonesWorker
     * reads the mmpid back from.
     */
    public static String prepareRingtoneName(String artistName, String melodyName, long mmpid) {
        String title = (artistName + " - " + melodyName).replaceAll("[\\\\/:*?\"<>|]", " ");
        return "G2KT2" + mmpid + "DELI" + title + ".mp3";
    }
}
