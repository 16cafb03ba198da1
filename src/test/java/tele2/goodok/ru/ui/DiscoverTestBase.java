package tele2.goodok.ru.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;

import java.util.List;

import tele2.goodok.ru.AppStartTest;
import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.main.MainActivity;

/** The discover jobs (home feed, search, genres, artists, player) start from the home feed. */
public abstract class DiscoverTestBase extends AppTestBase {

    /** The app started to its home feed, its sections filled from the server. */
    protected static MainActivity home() {
        MainActivity main = AppStartTest.startApp();
        AppStartTest.passWelcomePager(main);
        waitUntil(() -> count(main.findViewById(R.id.hot_hits)) > 0 && count(main.findViewById(R.id.hits)) > 0
                && count(main.findViewById(R.id.day_goodok)) > 0 && count(main.findViewById(R.id.best_artist)) > 0
                && count(main.findViewById(R.id.popular_genres)) > 0);
        return main;
    }

    protected static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the row at the position (its first view that takes taps); returns the row's texts. */
    protected static List<String> tapRow(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        clickable(row).performClick();
        return texts(row);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The next activity the app started, of the given class (the system's permission prompt aside). */
    protected static Intent next(Class<? extends Activity> type) {
        Application app = ApplicationProvider.getApplicationContext();
        Intent next;
        do {
            waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            next = shadowOf(app).getNextStartedActivity();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        assertEquals(type.getName(), next.getComponent() == null ? next.toString() : next.getComponent().getClassName());
        return next;
    }

    /** Follows the app to the next activity it started and runs it until the condition holds. */
    protected static <T extends Activity> T open(Class<T> type, java.util.function.Predicate<T> until) {
        T activity = Robolectric.buildActivity(type, next(type)).setup().get();
        waitUntil(() -> until.test(activity));
        return activity;
    }

    /** The texts a person sees under the view. */
    protected static List<String> texts(View view) {
        return AppStartTest.texts(view);
    }
}
