/*
 * Banner placements, each carrying an integer code exposed by getValue. Codes are not unique: 2
 * and 3 each belong to two constants, so a code alone does not pick one constant.
 */
package tele2.goodok.ru.data.entity.enums;

public enum BannerType {
    MAIN_INTERACTIVE(1),
    MAIN_CENTER(2),
    MAIN_RIGHT(3),
    INTERNAL_INTERACTIVE(4),
    INTERNAL_CENTER(5),
    INTERNAL_RIGHT(6),
    MAIN_LEFT(7),
    INTERNAL_LEFT(8),
    MAIN_BANNER(2),
    ADDITIONAL_BANNER(3),
    STANDARD_BANNER(13);

    private final int value;

    BannerType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
