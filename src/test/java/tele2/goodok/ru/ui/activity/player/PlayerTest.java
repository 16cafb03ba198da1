/*
 * Checks the player screen when it is reached from the home feed, from a genre and from push
 * payloads, using DiscoverTestBase's home, tapRow, open and count helpers. The playback test
 * registers media info for the demo MP3s so that ShadowMediaPlayer can prepare them. It then reads
 * the progress ring's private field by reflection to see playback advance and stop. The push tests
 * build MainActivity with an .extra.payload string and read the player it opens. The melody link
 * must leave the server's purchases empty, and the buy link must add melody 700006.
 */
package tele2.goodok.ru.ui.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Stream;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.UserProfileRepository;
import tele2.goodok.ru.ui.DiscoverTestBase;
import tele2.goodok.ru.ui.activity.aboutservice.AboutServiceActivity;
import tele2.goodok.ru.ui.activity.genre.GenreActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.fragment.genres.GenresFragment;
import tele2.goodok.ru.view.CircleProgress;

/** A melody's preview in the player; a push's links. */
public class PlayerTest extends DiscoverTestBase {

    @Test
    public void thePlayerPlaysPausesAndMovesToTheNextMelody() {
        MainActivity main = home();
        // The device's part: the server's demo MP3s, 30 s each.
        for (int id = 3001; id <= 3013; id++) {
            // Each id from 3001 to 3013 maps to a 30 000 ms clip with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://melody-content.example/melody/demo_mp3/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
        // tapRow returns the texts of the tapped row, and the first of them is the title the
        // player must show.
        List<String> hit = tapRow(main.findViewById(R.id.hot_hits), 0);
        PlayerActivity player = open(PlayerActivity.class, a -> true);
        // open with a -> true accepts the first PlayerActivity that was started.
        assertEquals(hit.get(0), title(player));

        player.findViewById(R.id.toggle_melody).performClick();
        // 0.02 of the ring is 0.6 s of a 30 s clip, so this waits until playback has really moved.
        waitUntil(() -> progress(player) > 0.02f);
        assertTrue(showsIcon(player, R.drawable.btn_pause_black));

        player.findViewById(R.id.toggle_melody).performClick();
        // The value is taken right after the pause tap; after a second of real time it must be
        // exactly the same, which is why the delta is 0.
        float paused = progress(player);
        long start = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - start > 1000);
        assertEquals(paused, progress(player), 0f);
        assertTrue(showsIcon(player, R.drawable.play));

        // The carousel moves to the next melody, which the player then shows.
        ((RecyclerView) player.findViewById(R.id.recycler)).scrollToPosition(1);
        // The wait's condition is already true, so the step only lets work queued by the scroll
        // run before the title is read.
        waitUntil(() -> true);
        assertEquals("Город не спит", title(player));
    }

    @Test
    public void aGenreOfTwoMelodiesShowsBothInThePlayer() {
        MainActivity main = home();
        main.findViewById(R.id.genres).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(GenresFragment.TAG) != null
                && count(main.findViewById(R.id.list)) == 13);
        assertEquals(List.of("Премиум"), tapRow(main.findViewById(R.id.list), 0));
        // The genre screen is accepted only when its melodies list holds 2 items.
        GenreActivity genre = open(GenreActivity.class, a -> count(a.findViewById(R.id.melodies)) == 2);
        tapRow(genre.findViewById(R.id.melodies), 0);
        PlayerActivity player = open(PlayerActivity.class, a -> true);
        long start = System.currentTimeMillis();
        waitUntil(() -> System.currentTimeMillis() - start > 2000); // the melodies' images arrive
        String first = title(player);

        ((RecyclerView) player.findViewById(R.id.recycler)).scrollToPosition(1);
        waitUntil(() -> true);
        // The two titles are sorted, so the assertion does not depend on which melody the carousel
        // shows first.
        assertEquals(List.of("Весенний вальс", "Лунная соната в джазе"), Stream.of(first, title(player)).sorted().toList());
    }

    @Test
    public void aPushsMelodyLinkOpensThePlayerWithoutBuying() {
        signedIn();
        // This payload is the melody link, without the buy segment that the next test uses.
        PlayerActivity player = pushed("2/5006");
        waitUntil(() -> "Дорога домой".equals(title(player)));
        long start = System.currentTimeMillis();
        // Two seconds of real time give any purchase a chance to reach the server before its list
        // is checked for emptiness.
        waitUntil(() -> System.currentTimeMillis() - start > 2000);
        assertTrue(server.melodies(MSISDN).isEmpty());
    }

    @Test
    public void aPushsBuyLinkBuysTheMelody() {
        signedIn();
        PlayerActivity player = pushed("2/buy/5006");
        // The buy payload is complete only once the server lists melody 700006 for the subscriber.
        waitUntil(() -> server.melodies(MSISDN).contains(700006L));
        assertEquals("Дорога домой", title(player));
    }

    @Test
    public void aPushsAboutLinkOpensTheServiceDescription() {
        // Payload "1" leads to the about-service screen, which is accepted once it shows the MO
        // region's name.
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra(".extra.payload", "1");
        Robolectric.buildActivity(MainActivity.class, push).setup();
        open(AboutServiceActivity.class, about -> about.getString(R.string.region_MO)
                .equals(((TextView) about.findViewById(R.id.your_region)).getText().toString()));
    }

    private void signedIn() {
        // Signs in, then blocks on loadAuthInfo so the profile is loaded before any push is
        // opened.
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
        // The play/pause image carries the id test.
        ImageView toggle = player.findViewById(R.id.test);
        // Compares constant states rather than Drawable objects, because each getDrawable call
        // returns a new Drawable.
        return toggle.getDrawable().getConstantState().equals(ContextCompat.getDrawable(player, icon).getConstantState());
    }

    /** The fraction of the progress ring drawn. */
    private static float progress(PlayerActivity player) {
        try {
            // Reads CircleProgress's private float field progress; a missing field fails the test
            // as an AssertionError.
            Field progress = CircleProgress.class.getDeclaredField("progress");
            progress.setAccessible(true);
            return progress.getFloat(player.findViewById(R.id.player_bar));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
