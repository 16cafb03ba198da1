package tele2.goodok.ru.ui.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.UserProfileRepository;
import tele2.goodok.ru.ui.DiscoverTestBase;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.view.CircleProgress;

/** B8: a melody's preview in the player; B9: a push's melody link. */
public class PlayerTest extends DiscoverTestBase {

    @Test
    public void aPushsMelodyLinkOpensThePlayerWithoutBuying() {
        signedIn();
        PlayerActivity player = pushed("2/5006");
        waitUntil(() -> "Дорога домой".equals(title(player)));
        long start = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - start > 2000);
        assertTrue(server.melodies(MSISDN).isEmpty());
    }

    @Test
    public void aPushsBuyLinkBuysTheMelody() {
        signedIn();
        PlayerActivity player = pushed("2/buy/5006");
        waitUntil(() -> server.melodies(MSISDN).contains(700006L));
        assertEquals("Дорога домой", title(player));
    }

    /** A slow drag of a bit more than one item to the left, held still before letting go. */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() - 10f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x - Math.min(i, 10) * 25, y, 0));
            System.out.println("CAROUSEL move state=" + ((RecyclerView) view).getScrollState() + " off=" + org.robolectric.util.ReflectionHelpers.getField(((com.jackandphantom.carouselrecyclerview.CarouselRecyclerview) view).getCarouselLayoutManager(), "mOffsetAll"));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, x - 250, y, 0));
    }

    private void signedIn() {
        signIn(MSISDN);
        get(UserProfileRepository.class).loadAuthInfo().blockingGet();
    }

    /** MainActivity as a push opens it, and the player it opens. */
    private static PlayerActivity pushed(String payload) {
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra(".extra.payload", payload);
        Robolectric.buildActivity(MainActivity.class, push).setup();
        return open(PlayerActivity.class, a -> true);
    }

    private static String title(PlayerActivity player) {
        return ((TextView) player.findViewById(R.id.title)).getText().toString();
    }

    private static boolean showsIcon(PlayerActivity player, int icon) {
        ImageView toggle = player.findViewById(R.id.test);
        return toggle.getDrawable().getConstantState().equals(ContextCompat.getDrawable(player, icon).getConstantState());
    }

    /** The fraction of the progress ring drawn. */
    private static float progress(PlayerActivity player) {
        try {
            Field progress = CircleProgress.class.getDeclaredField("progress");
            progress.setAccessible(true);
            return progress.getFloat(player.findViewById(R.id.player_bar));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
