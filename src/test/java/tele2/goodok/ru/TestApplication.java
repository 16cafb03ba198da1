package tele2.goodok.ru;

import androidx.work.impl.WorkManagerImpl;

import org.koin.core.context.DefaultContextExtKt;

import java.lang.reflect.Field;

import tele2.goodok.ru.application.RootApplication;
import tele2.goodok.ru.data.AuthStateManager;
import tele2.goodok.ru.data.CacheManager;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.RuleManager;

/**
 * The app's own application for every test (robolectric.properties): a phone starts each process
 * afresh, while one test JVM keeps the process-wide instances (Koin, WorkManager, the app's
 * singletons) between tests, so they are dropped first.
 */
public class TestApplication extends RootApplication {

    @Override
    public void onCreate() {
        DefaultContextExtKt.stopKoin();
        WorkManagerImpl.setDelegate(null);
        drop(AuthStateManager.class, "instance");
        drop(CacheManager.class, "mInstance");
        drop(RegionManager.class, "mInstance");
        drop(RuleManager.class, "mInstance");
        super.onCreate();
    }

    private static void drop(Class<?> singleton, String field) {
        try {
            Field instance = singleton.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
