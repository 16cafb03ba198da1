/*
 * Robolectric tests that drive the statuses screen of MainActivity against the inherited stub
 * `server` and datasources fetched with `get`. Every test calls start first: it optionally signs
 * in, grants notification-policy access and the microphone, starts the app, passes the welcome
 * pager, opens statuses from the drawer and closes the tutorial activity that opening launches.
 * The helpers find a status cell by its title in the list, check that a view is on screen, and
 * read the text of the newest popup window shown after an action. Results that come asynchronously
 * from the server, the database or the recorder are polled with waitUntil conditions.
 */
package tele2.goodok.ru.ui.fragment.statuses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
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
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import tele2.goodok.ru.AppStartTest;
import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.datasource.PreferencesDatasource;
import tele2.goodok.ru.data.entity.Status;
import tele2.goodok.ru.data.local.db.CacheDatabaseDatasource;
import tele2.goodok.ru.data.repository.UserContentRepository;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.statusestutorial.StatusesTutorialActivity;

/** Statuses jobs from the drawer, against stubs/server. */
public class StatusesJobsTest extends AppTestBase {

    /** The catalogue's subscriber with the gudok on and melodies bought. */
    private static final String SUBSCRIBER = "79007654321";

    /**
     * Set by start and read by every helper, so no helper may run before start.
     */
    private MainActivity main;

    /** Signs the subscriber in (unless null), grants ringer control and the microphone as the user does, starts the app. */
    private void start(String msisdn) {
        // A null number skips sign-in and the preference writes, so the app starts signed out.
        if (msisdn != null) {
            signIn(msisdn);
            PreferencesDatasource prefs = get(PreferencesDatasource.class);
            // Blocking on both writes makes the number and the authorized flag stored before the
            // app starts and reads them.
            prefs.setMSISDN(msisdn).blockingAwait();
            prefs.setIsAuthorized(true).blockingAwait();
        }
        Application app = ApplicationProvider.getApplicationContext();
        // Android lets an app switch into silent mode only with notification policy access, so the
        // ringer assertions depend on this grant.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main = AppStartTest.startApp();
        AppStartTest.passWelcomePager(main);
        openStatuses();
        // Expects the first opening of statuses to start the tutorial; started() takes its intent
        // from the queue and tapping close dismisses it.
        Robolectric.buildActivity(StatusesTutorialActivity.class, started(StatusesTutorialActivity.class)).setup()
                .get().findViewById(R.id.close_btn).performClick();
    }

