/*
 * Drives the copy-melody screen end to end against the inherited stub `server`. The `copyFrom`
 * helper types a phone number and presses copy. One test copies a friend's melody and follows it
 * through the player to a purchase. The other feeds four unusable numbers in turn and expects a
 * distinct balloon for each. Screen starts, dialogs and balloons come from the waiting helpers of
 * GetGudokTestBase, so each step proceeds only once the asynchronous result is visible.
 */
package tele2.goodok.ru.ui.getgudok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import stubs.server.StubServer.Service;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.UserProfileRepository;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.activity.setupgudokplus.SetupGudokPlusActivity;
import tele2.goodok.ru.view.Tele2EditTextNew;

/** Copying melodies from another subscriber. */
public class CopyMelodyJobsTest extends GetGudokTestBase {

    /** A subscriber of the catalogue with the gudok on and three melodies in the playlist. */
    private static final String FRIEND = "79007654321";

    private static void copyFrom(MainActivity main, String number) {
        ((Tele2EditTextNew) main.findViewById(R.id.input_phone_view)).setText(number);
        main.findViewById(R.id.copy_button).performClick();
    }

    @Test
    public void copyAMelodyOfAFriendAndBuyIt() {
        MainActivity main = startSignedIn();
        openDrawerItem(main, R.id.copy_melody);
        copyFrom(main, FRIEND);
        tapItem(main, R.id.list, "Дорога домой");
        // The subscriber's own gudok is still off here, so the later `isActive` check shows that
        // buying the copied melody switched it on.
        assertFalse(get(UserProfileRepository.class).getRbtStatus(MSISDN, false).blockingGet());

        PlayerActivity player = next(main, PlayerActivity.class);
        player.findViewById(R.id.set_button).performClick();
        // Choosing for_friend fills the playlist read with `false`, the one checked together with
        // Service.GUDOK. The for_self case in GudokOptionsJobsTest pairs `true` with REVERSE
        // instead.
        tapInDialog(R.id.for_friend);
        next(player, SetupGudokPlusActivity.class);
        assertEquals(List.of(700006L), server.playlist(MSISDN, false));
        assertTrue(server.isActive(MSISDN, Service.GUDOK));
    }

    @Test
    public void copyRefusesBlankOwnInactiveAndEmptyNumbers() {
        // Only this number gets its gudok on, so the last case differs from the third by being
        // active.
        server.setActive("79005550001", Service.GUDOK, true);
        MainActivity main = startSignedIn();
        openDrawerItem(main, R.id.copy_melody);

        // The same field is overwritten on each call. Because each expected message differs,
        // `assertBalloon` (polling the latest popup for up to 10 s) cannot pass on the previous
        // balloon.
        copyFrom(main, "");
        assertBalloon(R.string.alert_wrong_number);
        copyFrom(main, MSISDN);
        assertBalloon(R.string.alert_wrong_number_self);
        copyFrom(main, "79005550000");
        assertBalloon(R.string.only_for_tele2);
        copyFrom(main, "79005550001");
        assertBalloon(R.string.melody_not_available);
    }
}
