package tele2.goodok.ru.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.passWelcomePager;
import static tele2.goodok.ru.AppStartTest.startApp;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.UserProfileRepository;
import tele2.goodok.ru.ui.activity.main.MainActivity;

/**
 * Jobs started from the drawer that use the phone's files: the device's media store holds what a
 * test puts on the phone.
 */
public abstract class DrawerJobsTestBase extends AppTestBase {

    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Before
    public void installMediaStore() {
        DeviceMedia.rows.clear();
        lastBalloon = null;
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Signs in as a finished sign-in leaves it (token and the verified number), then starts the app. */
    protected MainActivity startSignedIn() {
        signIn(MSISDN);
        get(UserProfileRepository.class).loadAuthInfo().blockingGet();
        return startSignedOut();
    }

    /** Starts the app and waits, as a person does, until the first screen shows. */
    protected static MainActivity startSignedOut() {
        MainActivity main = startApp();
        passWelcomePager(main);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return main;
    }

    /** Opens the drawer and taps its item; returns the screen's view. */
    protected static View openDrawerItem(MainActivity main, int id) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        waitUntil(() -> main.findViewById(R.id.navigation_drawer).findViewById(id).isShown());
        main.findViewById(R.id.navigation_drawer).findViewById(id).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        waitUntil(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
    }

    protected static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    protected static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** The next activity the app started, checked to be of the type. */
    protected static Intent started(Class<? extends Activity> type) {
        // The system's permission prompts are not the app's screens.
        while (shadowOf(app()).peekNextStartedActivity() != null && PERMISSION_PROMPT.equals(shadowOf(app()).peekNextStartedActivity().getAction())) {
            shadowOf(app()).getNextStartedActivity();
        }
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        return intent;
    }

    /** The activity as the system creates it for the intent. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What a finished activity hands back to the one that started it for a result. */
    protected static void returnResult(Activity caller, Intent request, Activity finished) {
        waitUntil(finished::isFinishing);
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitUntil(() -> true);
    }

    /** Taps a button of the dialog or bottom sheet showing now. */
    protected static void tapInSheet(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    private static PopupWindow lastBalloon;

    protected static boolean balloonShown() {
        return shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow() != lastBalloon;
    }

    /** The text of the next balloon (message or error) once it shows. */
    protected static String balloon() {
        waitUntil(DrawerJobsTestBase::balloonShown);
        lastBalloon = shadowOf(app()).getLatestPopupWindow();
        return String.join(" ", texts(lastBalloon.getContentView()));
    }

    protected static String string(int id) {
        return app().getString(id);
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Puts a file on the phone's storage and in its media store (audio with its length, or an image). */
    protected static File putOnPhone(String name, byte[] data, long durationMs) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), data);
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns._ID, DeviceMedia.rows.size() + 1);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        row.put(MediaStore.Audio.AudioColumns.DURATION, durationMs);
        row.put("kind", durationMs > 0 ? "audio" : "images");
        DeviceMedia.rows.add(row);
        return file;
    }

    /** The phone's media store: the rows of the files a test put on the phone. */
    public static class DeviceMedia extends ContentProvider {
        static final List<Map<String, Object>> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                if (uri.getPathSegments().contains(row.get("kind"))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
