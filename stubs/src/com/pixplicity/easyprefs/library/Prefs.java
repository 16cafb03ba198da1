// Stand-in for com.pixplicity.easyprefs (not served by any registry): a static API over one
// SharedPreferences file, with only the members this app calls.
package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {

    private static SharedPreferences sPrefs;

    private Prefs() {
    }

    public static SharedPreferences getPreferences() {
        if (sPrefs == null) {
            throw new IllegalStateException("Prefs is not initialised: call new Prefs.Builder()...build() first");
        }
        return sPrefs;
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static class Builder {
        private Context context;
        private String prefsName;
        private int mode = Context.MODE_PRIVATE;
        private boolean useDefault;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPrefsName(String prefsName) {
            this.prefsName = prefsName;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /** The default file is the one PreferenceManager uses: "<package>_preferences". */
        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            this.useDefault = useDefault;
            return this;
        }

        public void build() {
            if (context == null) {
                throw new IllegalStateException("Prefs.Builder needs a context");
            }
            String name = prefsName;
            // Each case here gives the package name plus _preferences, unlike EasyPrefs, where a
            // missing or empty name gives the bare package name and setUseDefaultSharedPreference
            // appends _preferences to whichever name was chosen.
            if (useDefault || name == null || name.isEmpty()) {
                name = context.getPackageName() + "_preferences";
            }
            sPrefs = context.getSharedPreferences(name, mode);
        }
    }
}
