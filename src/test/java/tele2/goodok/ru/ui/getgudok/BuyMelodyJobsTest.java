/*
 * Robolectric tests of buying a melody from PlayerActivity, built on GetGudokTestBase helpers that
 * start the app, open the player, follow started activities, tap dialog options, return results
 * and check balloons. Each test sets up the stub server for MSISDN (balance, region, active
 * services, earlier purchases), taps set in the player and picks who the melody is for in the
 * sheet. It then follows the activity that starts next and checks the server's purchased melodies,
 * playlists, services and balance. In these tests, playlist(MSISDN, false) is the callers'
 * playlist that goes with GUDOK, and playlist(MSISDN, true) is the one that goes with REVERSE.
 */
package tele2.goodok.ru.ui.getgudok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.server.StubServer.Service;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.network.RbtNetworkDatasource;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.activity.setupgudokplus.SetupGudokPlusActivity;
import tele2.goodok.ru.ui.activity.setuprbtmelody.SetupRBTMelodyActivity;

/** Buying a melody from the player: for callers, as my reverse gudok, the Gudok Plus bundle. */
public class BuyMelodyJobsTest extends GetGudokTestBase {

    /**
     * The melody opened in the player; MORNING_ID is the id it is expected to have once it is
     * bought.
     */
    private static final String MORNING = "Утренний свет";
    private static final long MORNING_ID = 700001L;

    /**
     * Used only when the user is already signed in, so the option sheet opens directly after set.
     */
    private static void setFor(PlayerActivity player, int option) {
        player.findViewById(R.id.set_button).performClick();
        tapInDialog(option);
    }

    @Test
    public void buyForCallersSignsInActivatesTheServiceAndBuys() {
        PlayerActivity player = openPlayer(start(), MORNING);
        player.findViewById(R.id.set_button).performClick();
        // Signed out, set starts AuthActivity first; the test signs in, then sends that activity's
        // result back to the player so the purchase goes on.
        Intent auth = nextIntent(player);
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        signedIn();
        shadowOf(player).receiveResult(auth, 200, null);
        tapInDialog(R.id.for_friend);

        next(player, SetupGudokPlusActivity.class);
        assertTrue(server.isActive(MSISDN, Service.GUDOK));
        // Buying for callers also turns on GUDOK and puts the melody in the callers' playlist.
        assertEquals(List.of(MORNING_ID), server.playlist(MSISDN, false));
    }

    @Test
    public void setForSelfThenForCallersWithGudokPlus() {
        server.setActive(MSISDN, Service.GUDOK_PLUS, true);
        PlayerActivity player = openPlayer(startSignedIn(), MORNING);
        setFor(player, R.id.for_self);

        // With GUDOK_PLUS already active, buying for self turns on REVERSE and goes to the melody
        // setup screen.
        SetupRBTMelodyActivity setup = next(player, SetupRBTMelodyActivity.class);
        assertTrue(server.isActive(MSISDN, Service.REVERSE));
        assertEquals(List.of(MORNING_ID), server.playlist(MSISDN, true));
        setup.findViewById(R.id.activation_action).performClick();
        // Returning the setup screen's result to the player ends in the success balloon, with
        // GUDOK active and the melody in the callers' playlist as well.
        returnResult(setup, player);

        assertBalloon(R.string.melody_successful_activate);
        assertTrue(server.isActive(MSISDN, Service.GUDOK));
        assertEquals(List.of(MORNING_ID), server.playlist(MSISDN, false));
    }

    @Test
    public void gudokPlusBundleBuysTheChosenHits() {
        PlayerActivity player = openPlayer(startSignedIn(), MORNING);
        setFor(player, R.id.for_friend);
        SetupGudokPlusActivity bundle = next(player, SetupGudokPlusActivity.class);
        // The hits are picked only after their titles have loaded.
        waitUntil(() -> text(bundle, R.id.more_3_title).length() > 0);
        bundle.findViewById(R.id.more_1_checkBox).performClick();
        bundle.findViewById(R.id.more_3_checkBox).performClick();
        bundle.findViewById(R.id.setup).performClick();
        returnResult(bundle, player);

        assertBalloon(R.string.melody_successful_activate);
        // Three melodies: MORNING plus the two hits that were checked.
        assertEquals(3, server.melodies(MSISDN).size());
        // Every bought melody also ends up in the callers' playlist.
        assertEquals(server.melodies(MSISDN), server.playlist(MSISDN, false));
    }

