/*
 * Opens the top-liked screen from the home feed, checks that the server's liked melodies appear in
 * the order given by TOP_LIKED, and opens the player from one of them. rows scrolls to every
 * position and collects each row's texts, so rows that are off screen are read too. The test then
 * finds the row holding "Утренний свет", taps it, and expects the player to show that title.
 */
package tele2.goodok.ru.ui.activity.topsympathy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.DiscoverTestBase;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;

/** The top liked list from the home feed. */
public class TopSympathyTest extends DiscoverTestBase {

    /** The server's melodies with likes (catalogue.json), most liked first. */
    private static final List<String> TOP_LIKED = List.of("Дорога домой", "Утренний свет", "Город не спит", "Весенний вальс",
            "Ночной трамвай", "Лунная соната в джазе", "Серебро луны", "Тёплый дождь", "Район", "Два берега", "Позвони мне",
            "Последний поезд");

    @Test
    public void theTopLikedListShowsTheServersMelodiesAndPlaysOne() {
        MainActivity main = home();
        main.findViewById(R.id.top_sympathy_title).performClick();
        TopSympatyActivity top = open(TopSympatyActivity.class, a -> count(a.findViewById(R.id.list)) == TOP_LIKED.size());
        RecyclerView list = top.findViewById(R.id.list);
        // Only texts that are TOP_LIKED titles are kept, so artists and other row texts do not
        // matter, while the order of the titles must match.
        waitUntil(() -> rows(list).stream().flatMap(List::stream).filter(TOP_LIKED::contains).toList().equals(TOP_LIKED));

        List<List<String>> rows = rows(list);
        int position = 0;
        // If no row holds the title, get throws once position runs past the end, and the test
        // fails.
        while (!rows.get(position).contains("Утренний свет")) {
            position++;
        }
        // The row is scrolled into view first so that tapRow finds a laid-out view at that
        // position.
        list.scrollToPosition(position);
        tapRow(list, position);
        PlayerActivity player = open(PlayerActivity.class, a -> true);
        assertEquals("Утренний свет", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }

    /** The texts of each row, each position scrolled to and laid out as the device does (none while it is not). */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            list.scrollToPosition(i);
            // Idling 50 ms lets the layout bind the holder for the position just scrolled to; a
            // holder that is still null adds an empty list.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? List.of() : texts(holder.itemView));
        }
        return rows;
    }
}
