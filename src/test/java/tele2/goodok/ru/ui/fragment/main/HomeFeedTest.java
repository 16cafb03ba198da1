package tele2.goodok.ru.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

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

/** B1: the home feed's taps; A8: the notification prompt on the home feed. */
public class HomeFeedTest extends DiscoverTestBase {

    @Test
    public void theHomeFeedAsksOnceForNotifications() {
        MainActivity main = home();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Asked before: the next start of the main screen does not ask again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> count(again.findViewById(R.id.hot_hits)) > 0);
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void theHomeFeedDoesNotAskForGrantedNotifications() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = home();
        assertNull(shadowOf(main).getLastRequestedPermission());
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static boolean gudokDayShown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("GudokDayFragment") != null;
    }

    private static MelodyMarketplace chosen(Intent player) {
        ArrayList<MelodyMarketplace> list = player.getParcelableArrayListExtra("list");
        assertNotNull(list);
        return list.get(player.getIntExtra("melody", -1));
    }

    private static String title(MelodyMarketplace melody) {
        return melody.getMelody().getTitle();
    }
}