    @Test
    public void playerShowsNoMoneyAndAlreadyPresent() {
        server.setBalance(MSISDN, 0);
        PlayerActivity player = openPlayer(startSignedIn(), MORNING);
        setFor(player, R.id.for_friend);
        // With a zero balance the purchase fails with the generic alert, and nothing is bought.
        assertBalloon(R.string.alert_common);
        assertTrue(server.melodies(MSISDN).isEmpty());

        server.setBalance(MSISDN, 500);
        setFor(player, R.id.for_friend);
        // nextIntent takes the screen started by the successful purchase, so the repeat tap
        // reaches the already-owned balloon.
        nextIntent(player);
        setFor(player, R.id.for_friend);
        assertBalloon(R.string.you_already_have_melody);
        assertEquals(List.of(MORNING_ID), server.melodies(MSISDN));
    }

    /** The bundle adds the hits to a full playlist: the server's TOO_MUCH_MELODIES comes back to the player. */
    @Test
    public void bundleIntoAFullPlaylistShowsTooMuchMelodies() {
        signedIn();
        RbtNetworkDatasource rbt = get(RbtNetworkDatasource.class);
        // Nine melodies (5005 to 5013) are bought directly through the datasource before the
        // player opens; the final check expects the callers' playlist to stay at ten.
        for (int mmpid = 5005; mmpid <= 5013; mmpid++) {
            rbt.buyRbtMelody(MSISDN, mmpid, true).blockingAwait();
        }
        PlayerActivity player = openPlayer(start(), MORNING);
        setFor(player, R.id.for_friend);
        SetupGudokPlusActivity bundle = next(player, SetupGudokPlusActivity.class);
        waitUntil(() -> text(bundle, R.id.more_1_title).length() > 0);
        bundle.findViewById(R.id.more_1_checkBox).performClick();
        bundle.findViewById(R.id.setup).performClick();
        returnResult(bundle, player);

        assertBalloon(R.string.too_much_melody);
        assertEquals(10, server.playlist(MSISDN, false).size());
    }

    /**
     * A premium melody bought without a Gudok Plus subscription, in a region that offers it: the player and the
     * bundle screen mark it premium, and it is sold at its own price.
     */
    @Test
    public void premiumMelodyWithoutGudokPlus() {
        MainActivity main = startSignedIn();
        tapItem(main, R.id.hits, "Весенний вальс");
        PlayerActivity player = next(main, PlayerActivity.class);
        // This melody comes from the hits list and shows the premium notice in the player.
        assertEquals(string(R.string.gudok_plus_info_gudok_plus), text(player, R.id.premium_text));
        double balance = server.balance(MSISDN);
        setFor(player, R.id.for_friend);

        SetupGudokPlusActivity bundle = next(player, SetupGudokPlusActivity.class);
        assertEquals(View.VISIBLE, bundle.findViewById(R.id.purchased_crown).getVisibility());
        assertEquals(List.of(700011L), server.melodies(MSISDN));
        // The balance must fall by 5 and 30, compared with a tolerance of 0.001 because it is a
        // double.
        assertEquals(balance - 5 - 30, server.balance(MSISDN), 0.001);
    }

    /** In a region without the reverse gudok the player offers the melody for callers only. */
    @Test
    public void regionWithoutReverseGudokOffersForCallersOnly() {
        // Sets the subscriber to region "SP", which this test treats as a region without the
        // reverse gudok.
        server.setRegion(MSISDN, "SP");
        PlayerActivity player = openPlayer(startSignedIn(), MORNING);
        player.findViewById(R.id.set_button).performClick();
        // The option sheet is checked only once a dialog exists.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.for_self).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.for_friend).getVisibility());
    }
}
