package tele2.goodok.ru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.splash.SplashActivity;

/**
 * The app's start as a phone does it, from the launcher activity, against stubs/server. Also README's
 * start command, which prints what the main screen shows.
 */
public class AppStartTest extends AppTestBase {

    private static final int[] FEED_SECTIONS = {R.id.hot_hits, R.id.hits, R.id.day_goodok, R.id.best_artist, R.id.popular_genres};

    /**
     * Plays the device's part until the condition holds: the main looper runs (and lays out what
     * changed) while io threads get the server's answers.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Launches the launcher activity and follows the splash to the main screen. */
    public static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A first start shows the welcome pager: a person pages on with Next and leaves it with Skip. */
    public static void passWelcomePager(MainActivity main) {
        waitUntil(() -> true);
        while (main.findViewById(R.id.tutorial_screen).getVisibility() == View.VISIBLE) {
            View skip = main.findViewById(R.id.skip_btn);
            (skip.getVisibility() == View.VISIBLE ? skip : main.findViewById(R.id.next_btn)).performClick();
            waitUntil(() -> true);
        }
    }

    @Test
    public void splashHandsOverToTheMainScreenWithTheHomeFeedFromTheServer() {
        MainActivity main = startApp();
        passWelcomePager(main);
        waitUntil(() -> texts(main.findViewById(R.id.hot_hits)).contains("Утренний свет") && itemCount(main, R.id.best_artist) > 0);

        System.out.println("Screen: " + main.getClass().getSimpleName());
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        waitUntil(() -> main.findViewById(R.id.navigation_drawer).isShown());
        System.out.println("Drawer: " + texts(main.findViewById(R.id.navigation_drawer)));
        for (int section : FEED_SECTIONS) {
            System.out.println(main.getResources().getResourceEntryName(section) + ": "
                    + texts(main.findViewById(section)));
        }
        assertTrue(texts(main.findViewById(R.id.hot_hits)).contains("Утренний свет"));
    }

    private static int itemCount(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts a person sees under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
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
}
