package tele2.goodok.ru;

import androidx.work.impl.WorkManagerImpl;

import org.koin.core.context.DefaultContextExtKt;

import tele2.goodok.ru.application.RootApplication;

/**
 * The app's own application for every test (robolectric.properties): a phone starts each process
 * afresh, while one test JVM keeps Koin's and WorkManager's process-wide instances between tests.
 */
public class TestApplication extends RootApplication {

    @Override
    public void onCreate() {
        DefaultContextExtKt.stopKoin();
        WorkManagerImpl.setDelegate(null);
        super.onCreate();
    }
}
