/*
 * Exercises the search screen opened from the home toolbar. It covers results for a query, the
 * list of last searches and rerunning one of them, the all-results screen behind a section header,
 * the minimum query length, the no-network popup and the list of best artists. searchScreen opens
 * the screen through the action_search menu item and waits for the Popular section of
 * previous_list. input returns the query field that every step types into.
 */
package tele2.goodok.ru.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.UserContentRepository;
import tele2.goodok.ru.ui.DiscoverTestBase;
import tele2.goodok.ru.ui.activity.artist.ArtistActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.searchresult.SearchResultActivity;

/** Search from the home feed's toolbar; all results of a search, and the best artists. */
public class SearchTest extends DiscoverTestBase {

    @Test
    public void searchFindsMelodiesAndArtistsAndKeepsTheLastSearch() {
        SearchActivity search = searchScreen();
        // Two letters are enough to run a search.
        input(search).setText("ор");
        waitUntil(() -> texts(search.findViewById(R.id.list)).contains("Оркестр Полдень"));
        List<String> found = texts(search.findViewById(R.id.list));
        // found is passed as the assertion message, so a failure shows every text that was listed.
        assertTrue(found.toString(), found.containsAll(List.of("2 исполнителя", "Лунная дорога", "Оркестр Полдень", "2 мелодии", "Город не спит")));

        // Cleared, the screen lists the last searches; one of them runs again.
        input(search).setText("");
        waitUntil(() -> texts(search.findViewById(R.id.previous_list)).contains("ор"));
        // Row 0 of previous_list is the "Вы искали" header, so row 1 is the "ор" search that the
        // tap reruns.
        assertEquals("Вы искали", texts(search.findViewById(R.id.previous_list)).get(0));
        tapRow(search.findViewById(R.id.previous_list), 1);
        waitUntil(() -> texts(search.findViewById(R.id.list)).contains("Город не спит"));

        // The melodies' header lists all of them.
        tapRow(search.findViewById(R.id.list), 3);
        SearchResultActivity results = open(SearchResultActivity.class,
                a -> texts(a.findViewById(R.id.search_result_list)).contains("Дорога домой"));
        assertTrue(texts(results.findViewById(R.id.search_result_list)).contains("Город не спит"));
    }

    @Test
    public void searchNeedsTwoCharactersNotOnlyDotsAndANetwork() {
        SearchActivity search = searchScreen();
        input(search).setText("..");
        // Two dots are two characters but match nothing, so both "not found" rows are shown.
        waitUntil(() -> !texts(search.findViewById(R.id.list)).isEmpty());
        assertEquals(List.of("Мелодии не найдены", "Исполнители не найдены"), texts(search.findViewById(R.id.list)));
        // With a single letter the list is hidden entirely.
        input(search).setText("о");
        waitUntil(() -> true);
        assertEquals(View.GONE, search.findViewById(R.id.list).getVisibility());

        // With no active network, the next valid query must show the connection popup instead of
        // results.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        input(search).setText("ор");
        waitUntil(() -> shadowOf(app()).getLatestPopupWindow() != null);
        assertTrue(texts(shadowOf(app()).getLatestPopupWindow().getContentView()).contains("Плохое соединение с интернетом."));

        // None of them was searched, so none is kept.
        long start = System.currentTimeMillis();
        // The wait gives any save of a search time to land before the repository is read.
        waitUntil(() -> System.currentTimeMillis() - start > 2000);
        assertTrue(get(UserContentRepository.class).getPreviousSearch().blockingGet().isEmpty());
    }

    @Test
    public void allBestArtistsAreListedAndOpenTheirPages() {
        MainActivity main = home();
        main.findViewById(R.id.best_artist_all).performClick();
        SearchResultActivity results = open(SearchResultActivity.class,
                a -> texts(a.findViewById(R.id.search_result_list)).contains("Северный ветер"));
        // The tapped row's texts are kept so the artist page's name can be checked against them.
        List<String> row = tapRow(results.findViewById(R.id.search_result_list), 0);
        assertTrue(texts(results.findViewById(R.id.search_result_list)).contains("Лунная дорога"));
        ArtistActivity artist = open(ArtistActivity.class, a -> true);
        assertTrue(row.contains(((TextView) artist.findViewById(R.id.artist)).getText().toString()));
    }

    private static SearchActivity searchScreen() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_search);
        // The Popular row in previous_list shows that the screen has loaded its initial content.
        return open(SearchActivity.class, a -> texts(a.findViewById(R.id.previous_list)).contains("Популярное"));
    }

    private static EditText input(SearchActivity search) {
        return search.findViewById(R.id.search_input);
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }
}
