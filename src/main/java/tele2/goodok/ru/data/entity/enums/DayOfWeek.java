/*
 * Days of the week, each with a string resource id for its display name, a short label and a sort
 * weight.
 */
package tele2.goodok.ru.data.entity.enums;

import tele2.goodok.ru.R;

public enum DayOfWeek {
    MONDAY(R.string.monday, "Mon", 1),
    TUESDAY(R.string.tuesday, "Tue", 2),
    WEDNESDAY(R.string.wendsneday, "Wen", 3),
    THURSDAY(R.string.thursday, "Thu", 4),
    FRIDAY(R.string.friday, "Fri", 5),
    SATURDAY(R.string.saturday, "Sat", 6),
    SUNDAY(R.string.sunday, "Sun", 7),
    ;

    private int mResId;
    private String mStr;
    /**
     * Weight runs from 1 for MONDAY to 7 for SUNDAY, so sorting by it puts Monday first.
     */
    private int mWeight;

    DayOfWeek(final int id, final String str, final int weight) {
        mResId = id;
        mStr = str;
        mWeight = weight;
    }

    public int getResId() {
        return mResId;
    }

    public String getString() {
        return mStr;
    }

    public int getWeight() {
        return mWeight;
    }
}
