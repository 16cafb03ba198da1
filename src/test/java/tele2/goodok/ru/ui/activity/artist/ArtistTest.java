/*
 * Taps the first best-artist row on the home feed and waits until ArtistActivity shows five
 * melodies. It checks that the artist title matches the tapped row and lists the expected titles.
 * It then taps the second melody and checks that the intent started for PlayerActivity carries a
 * list whose entry at the "melody" index has the tapped row's title.
 */
package tele2.goodok.ru.ui.activity.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.ui.DiscoverTestBase;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;

/** An artist's page from the home feed's best artists. */
public class ArtistTest extends DiscoverTestBase {

    @Test
    public void theArtistsPageListsTheirMelodiesAndPlaysOne() {
        MainActivity main = home();
        List<String> best = tapRow(main.findViewById(R.id.best_artist), 0);
        // open polls the predicate, so the assertions below run only after all five melody rows
        // are bound.
        ArtistActivity artist = open(ArtistActivity.class, a -> count(a.findViewById(R.id.melodies)) == 5);
        assertEquals("Лунная дорога", ((TextView) artist.findViewById(R.id.artist)).getText().toString());
        assertEquals("Лунная дорога", best.get(0));
        assertTrue(texts(artist.findViewById(R.id.melodies)).containsAll(
                List.of("Дорога домой", "Ночной трамвай", "Серебро луны", "Два берега", "Последний поезд")));

        // tapRow returns the tapped row's texts, which the last assertion matches against the
        // title the player receives.
        List<String> row = tapRow(artist.findViewById(R.id.melodies), 1);
        Intent player = next(PlayerActivity.class);
        List<MelodyMarketplace> list = player.getParcelableArrayListExtra("list");
        // The "melody" extra defaults to -1 when absent, so list.get would throw and fail the test
        // instead of passing silently.
        assertTrue(row.contains(list.get(player.getIntExtra("melody", -1)).getMelody().getTitle()));
    }
}
