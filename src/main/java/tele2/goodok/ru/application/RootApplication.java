package tele2.goodok.ru.application;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pixplicity.easyprefs.library.Prefs;

import tele2.goodok.ru.application.di.KoinHelperKt;
import tele2.goodok.ru.service.RefreshStatusesWorker;
import tele2.goodok.ru.utils.LoggerAnalytics;

public class RootApplication extends Application {

    private static final String GA_TRACKING_ID = "UA-00000000-1";

    private static RootApplication instance;

    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static RootApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // PreferencesDatasourceImpl reads and writes through Prefs, so it is built before Koin.
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        KoinHelperKt.setupKoin(this);
        LoggerAnalytics.getInstance().initMetrics(this);

        // The workers call WorkManager.getInstance() without a context, which needs it initialised.
        WorkManager.initialize(this, new Configuration.Builder().build());
        RefreshStatusesWorker.start();
    }

    /** Google Analytics tracker shared by every screen. */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        }
        return mTracker;
    }

    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    /** A melody preview started playing on the given screen. */
    public void logStartPlaying(String screen) {
        logPlaying("start_playing", screen);
    }

    /** A melody preview has played for 30 seconds on the given screen. */
    public void log30secPlaying(String screen) {
        logPlaying("playing_30_sec", screen);
    }

    private void logPlaying(String event, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screen);
        getFirebaseAnalytics().logEvent(event, bundle);
    }
}
