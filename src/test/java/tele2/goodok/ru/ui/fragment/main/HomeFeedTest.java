/*
 * Drives the main screen's home feed under Robolectric. Each test starts the feed through home(),
 * then taps a section row, a section title or the banner. It then reads the intent that the tap
 * started, through next or the shadow application, or the fragment it showed, and compares it with
 * the stub server's catalogue. The notification tests rely on MainActivity remembering within one
 * test that it already asked, so the second activity must be built after home() has asked.
 * tapFirst, chosen and title turn a started intent into an item title and compare it with the
 * tapped row's texts.
 */
package tele2.goodok.ru.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Artist;
import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.enums.GenreTag;
import tele2.goodok.ru.ui.DiscoverTestBase;
import tele2.goodok.ru.ui.activity.artist.ArtistActivity;
import tele2.goodok.ru.ui.activity.genre.GenreActivity;
import tele2.goodok.ru.ui.activity.genrelist.GenreListActivity;
import tele2.goodok.ru.ui.activity.gudokday.GudokDayActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.activity.searchresult.SearchResultActivity;
import tele2.goodok.ru.ui.activity.topsympathy.TopSympatyActivity;

/** The home feed's taps, its banner and the notification prompt on the home feed. */
public class HomeFeedTest extends DiscoverTestBase {

    @Test
    public void theHomeFeedAsksOnceForNotifications() {
        // POST_NOTIFICATIONS is never granted in this test, so only the remembered first request
        // can keep the second start from asking.
        MainActivity main = home();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Asked before: the next start of the main screen does not ask again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for rows in hot hits lets the second screen load its feed before the missing
        // request is checked; checking at once could pass before any request was due.
        waitUntil(() -> count(again.findViewById(R.id.hot_hits)) > 0);
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void theHomeFeedDoesNotAskForGrantedNotifications() {
        // Granting before home() means the permission check finds the permission held, so no
        // request is recorded.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = home();
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void eachTapOnTheHomeFeedOpensItsScreenWithTheServersItem() {
        MainActivity main = home();
        // The first row of each section, in the server's order, starts its screen with the item it shows.
        assertEquals("Утренний свет", tapFirst(main, R.id.hot_hits, PlayerActivity.class, i -> title(chosen(i))));
        // The first title in the hits section is kept, because the top-liked screen opened below
        // must list it.
        String liked = tapFirst(main, R.id.hits, PlayerActivity.class, i -> title(chosen(i)));
        assertEquals("Хиты дня", tapFirst(main, R.id.day_goodok, GudokDayActivity.class,
                i -> i.<Category>getParcelableExtra("category").getTitle()));
        assertEquals("Лунная дорога", tapFirst(main, R.id.best_artist, ArtistActivity.class,
                i -> i.<Artist>getParcelableExtra("artist").getTitle()));
        // The genre screen receives a tag number, which is mapped back to its string resource; the
        // first popular genre is expected to be PREMIUM.
        assertEquals(main.getString(GenreTag.PREMIUM.getStringRes()), tapFirst(main, R.id.popular_genres, GenreActivity.class,
                i -> main.getString(GenreTag.getResId(i.getIntExtra("tag", -1)))));

        // The sections' titles: top liked (the server's melodies with likes, most liked first), all genres, all best artists.
        main.findViewById(R.id.top_sympathy_title).performClick();
        List<MelodyMarketplace> top = next(TopSympatyActivity.class).getParcelableArrayListExtra(TopSympatyActivity.MELODIES);
        // The stub catalogue yields twelve liked melodies, and "Дорога домой" comes first.
        assertEquals(12, top.size());
        assertEquals("Дорога домой", title(top.get(0)));
        assertTrue(top.stream().anyMatch(m -> title(m).equals(liked)));
        main.findViewById(R.id.all_genres).performClick();
        next(GenreListActivity.class);
        main.findViewById(R.id.best_artist_all).performClick();
        assertEquals("artists", next(SearchResultActivity.class).getStringExtra("tele2.goodok.ru.activity.EXTRA_BEST_OF_THE_BEST"));
        main.findViewById(R.id.gudok_day).performClick();
        // The gudok of the day opens as a fragment inside MainActivity, not as a new activity, so
        // the test waits for its fragment tag.
        waitUntil(() -> gudokDayShown(main));
    }

    @Test
    public void theBannerOpensItsScreen() {
        // The permission is granted up front, so no notification request goes along with the feed
        // while the banner is checked.
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = home();
        waitUntil(() -> main.findViewById(R.id.main_interactive_banner).isShown());
        main.findViewById(R.id.main_interactive_banner).performClick();
        // The server's banners, one shown at random: melody 5006, artist 7, the gudok of the day.
        waitUntil(() -> gudokDayShown(main) || shadowOf(app()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(app()).getNextStartedActivity();
        // A null screen means the gudok-of-the-day banner was picked and its fragment is already
        // shown, so nothing more is checked. Any other started screen is checked as the artist
        // banner.
        if (screen != null && screen.getComponent().getClassName().equals(PlayerActivity.class.getName())) {
            assertEquals(5006, screen.getLongExtra("melody_id", 0));
        } else if (screen != null) {
            assertEquals(7, screen.<Artist>getParcelableExtra("artist").getId());
        }
    }

    /** Taps the section's first row: the screen it starts gets the item the row shows, which it returns. */
    private static String tapFirst(MainActivity main, int section, Class<? extends Activity> screen, Function<Intent, String> item) {
        // tapRow returns the texts of the tapped row. These must contain the item the started
        // screen received: for example, a row showing "Утренний свет" must start a player whose
        // chosen melody has that title.
        List<String> row = tapRow(main.findViewById(section), 0);
        String shown = item.apply(next(screen));
        assertTrue(row + " shows " + shown, row.contains(shown));
        return shown;
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static boolean gudokDayShown(MainActivity main) {
        // Looks the fragment up by the tag MainActivity adds it under; the result is null until
        // the gudok of the day is shown.
        return main.getSupportFragmentManager().findFragmentByTag("GudokDayFragment") != null;
    }

    private static MelodyMarketplace chosen(Intent player) {
        ArrayList<MelodyMarketplace> list = player.getParcelableArrayListExtra("list");
        assertNotNull(list);
        // The player receives the whole list plus an index into it. A missing "melody" extra gives
        // -1, and get then throws.
        return list.get(player.getIntExtra("melody", -1));
    }

    private static String title(MelodyMarketplace melody) {
        return melody.getMelody().getTitle();
    }
}
