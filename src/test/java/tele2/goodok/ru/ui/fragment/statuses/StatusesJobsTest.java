package tele2.goodok.ru.ui.fragment.statuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import tele2.goodok.ru.AppStartTest;
import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.datasource.PreferencesDatasource;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.statusestutorial.StatusesTutorialActivity;

/** Statuses jobs (F1-F4) from the drawer, against stubs/server. */
public class StatusesJobsTest extends AppTestBase {

    /** The catalogue's subscriber with the gudok on and melodies bought. */
    private static final String SUBSCRIBER = "79007654321";

    private MainActivity main;

    /** Signs the subscriber in, grants ringer control as the user does in settings, and starts the app. */
    private void startSignedIn() {
        signIn(SUBSCRIBER);
        PreferencesDatasource prefs = get(PreferencesDatasource.class);
        prefs.setMSISDN(SUBSCRIBER).blockingAwait();
        prefs.setIsAuthorized(true).blockingAwait();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main = AppStartTest.startApp();
        AppStartTest.passWelcomePager(main);
        StatusesTutorialActivity tutorial = openStatuses();
        tutorial.findViewById(R.id.close_btn).performClick();
    }

    /** Opens "statuses" from the drawer; returns the tutorial the screen started, if any. */
    private StatusesTutorialActivity openStatuses() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.statuses).performClick();
        drawer.closeDrawer(GravityCompat.START, false); // the slide the tap started, which Robolectric doesn't draw
        waitUntil(() -> statusCell("Сплю") != null);
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(StatusesTutorialActivity.class.getName())) {
                return Robolectric.buildActivity(StatusesTutorialActivity.class, next).setup().get();
            }
        }
        return null;
    }

    private View statusCell(String title) {
        RecyclerView list = main.findViewById(R.id.list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.status_title);
            if (title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void switchingStatusesActivatesThemOnTheServerAndAppliesTheirRingerMode() {
        startSignedIn();
        AudioManager audio = ApplicationProvider.getApplicationContext().getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        statusCell("Сплю").findViewById(R.id.bg).performClick();
        waitUntil(() -> "Сплю".equals(server.activeStatus(SUBSCRIBER)));
        waitUntil(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);

        // "Занят" keeps the phone's own mode: the one saved before "Сплю" comes back and is forgotten
        statusCell("Занят").findViewById(R.id.bg).performClick();
        waitUntil(() -> "Занят".equals(server.activeStatus(SUBSCRIBER)));
        waitUntil(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        assertEquals(-1, (int) get(PreferencesDatasource.class).getRingerMode().blockingGet());
    }

    @Test
    public void aNewStatusWithARecordedMessageIsUploadedAndBecomesReady() throws IOException {
        startSignedIn();
        statusCell(main.getString(R.string.create_status)).findViewById(R.id.bg).performClick();
        waitUntil(() -> shown(R.id.new_statuses));
        ((EditText) main.findViewById(R.id.title_input)).setText("В дороге");
        main.findViewById(R.id.ringer_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vibration_mode).performClick();
        main.findViewById(R.id.rbt_layout).performClick();
        waitUntil(() -> shown(R.id.toggle));
        recordTenSeconds();
        main.findViewById(R.id.accept).performClick();
        waitUntil(() -> shown(R.id.new_statuses));
        main.findViewById(R.id.new_statuses).performClick();

        waitUntil(() -> statusCell("В дороге") != null);
        TextView state = statusCell("В дороге").findViewById(R.id.status_state);
        assertEquals(main.getString(R.string.statuses_in_processing), state.getText().toString());
        assertTrue(server.statuses(SUBSCRIBER).contains("В дороге"));
        waitUntil(() -> statusCell("В дороге").findViewById(R.id.status_state).getVisibility() == View.GONE);
    }

    /** Plays the microphone's and the clock's part while the user records for ten seconds. */
    private void recordTenSeconds() throws IOException {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        main.findViewById(R.id.toggle).performClick();
        File take = new File(main.getFilesDir(), main.getString(R.string.statuses_melody_title_pattern, "0"));
        Files.write(take.toPath(), "#!AMR\n<frames>".getBytes(StandardCharsets.US_ASCII));
        TextView progress = main.findViewById(R.id.record_progress_text_view);
        waitUntil(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return "00:10".contentEquals(progress.getText());
        });
        RxJavaPlugins.setComputationSchedulerHandler(null);
        main.findViewById(R.id.toggle).performClick();
        waitUntil(() -> shown(R.id.accept));
    }

    @Test
    public void aStatusIsRenamedAndThenDeletedOnTheServer() {
        server.addStatus(SUBSCRIBER, "В отпуске", 3, 2);
        startSignedIn();
        statusCell("В отпуске").findViewById(R.id.more).performClick();
        waitUntil(() -> shown(R.id.save_statuses));
        ((EditText) main.findViewById(R.id.title_input)).setText("На море");
        main.findViewById(R.id.save_statuses).performClick();
        waitUntil(() -> server.statuses(SUBSCRIBER).contains("На море"));
        waitUntil(() -> statusCell("На море") != null);

        statusCell("На море").findViewById(R.id.more).performClick();
        waitUntil(() -> shown(R.id.remove_statuses));
        main.findViewById(R.id.remove_statuses).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitUntil(() -> !server.statuses(SUBSCRIBER).contains("На море"));
    }

    @Test
    public void theVoiceOfTheDefaultStatusesIsChangedOnTheServer() {
        startSignedIn();
        statusCell("Занят").findViewById(R.id.more).performClick();
        waitUntil(() -> shown(R.id.answering_layout));
        main.findViewById(R.id.answering_layout).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.male) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.male).performClick();
        waitUntil(() -> server.statusVoice(SUBSCRIBER) == 1);
    }

    private boolean shown(int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void theStatusesTutorialIsShownOnce() {
        startSignedIn();
        main.findViewById(R.id.recommended).performClick();
        waitUntil(() -> true);
        assertNull(openStatuses());
    }
}
