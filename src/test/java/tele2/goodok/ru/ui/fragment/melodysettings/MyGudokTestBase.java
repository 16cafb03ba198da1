package tele2.goodok.ru.ui.fragment.melodysettings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.passWelcomePager;
import static tele2.goodok.ru.AppStartTest.startApp;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.UserProfileRepository;
import tele2.goodok.ru.ui.activity.main.MainActivity;

/** The jobs of "My melodies": the seeded subscriber, signed in, on the melody settings screen. */
public abstract class MyGudokTestBase extends AppTestBase {

    /** Seeded in catalogue.json: region MO, gudok on, three melodies in the gudok playlist. */
    protected static final String OWNER = "79007654321";

    /**
     * The phone's contacts (ContactsContract's provider, registered with Robolectric): Vera, contact 1,
     * number +7 916 555-44-33; keeps the custom ringtones set on contacts.
     */
    public static class DeviceContacts extends ContentProvider {
        public final Map<String, String> ringtones = new HashMap<>();

        public static DeviceContacts install() {
            return Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(phones ? new String[]{"contact_id", "data1"} : new String[]{"_id", "display_name", "custom_ringtone"});
            if (args == null || "1".equals(args[0])) {
                cursor.addRow(phones ? new Object[]{1, "+7 916 555-44-33"} : new Object[]{1, "Vera", ringtones.get("1")});
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            ringtones.put(args[0], values.getAsString("custom_ringtone"));
            return 1;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /** The media store's copies of the first audio entries the app inserts (Robolectric's resolver numbers them 1, 2, ...). */
    protected static List<ByteArrayOutputStream> mediaStoreFiles(int count) {
        List<ByteArrayOutputStream> files = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            files.add(new ByteArrayOutputStream());
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                    .registerOutputStream(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + i), files.get(i - 1));
        }
        return files;
    }

    /** A finished sign-in: AppAuth's token, then the number and flag the app keeps after verifying it. */
    protected void signInAs(String msisdn) {
        signIn(msisdn);
        get(UserProfileRepository.class).loadAuthInfo().blockingGet();
    }

    /** Starts the app signed in as OWNER, opens "melody settings" from the drawer and returns its tab of the given type. */
    protected <T extends Fragment> T openMelodySettings(Class<T> tab) {
        signInAs(OWNER);
        MainActivity main = startApp();
        passWelcomePager(main);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitUntil(() -> main.findViewById(R.id.navigation_drawer).isShown());
        assertTrue(main.findViewById(R.id.melody_settings).isShown());
        main.findViewById(R.id.melody_settings).performClick();
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            Fragment settings = main.getSupportFragmentManager().findFragmentByTag("MelodySettingsFragment");
            for (Fragment f : settings.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return tab.cast(found[0]);
    }

    /** Waits until an activity of the type is started for a result, passing over other started ones. */
    protected static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<? extends Activity> type) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() != null && type.getName().equals(next.intent.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The dialog fragment the activity shows last. */
    protected static DialogFragment shownDialog(FragmentActivity activity) {
        DialogFragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) shown = (DialogFragment) f;
        }
        return shown;
    }

    /** Taps the field, types the time into the time picker it opens and accepts it. */
    protected static void pickTime(FragmentActivity activity, int field, int hours, int minutes) {
        activity.findViewById(field).performClick();
        waitUntil(() -> true);
        Dialog dialog = shownDialog(activity).getDialog();
        ((EditText) dialog.findViewById(R.id.hours)).setText(String.valueOf(hours));
        ((EditText) dialog.findViewById(R.id.minutes)).setText(String.valueOf(minutes));
        dialog.findViewById(R.id.accept_button).performClick();
        waitUntil(() -> true);
    }

    /** Taps the field, sets the date picker it opens to the day and accepts it. */
    protected static void pickDate(FragmentActivity activity, int field, Calendar day) {
        activity.findViewById(field).performClick();
        waitUntil(() -> true);
        DatePickerDialog dialog = (DatePickerDialog) shownDialog(activity).getDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /** The text of the message balloon shown last. */
    protected static String balloon() {
        return String.join(" ", texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()));
    }

    /** The texts under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
