/*
 * Opens genre pages from the home feed's hot hits, from the genre catalogue in the drawer and from
 * the feed's "all genres" list. It checks the row counts and titles the server returns, and that
 * the sort menu reorders the melodies. Every open waits on a row count before asserting, because
 * lists fill asynchronously.
 */
package tele2.goodok.ru.ui.activity.genre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.DiscoverTestBase;
import tele2.goodok.ru.ui.activity.genrelist.GenreListActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.fragment.genres.GenresFragment;

/** The genre page and its sorting; the genre catalogue from the drawer and from "all genres". */
public class GenreTest extends DiscoverTestBase {

    @Test
    public void theHotHitsPageListsTheServersMelodiesAndSortsThemByTitle() {
        MainActivity main = home();
        main.findViewById(R.id.hot_hits_title).performClick();
        // Ten rows, with the first title in the order the server sends.
        GenreActivity genre = open(GenreActivity.class, a -> count(a.findViewById(R.id.melodies)) == 10);
        assertEquals("Утренний свет", firstRow(genre));

        shadowOf(genre).clickMenuItem(R.id.action_sort);
        Dialog menu = ShadowDialog.getLatestDialog();
        // Each option's label is the first text under its parent view; the three are compared in
        // menu order.
        assertEquals(List.of("По названию", "По исполнителю", "По популярности"), List.of(texts(menu.findViewById(R.id.parent1)).get(0),
                texts(menu.findViewById(R.id.parent2)).get(0), texts(menu.findViewById(R.id.parent3)).get(0)));
        menu.findViewById(R.id.parent1).performClick();
        // Sorting by title changes the first row; the wait checks both the count and the new first
        // title, because the list rebinds asynchronously.
        waitUntil(() -> count(genre.findViewById(R.id.melodies)) == 10 && "Ветер перемен".equals(firstRow(genre)));
    }

    @Test
    public void theGenreCatalogueOpensAGenresPage() {
        MainActivity main = home();
        main.findViewById(R.id.genres).performClick();
        // The catalogue opens as a fragment inside main and is ready once thirteen genres are
        // bound.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(GenresFragment.TAG) != null
                && count(main.findViewById(R.id.list)) == 13);
        List<String> rap = tapRow(main.findViewById(R.id.list), 5);
        assertEquals(List.of("Рэп"), rap);
        // The tapped genre opens with three melodies, which the next assertion checks by title.
        GenreActivity genre = open(GenreActivity.class, a -> count(a.findViewById(R.id.melodies)) == 3);
        assertTrue(texts(genre.findViewById(R.id.melodies)).containsAll(List.of("Дорога домой", "Ночной трамвай", "Район")));

        // Back to the home feed through the drawer, and its "all genres".
        main.findViewById(R.id.recommended).performClick();
        // The lookup repeats until the home feed with its all_genres control is back in place.
        waitUntil(() -> main.findViewById(R.id.all_genres) != null);
        main.findViewById(R.id.all_genres).performClick();
        GenreListActivity list = open(GenreListActivity.class, a -> count(a.findViewById(R.id.list)) == 13);
        tapRow(list.findViewById(R.id.list), 1);
        // The tapped catalogue row starts GenreActivity with that genre's id in TAG_ID; the -1
        // default fails the test if the extra is missing.
        assertEquals(18, next(GenreActivity.class).getIntExtra(GenreActivity.TAG_ID, -1));
    }

    /**
     * Returns null while the first row is not yet bound, so waitUntil can poll without a
     * NullPointerException.
     */
    private static String firstRow(GenreActivity genre) {
        RecyclerView melodies = genre.findViewById(R.id.melodies);
        return melodies.findViewHolderForAdapterPosition(0) == null ? null
                : texts(melodies.findViewHolderForAdapterPosition(0).itemView).get(0);
    }
}
