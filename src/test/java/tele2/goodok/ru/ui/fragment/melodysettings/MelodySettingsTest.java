/*
 * Exercises the gudok-for-friends tab of melody settings against the stub server. Each tap on a
 * row is checked by polling the server's melodies and its two playlists, which are picked by the
 * boolean passed to playlist. The steps build on each other: deletions shift the rows, so later
 * row indexes refer to the melodies left after earlier steps.
 */
package tele2.goodok.ru.ui.fragment.melodysettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.fragment.melodysettings.gudokforfriends.GudokForFriendsFragment;

/** "My melodies" from the drawer. */
public class MelodySettingsTest extends MyGudokTestBase {

    @Test
    public void myMelodiesAreSwitchedInAndOutOfThePlaylistsDeletedWithUndoAndPreviewed() throws InterruptedException {
        GudokForFriendsFragment friends = openMelodySettings(GudokForFriendsFragment.class);
        RecyclerView list = friends.getView().findViewById(R.id.list);
        // The owner is seeded with three melodies, one row each.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Snapshot of the server's order, used to name melodies after the rows move.
        List<Long> ids = server.melodies(OWNER);

        row(list, 0).findViewById(R.id.rbt).performClick();
        // Switching row 0 out leaves two melodies in the false playlist.
        waitUntil(() -> server.playlist(OWNER, false).size() == 2);
        row(list, 0).findViewById(R.id.rft).performClick();
        waitUntil(() -> server.playlist(OWNER, true).size() == 1);

        row(list, 1).findViewById(R.id.trash).performClick();
        waitUntil(() -> true);
        friends.getActivity().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitUntil(() -> row(list, 1) != null);
        // Sleeps past the undo delay, so a deletion that the undo had not cancelled would have
        // reached the server before the comparison.
        Thread.sleep(2500);
        assertEquals(ids, server.melodies(OWNER));
        row(list, 1).findViewById(R.id.trash).performClick();
        waitUntil(() -> server.melodies(OWNER).size() == 2);
        // With the middle melody gone, the first is left only in the true playlist and the last
        // only in the false one.
        assertEquals(List.of(ids.get(0), ids.get(2)), server.melodies(OWNER));
        assertEquals(List.of(ids.get(2)), server.playlist(OWNER, false));
        assertEquals(List.of(ids.get(0)), server.playlist(OWNER, true));

        // Gives every preview a 30,000 ms length and a 10 ms preparation delay, so the preview
        // player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 10));
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        // The deleted melody no longer counts as active: the playlist's only melody stays on.
        row(list, 1).findViewById(R.id.rbt).performClick();
        // Row 1 now holds the only melody of the false playlist, so switching it out is refused
        // with a balloon and the playlist is unchanged.
        waitUntil(() -> shadowOf(friends.getActivity().getApplication()).getLatestPopupWindow() != null
                && balloon().equals(friends.getString(R.string.last_gudok_melody)));
        assertEquals(List.of(ids.get(2)), server.playlist(OWNER, false));
        row(list, 1).findViewById(R.id.progress_layout).performClick();
        // The pause drawable on the toggle shows that the preview is playing.
        waitUntil(() -> shadowOf(((ImageView) row(list, 1).findViewById(R.id.toggle_button)).getDrawable())
                .getCreatedFromResId() == R.drawable.btn_pause_black);

        // The server refuses to delete the last melody of the playlist after the undo delay: its row stays.
        row(list, 1).findViewById(R.id.trash).performClick();
        waitUntil(() -> shadowOf(friends.getActivity().getApplication()).getLatestPopupWindow() != null
                && balloon().equals(friends.getString(R.string.cant_deactivate_last_melody)));
        waitUntil(() -> row(list, 1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, server.melodies(OWNER).size());
    }
}
