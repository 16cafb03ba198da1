/*
 * A fixed palette of seven constants, each holding an integer color value, with a random pick and
 * a reverse lookup from that value.
 */
package tele2.goodok.ru.data.entity.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public enum CompanyColors {

    BLUE_1(1091038),
    BLUE_2(2537625),
    GREEN(9748285),
    ORANGE(14895909),
    RED(15477552),
    PINK(14884968),
    PURPLE(9916062),
    ;

    /**
     * Built once as an unmodifiable list, so randomColors avoids the array copy that values()
     * makes on every call.
     */
    private static final List<CompanyColors> VALUES =
            Collections.unmodifiableList(Arrays.asList(CompanyColors.values()));
    private static final int SIZE = VALUES.size();
    private static final Random RANDOM = new Random();

    private final int mColor;

    CompanyColors(final int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public static CompanyColors randomColors() {
        return VALUES.get(RANDOM.nextInt(SIZE));
    }

    /**
     * Scans all seven constants and returns null when none holds colorId, so callers must check
     * the result.
     */
    public static CompanyColors getColor(final int colorId) {
        for (CompanyColors colors : CompanyColors.values()) {
            if (colors.getColor() == colorId) {
                return colors;
            }
        }
        return null;
    }
}
