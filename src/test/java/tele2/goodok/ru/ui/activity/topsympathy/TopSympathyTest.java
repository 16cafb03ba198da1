package tele2.goodok.ru.ui.activity.topsympathy;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.ui.DiscoverTestBase;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;

/** B7: the top liked list from the home feed. */
public class TopSympathyTest extends DiscoverTestBase {

    @Test
    public void theTopLikedListShowsTheServersMelodiesAndPlaysOne() {
        MainActivity main = home();
        main.findViewById(R.id.top_sympathy_title).performClick();
        TopSympatyActivity top = open(TopSympatyActivity.class, a -> count(a.findViewById(R.id.list)) == 12);
        assertTrue(texts(top.findViewById(R.id.list)).containsAll(List.of("Дорога домой", "Утренний свет")));

        List<String> row = tapRow(top.findViewById(R.id.list), 0);
        Intent player = next(PlayerActivity.class);
        List<MelodyMarketplace> list = player.getParcelableArrayListExtra("list");
        assertTrue(row.contains(list.get(player.getIntExtra("melody", -1)).getMelody().getTitle()));
    }
}
