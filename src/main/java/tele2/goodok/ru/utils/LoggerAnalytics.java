package tele2.goodok.ru.utils;

import android.content.Context;

import com.yandex.metrica.YandexMetrica;

/**
 * Process-wide singleton that reports screen names to YandexMetrica as events, but only while
 * mIsInit is true.
 */
public class LoggerAnalytics {
    private static LoggerAnalytics mInstance;
    private boolean mIsInit;

    public static LoggerAnalytics getInstance() {
        // Double-checked creation: the lock is taken only when no instance has been seen yet, and
        // the field is re-read inside it so only one instance is created.
        LoggerAnalytics localInstance = mInstance;
        if (localInstance == null) {
            synchronized (LoggerAnalytics.class) {
                localInstance = mInstance;
                if (localInstance == null) {
                    mInstance = localInstance = new LoggerAnalytics();
                }
            }
        }
        return localInstance;
    }

    public void initMetrics(final Context context) {
    }

    public void tagScreen(final String screen) {
        if (mIsInit) {
            YandexMetrica.reportEvent(screen);
        }
    }

}
