/*
 * Runs the app's background work against a fresh stub server and checks what it leaves behind:
 * rows in Room, flags in preferences, and the drawer's views. Each test first prepares server or
 * file state. Then it starts the job, either by launching the app through AppStartTest or by
 * calling the worker directly. Finally it polls with waitUntil until the expected state appears or
 * the time limit fails the test.
 */
package tele2.goodok.ru.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.os.Environment;
import android.view.View;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stubs.server.StubServer.Service;
import tele2.goodok.ru.AppStartTest;
import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.datasource.PreferencesDatasource;
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody;
import tele2.goodok.ru.data.local.db.AppDatabaseDatasource;
import tele2.goodok.ru.data.repository.UserProfileRepository;
import tele2.goodok.ru.ui.activity.main.MainActivity;

/** Background jobs, run as the app starts them, against stubs/server. */
public class BackgroundJobsTest extends AppTestBase {

    /** The catalogue's subscriber: gudok on, region MO (reverse gudok offered there). */
    private static final String SUBSCRIBER = "79007654321";

    /**
     * Besides AppAuth's token, stores the number and the signed-in flag in preferences, awaiting
     * each write so both are in place before a job starts.
     */
    private PreferencesDatasource signInSubscriber() {
        signIn(SUBSCRIBER);
        PreferencesDatasource prefs = get(PreferencesDatasource.class);
        prefs.setMSISDN(SUBSCRIBER).blockingAwait();
        prefs.setIsAuthorized(true).blockingAwait();
        return prefs;
    }

    @Test
    public void theSplashMigratesTheAppsRingtoneFilesIntoRoom() throws IOException {
        File ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        ringtones.mkdirs();
        Files.write(new File(ringtones, "G2KT25001DELIСеверный ветер - Утренний свет.mp3").toPath(), new byte[]{1});
        // A second file with an unrelated name; only one row is expected, so the migration passes
        // it over.
        Files.write(new File(ringtones, "someone else's.mp3").toPath(), new byte[]{1});

        AppStartTest.startApp();
        // Room's Single runs its query on each subscription, so each blockingGet below reads the
        // table anew until the splash has written a row.
        Single<List<RingtoneLocalMelody>> ringtoneRows = get(AppDatabaseDatasource.class).getAllRingtones().subscribeOn(Schedulers.io());
        waitUntil(() -> !ringtoneRows.blockingGet().isEmpty());

        List<RingtoneLocalMelody> rows = ringtoneRows.blockingGet();
        assertEquals(1, rows.size());
        assertEquals(5001, rows.get(0).getMelodyMarketplaceId());
        assertEquals(3001, rows.get(0).getMelodyId());
        assertEquals("Утренний свет", rows.get(0).getMelodyTitle());
        assertEquals("Северный ветер", rows.get(0).getArtistTitle());
        assertTrue(get(PreferencesDatasource.class).getRingtonesMigrated().blockingGet());
    }

    @Test
    public void refreshStatusesWorkerStoresTheServicesStateFromTheServer() {
        // The subscriber's gudok is already on; the two other services are switched on at the
        // server before the worker asks.
        server.setActive(SUBSCRIBER, Service.REVERSE, true);
        server.setActive(SUBSCRIBER, Service.GUDOK_PLUS, true);
        PreferencesDatasource prefs = signInSubscriber();

        RefreshStatusesWorker.start();
        waitUntil(() -> prefs.isGudokActive().blockingGet() && prefs.isReverseActive().blockingGet()
                && prefs.isGudokPlusActive().blockingGet());
    }

    @Test
    public void aRegionLoadedAnewRefreshesTheDrawer() {
        signInSubscriber();
        MainActivity main = AppStartTest.startApp();
        AppStartTest.passWelcomePager(main);
        View radio = main.findViewById(R.id.radio);
        waitUntil(() -> radio.getVisibility() == View.VISIBLE);

        // Only the server's answer changes; the app sees it when it next loads the region.
        server.setRegion(SUBSCRIBER, "SP");
        // Loaded anew until the answers to the start's own region requests, sent before the change, are all in.
        waitUntil(() -> radio.getVisibility() == View.GONE || loadRegionAnew());
    }

    /** Loads the subscriber's region from the server, as a refresh does; false, so that the wait goes on. */
    private static boolean loadRegionAnew() {
        get(UserProfileRepository.class).getUserRegion(SUBSCRIBER, true).subscribeOn(Schedulers.io()).blockingGet();
        return false;
    }
}