    /** Opens "statuses" from the drawer. */
    private void openStatuses() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The item is clicked only once the drawer actually shows it.
        waitUntil(() -> main.findViewById(R.id.statuses).isShown());
        main.findViewById(R.id.statuses).performClick();
        drawer.closeDrawer(GravityCompat.START, false); // the slide the tap started, which Robolectric doesn't draw
        // "Сплю" is a default status, so its cell appearing marks the list as loaded for both
        // signed-in and signed-out users.
        waitUntil(() -> statusCell("Сплю") != null);
    }

    /** The intent of the given activity among those started so far, or null. */
    private Intent started(Class<?> activity) {
        // Each getNextStartedActivity call removes an intent from the shadow's queue, so
        // non-matching intents before the match are dropped and a later call no longer sees them.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) return next;
        }
        return null;
    }

    /**
     * Searches only the child views the RecyclerView currently holds; it returns null if the list
     * is missing or no attached cell's title matches exactly.
     */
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
        start(SUBSCRIBER);
        AudioManager audio = ApplicationProvider.getApplicationContext().getSystemService(AudioManager.class);
        // Starting from normal mode makes the change to silent, and the later restore, observable.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        statusCell("Сплю").findViewById(R.id.bg).performClick();
        waitUntil(() -> "Сплю".equals(server.activeStatus(SUBSCRIBER)));
        // Activating "Сплю" is expected to put the phone into silent mode.
        waitUntil(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);

        // "Занят" keeps the phone's own mode: the one saved before "Сплю" comes back and is forgotten
        statusCell("Занят").findViewById(R.id.bg).performClick();
        waitUntil(() -> "Занят".equals(server.activeStatus(SUBSCRIBER)));
        waitUntil(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        assertEquals(-1, (int) get(PreferencesDatasource.class).getRingerMode().blockingGet());
    }

    @Test
    public void aNewStatusWithARecordedMessageIsUploadedAndBecomesReady() throws IOException {
        start(SUBSCRIBER);
        statusCell(main.getString(R.string.create_status)).findViewById(R.id.bg).performClick();
        // The create cell opens an empty form: only the create button is shown, not remove, save
        // or the voice choice.
        waitUntil(() -> shown(R.id.new_statuses));
        assertFalse(shown(R.id.remove_statuses) || shown(R.id.save_statuses) || shown(R.id.answering_layout));
        ((EditText) main.findViewById(R.id.title_input)).setText("В дороге");
        main.findViewById(R.id.ringer_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.vibration_mode).performClick();
        // A recording must exist before create is accepted, as the form test below checks.
        recordTenSeconds();
        main.findViewById(R.id.new_statuses).performClick();

        waitUntil(() -> statusCell("В дороге") != null);
        TextView state = statusCell("В дороге").findViewById(R.id.status_state);
        // Right after creation the cell shows the processing state while the server already lists
        // the status.
        assertEquals(main.getString(R.string.statuses_in_processing), state.getText().toString());
        assertTrue(server.statuses(SUBSCRIBER).contains("В дороге"));
        // The state label is hidden once the status is ready.
        waitUntil(() -> statusCell("В дороге").findViewById(R.id.status_state).getVisibility() == View.GONE);
    }

    /** Opens the recorder from the form, plays the microphone's and the clock's part while the user records for ten seconds, accepts. */
    private void recordTenSeconds() throws IOException {
        main.findViewById(R.id.rbt_layout).performClick();
        waitUntil(() -> shown(R.id.toggle));
        // The handler is installed before the recording starts, so the recorder's timer runs on
        // this TestScheduler and moves only when the test advances it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        main.findViewById(R.id.toggle).performClick();
        // Writes the take file at the path the recorder's name pattern gives for "0", starting
        // with the AMR header, so there is a file to upload.
        File take = new File(main.getFilesDir(), main.getString(R.string.statuses_melody_title_pattern, "0"));
        Files.write(take.toPath(), "#!AMR\n<frames>".getBytes(StandardCharsets.US_ASCII));
        TextView progress = main.findViewById(R.id.record_progress_text_view);
        // Each poll advances virtual time by one second, so the progress text reaches "00:10"
        // after about ten polls.
        waitUntil(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return "00:10".contentEquals(progress.getText());
        });
        // Restored before stopping, so code after the recording uses the normal computation
        // scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        main.findViewById(R.id.toggle).performClick();
        waitUntil(() -> shown(R.id.accept));
        main.findViewById(R.id.accept).performClick();
        waitUntil(() -> shown(R.id.new_statuses));
    }

    @Test
    public void aStatusIsRenamedAndThenDeletedOnTheServer() {
        server.addStatus(SUBSCRIBER, "В отпуске", 3, 2);
        start(SUBSCRIBER);
        // For a user's own status, "more" opens an edit form with save but without create or the
        // voice choice.
        statusCell("В отпуске").findViewById(R.id.more).performClick();
        waitUntil(() -> shown(R.id.save_statuses));
        assertFalse(shown(R.id.new_statuses) || shown(R.id.answering_layout));
        ((EditText) main.findViewById(R.id.title_input)).setText("На море");
        main.findViewById(R.id.save_statuses).performClick();
        waitUntil(() -> server.statuses(SUBSCRIBER).contains("На море"));
        waitUntil(() -> statusCell("На море") != null);

        statusCell("На море").findViewById(R.id.more).performClick();
        waitUntil(() -> shown(R.id.remove_statuses));
        main.findViewById(R.id.remove_statuses).performClick();
        // The confirmation dialog's delete button sends the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitUntil(() -> !server.statuses(SUBSCRIBER).contains("На море"));
        // Also waiting for "Сплю" makes sure the list has reloaded, not just emptied.
        waitUntil(() -> statusCell("Сплю") != null && statusCell("На море") == null);
    }

    @Test
    public void theVoiceOfTheDefaultStatusesIsChangedOnTheServer() {
        start(SUBSCRIBER);
        statusCell("Занят").findViewById(R.id.more).performClick();
        // For a default status the form offers only the voice choice: no title, create, remove or
        // save.
        waitUntil(() -> shown(R.id.answering_layout));
        assertFalse(shown(R.id.title_input) || shown(R.id.new_statuses) || shown(R.id.remove_statuses) || shown(R.id.save_statuses));
        main.findViewById(R.id.answering_layout).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.male) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.male).performClick();
        // Choosing the male voice is expected to store voice 1 on the server.
        waitUntil(() -> server.statusVoice(SUBSCRIBER) == 1);
    }

    @Test
    public void theVoiceSheetClosesWhenTheScreenIsRecreated() {
        start(SUBSCRIBER);
        statusCell("Занят").findViewById(R.id.more).performClick();
        waitUntil(() -> shown(R.id.answering_layout));
        main.findViewById(R.id.answering_layout).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.male) != null);
        // After the activity is recreated, the voice sheet must not be shown again.
        assertEquals(0, sheetsShownAfterRecreating(main));
    }

    private boolean shown(int id) {
        View view = main.findViewById(id);
        // isShown is true only if the view and all its ancestors are visible and attached.
        return view != null && view.isShown();
    }

    @Test
    public void theStatusesTutorialIsShownOnce() {
        start(SUBSCRIBER);
        main.findViewById(R.id.recommended).performClick();
        // The condition is already true, so waitUntil returns after one pass.
        waitUntil(() -> true);
        openStatuses();
        // The second opening of statuses must not start the tutorial again.
        assertNull(started(StatusesTutorialActivity.class));
    }

    @Test
    public void signedOutTheDefaultStatusesAreShownAndATapAsksToSignIn() {
        start(null);
        statusCell("Сплю").findViewById(R.id.bg).performClick();
        // Signed out, tapping a default status starts AuthActivity instead of activating it.
        waitUntil(() -> started(AuthActivity.class) != null);
    }

    @Test
    public void theCreateFormWantsATitleARecordingAFreeTitleAndRoomForAStatus() throws IOException {
        start(SUBSCRIBER);
        statusCell(main.getString(R.string.create_status)).findViewById(R.id.bg).performClick();
        waitUntil(() -> shown(R.id.new_statuses));
        // The checks run in this order: empty title, then no recording yet, then a title already
        // used, then no room for more statuses.
        assertEquals("Введите название статуса", create(""));
        assertEquals(main.getString(R.string.setup_statuses_melody), create("В дороге"));
        recordTenSeconds();
        assertEquals(main.getString(R.string.statuses_name_already_used), create("Сплю"));
        assertEquals(main.getString(R.string.statuses_name_already_used), create("сплю")); // the server's answer 12
        // Ten extra statuses leave no room, so the next create gets the server's refusal.
        for (int i = 0; i < 10; i++) server.addStatus(SUBSCRIBER, "Статус " + i, 3, 2);
        assertEquals(main.getString(R.string.much_statuses), create("В дороге")); // the server's answer 4
        // A refused create leaves nothing new on the server.
        assertFalse(server.statuses(SUBSCRIBER).contains("В дороге"));
    }

    /** Types the title, taps "create" and returns the balloon that answers. */
    private String create(String title) {
        ((EditText) main.findViewById(R.id.title_input)).setText(title);
        return balloonAfter(() -> main.findViewById(R.id.new_statuses).performClick());
    }

    /** Taps the cell and returns the balloon that answers. */
    private String tap(View cell) {
        return balloonAfter(() -> cell.findViewById(R.id.bg).performClick());
    }

    private String balloonAfter(Runnable action) {
        // The popup shown before the action is saved so that the wait can detect a new popup by
        // its identity.
        PopupWindow last = shadowOf(main.getApplication()).getLatestPopupWindow();
        action.run();
        waitUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != last);
        return text(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView());
    }

    /**
     * Collects text depth-first: a TextView gives its own text, a ViewGroup concatenates its
     * children's text, and any other view gives "".
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void tenOwnMelodiesBarANewStatusAndAFullPlaylistBarsSwitchingOne() throws IOException {
        start(SUBSCRIBER);
        for (int i = 0; i < 10; i++) {
            // Ten own melodies are uploaded through the repository, each blocking until done,
            // before any tap.
            File file = File.createTempFile("own", ".m4a");
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            get(UserContentRepository.class).getUploadCompletable(SUBSCRIBER, "Песня " + i, file, 0f, 12f).blockingAwait();
        }
        assertEquals(main.getString(R.string.too_many_ugc), tap(statusCell(main.getString(R.string.create_status))));
        // The refusal balloon appears instead of the create form.
        assertFalse(shown(R.id.new_statuses));
        assertEquals(main.getString(R.string.much_statuses), tap(statusCell("Сплю")));
        // A full playlist blocks switching, so the server has no active status.
        assertNull(server.activeStatus(SUBSCRIBER));
    }

    @Test
    public void aStatusNotReadyInTenMinutesFailsAndItsRetrySendsItAgainUntilItIsReady() throws IOException {
        File take = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "status.amr");
        Files.write(take.toPath(), "#!AMR\n<frames>".getBytes(StandardCharsets.US_ASCII));
        Status sent = new Status(-1L, false, "В дороге", 12, false, Status.RingerMode.VIBRATE,
                Status.StatusCondition.CREATE_IN_PROGRESS); // what an accepted submit leaves, 11 minutes ago
        sent.setUserRecordPath(take.getPath());
        // Eleven minutes back exceeds the ten-minute limit in the test's name, so the status
        // starts out in the error state.
        sent.setTimestamp(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(11));
        get(CacheDatabaseDatasource.class).insertStatus(sent).subscribeOn(Schedulers.io()).blockingAwait();
        start(SUBSCRIBER);
        TextView state = statusCell("В дороге").findViewById(R.id.status_state);
        assertEquals(main.getString(R.string.statuses_error), state.getText().toString());

        // Tapping a failed status opens a retry dialog; its ok button sends the status to the
        // server again.
        statusCell("В дороге").findViewById(R.id.bg).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitUntil(() -> server.statuses(SUBSCRIBER).contains("В дороге"));
        waitUntil(() -> main.getString(R.string.statuses_in_processing).contentEquals(
                ((TextView) statusCell("В дороге").findViewById(R.id.status_state)).getText()));
        // While one status is still processing, tapping create gives the processing error balloon
        // instead of the form.
        assertEquals(main.getString(R.string.statuses_processing_error), tap(statusCell(main.getString(R.string.create_status))));
        waitUntil(() -> statusCell("В дороге").findViewById(R.id.status_state).getVisibility() == View.GONE);
    }
}
