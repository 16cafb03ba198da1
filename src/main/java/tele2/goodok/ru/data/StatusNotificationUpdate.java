/*
 * Immutable pair of notification text and an enabled flag, fixed in the constructor and exposed
 * through two getters.
 */
package tele2.goodok.ru.data;

public class StatusNotificationUpdate {

    private String mText;
    private boolean mIsEnabled;

    public StatusNotificationUpdate(String text, boolean isEnabled) {
        mText = text;
        mIsEnabled = isEnabled;
    }

    public String getText() {
        return mText;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }
}
