package tele2.goodok.ru.ui.getgudok;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.passWelcomePager;
import static tele2.goodok.ru.AppStartTest.startApp;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.UserProfileRepository;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;

/** Steps a person takes in the get-a-gudok jobs: the drawer, lists, sheets, started screens and their messages. */
public abstract class GetGudokTestBase extends AppTestBase {

    /** What a finished sign-in leaves: the token and the number the server verified for it. */
    protected void signedIn() {
        signIn(MSISDN);
        get(UserProfileRepository.class).loadAuthInfo().blockingGet();
    }

    protected MainActivity startSignedIn() {
        signedIn();
        return start();
    }

    protected static MainActivity start() {
        MainActivity main = startApp();
        passWelcomePager(main);
        return main;
    }

    protected static void openDrawerItem(MainActivity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitUntil(() -> main.findViewById(id).isShown());
        main.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /** Taps the first row of the list that shows the text, once the list shows it. */
    protected static void tapItem(Activity activity, int listId, String text) {
        View[] item = new View[1];
        waitUntil(() -> (item[0] = findItem(activity.findViewById(listId), text)) != null);
        item[0].performClick();
        waitUntil(() -> true);
    }

    /** Scrolls through the list (each position laid out as the device does) to the row that shows the text. */
    private static View findItem(RecyclerView list, String text) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    protected static PlayerActivity openPlayer(MainActivity main, String title) {
        tapItem(main, R.id.hot_hits, title);
        return next(main, PlayerActivity.class);
    }

    /** The next screen the activity (or its fragments) started, skipping the system's permission prompts. */
    protected static Intent nextIntent(Activity from) {
        while (true) {
            waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent.getComponent() != null) {
                return intent;
            }
        }
    }

    /** The next screen the activity started, created as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A started screen finished: its result goes back to the screen that started it. */
    protected static void returnResult(Activity finished, Activity to) {
        waitUntil(finished::isFinishing);
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        waitUntil(() -> true);
    }

    /** Taps an option of the dialog or bottom sheet showing now. */
    protected static void tapInDialog(int id) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    /** Waits until a balloon (message or error) shows the text. */
    protected static void assertBalloon(int message) {
        String expected = string(message);
        long end = System.currentTimeMillis() + 10_000;
        waitUntil(() -> balloon().equals(expected) || System.currentTimeMillis() > end);
        assertEquals(expected, balloon());
    }

    private static String balloon() {
        ShadowApplication app = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext());
        PopupWindow popup = app.getLatestPopupWindow();
        return popup == null ? "" : String.join(" ", texts(popup.getContentView()));
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String string(int id) {
        return ApplicationProvider.getApplicationContext().getString(id);
    }
}
