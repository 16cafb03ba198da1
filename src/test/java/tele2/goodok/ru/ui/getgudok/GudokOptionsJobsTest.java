/*
 * Exercises the gudok-of-the-day, night gudok and radio screens through the UI against the stub
 * server. Each test then checks the server's playlists, active services, recorded melodies or
 * balance. Private helpers open each screen from the drawer and start the subscribe dialog. The
 * @Before hook makes every media source playable, so preview buttons can reach their pause icon.
 * Server replies and screen starts arrive asynchronously, so every check goes through the polling
 * helpers of GetGudokTestBase.
 */
package tele2.goodok.ru.ui.getgudok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import stubs.server.StubServer.Service;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.datasource.PreferencesDatasource;
import tele2.goodok.ru.data.repository.UserContentRepository;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.gudokday.GudokDayActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.nightgudokinfo.NightGudokInfoActivity;
import tele2.goodok.ru.ui.fragment.aboudgudokday.AboutGudokDayFragment;

/** Gudok of the day, night gudok and radio. */
public class GudokOptionsJobsTest extends GetGudokTestBase {

    /**
     * The playlist entry the server records after subscribing to the "Хиты дня" category, as the
     * assertions below expect.
     */
    private static final long HITS_OF_THE_DAY = 101;
    /**
     * The melody id the server adds to the subscriber's melodies when night gudok is activated.
     */
    private static final long NIGHT_MELODY = 2257625;

    /** The phone's media player plays whatever it is given. */
    @Before
    public void playAnything() {
        // Every data source gets a 40 000 ms duration and a 10 ms preparation delay. Preparing and
        // starting therefore succeed for whatever URL the app plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40_000, 10));
    }

    /**
     * Compares the resource id that Robolectric's drawable shadow recorded at creation. A null
     * drawable counts as false, so waits keep polling until an icon is set.
     */
    private static boolean shows(ImageView image, int drawable) {
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
    }

    private GudokDayActivity openGudokOfTheDay(MainActivity main) {
        openDrawerItem(main, R.id.gudok_of_day);
        tapItem(main, R.id.day_goodok, "Хиты дня");
        return next(main, GudokDayActivity.class);
    }

    private static NightGudokInfoActivity openNightGudokInfo(MainActivity main) {
        openDrawerItem(main, R.id.gudok_of_night);
        main.findViewById(R.id.about_option).performClick();
        NightGudokInfoActivity info = next(main, NightGudokInfoActivity.class);
        // The subscribe block appears only once the info screen has loaded, and both tests click
        // inside it next.
        waitUntil(() -> info.findViewById(R.id.subscribe_layout).isShown());
        return info;
    }

    private static void subscribe(GudokDayActivity day, int forWhom) {
        day.findViewById(R.id.activate_option).performClick();
        tapInDialog(forWhom);
    }

    @Test
    public void gudokOfTheDayPreviewAndSubscribeForCallers() {
        MainActivity main = startSignedIn();
        GudokDayActivity day = openGudokOfTheDay(main);
        tapItem(day, R.id.list, "Утренний свет");
        RecyclerView list = day.findViewById(R.id.list);
        // Checks row 0, so the test expects "Утренний свет" to be the first row of the day's list.
        waitUntil(() -> shows(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.toggle_button), R.drawable.ic_pause));

        subscribe(day, R.id.for_friend);
        tapInDialog(R.id.access_button);
        assertBalloon(R.string.gudok_day_and_gudok_connect);
        assertEquals(List.of(HITS_OF_THE_DAY), server.playlist(MSISDN, false));
        assertTrue(server.isActive(MSISDN, Service.GUDOK));
        // The test takes 500 as the starting balance. Subscribing subtracts the day's price of 20
        // and the service fee of 5 (see the note on the balance in the next test), leaving 475.
        assertEquals(500 - 20 - 5, server.balance(MSISDN), 0.001);

        shadowOf(main).clickMenuItem(R.id.action_info);
        // The info menu item replaces the container's fragment, so the wait passes only after that
        // swap.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutGudokDayFragment);
    }

    @Test
    public void gudokOfTheDayNoMoneyThenForSelfOnce() {
        // With 20 the first attempt fails and records no melodies. Raising the balance to 100 lets
        // the same steps succeed.
        server.setBalance(MSISDN, 20); // the day's price, not the service's fee too
        GudokDayActivity day = openGudokOfTheDay(startSignedIn());
        subscribe(day, R.id.for_self);
        tapInDialog(R.id.access_button);
        assertBalloon(R.string.not_enough_money_for_service);
        assertTrue(server.melodies(MSISDN).isEmpty());

        server.setBalance(MSISDN, 100);
        subscribe(day, R.id.for_self);
        tapInDialog(R.id.access_button);
        assertBalloon(R.string.gudok_day_and_gudok_connect);
        // for_self lands in the playlist read with `true`, and the service switched on is REVERSE
        // rather than GUDOK.
        assertEquals(List.of(HITS_OF_THE_DAY), server.playlist(MSISDN, true));
        assertTrue(server.isActive(MSISDN, Service.REVERSE));
        double balance = server.balance(MSISDN);

        // a second subscription to the same day is found already present and charges nothing
        subscribe(day, R.id.for_self);
        tapInDialog(R.id.access_button);
        assertEquals(balance, server.balance(MSISDN), 0.001);
    }

    @Test
    public void nightGudokActivatedFromItsInfoThenPreviewAndHours() {
        // With the gudok already on, add_option activates directly. The next test switches the
        // local flag off to force the sign-in path instead.
        server.setActive(MSISDN, Service.GUDOK, true);
        MainActivity main = startSignedIn();
        NightGudokInfoActivity info = openNightGudokInfo(main);
        info.findViewById(R.id.add_option).performClick();
        assertBalloon(R.string.night_successful_add);
        assertTrue(server.melodies(MSISDN).contains(NIGHT_MELODY));

        // Finishing the info screen and handing its result to main makes main refresh into the
        // authorized block with the night hours.
        info.finish();
        returnResult(info, main);
        waitUntil(() -> main.findViewById(R.id.authorized).isShown());
        assertEquals("23:00", text(main, R.id.start_text));
        // Pressing the preview plays the night melody. The shadow player's media info lets it
        // start, so the icon turns to pause.
        main.findViewById(R.id.test_auth).performClick();
        waitUntil(() -> shows(main.findViewById(R.id.test_auth), R.drawable.btn_pause_black));

        // Opens the end-time dialog and types 6 and 30. The repository is then re-queried on every
        // poll until the saved rule's end time contains "06:30".
        main.findViewById(R.id.layout_end).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.hours) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hours)).setText("6");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.minutes)).setText("30");
        tapInDialog(R.id.accept_button);
        waitUntil(() -> get(UserContentRepository.class).getNightGudokRule(MSISDN).blockingGet().getToTime().contains("06:30"));
    }

    /** The gudok is found off after the info screen opened: activating signs in and connects it first. */
    @Test
    public void nightGudokFromItsInfoIsActivatedOnReturnFromSignIn() {
        server.setActive(MSISDN, Service.GUDOK, true);
        MainActivity main = startSignedIn();
        NightGudokInfoActivity info = openNightGudokInfo(main);
        PreferencesDatasource preferences = get(PreferencesDatasource.class);
        // The local flag is switched off only after the info screen has opened, so the click sends
        // the user to AuthActivity instead of activating.
        preferences.setIsGudokActive(false).blockingAwait();
        info.findViewById(R.id.add_option).performClick();
        Intent auth = nextIntent(info);
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());

        // The flag is restored before delivering result code 200 from the sign-in screen. The info
        // screen then carries on and activates night gudok.
        preferences.setIsGudokActive(true).blockingAwait();
        shadowOf(info).receiveResult(auth, 200, null);
        assertBalloon(R.string.night_successful_add);
        assertTrue(server.melodies(MSISDN).contains(NIGHT_MELODY));
    }

    @Test
    public void nightGudokWithoutMoney() {
        server.setActive(MSISDN, Service.GUDOK, true);
        // A zero balance makes activation from the main screen's own add_option fail with
        // no_money, and no melody is recorded.
        server.setBalance(MSISDN, 0);
        MainActivity main = startSignedIn();
        openDrawerItem(main, R.id.gudok_of_night);
        waitUntil(() -> main.findViewById(R.id.add_option) != null && main.findViewById(R.id.add_option).isShown());
        main.findViewById(R.id.add_option).performClick();
        assertBalloon(R.string.no_money);
        assertTrue(server.melodies(MSISDN).isEmpty());
    }

    @Test
    public void radioSubscriptionWithTheReverseGudok() {
        MainActivity main = startSignedIn();
        openDrawerItem(main, R.id.radio);
        waitUntil(() -> main.findViewById(R.id.subscribe_button) != null && main.findViewById(R.id.subscribe_button).isShown());
        // Accepting the dialog switches on both REVERSE and RADIO, and the screen title changes to
        // the active-radio text.
        main.findViewById(R.id.subscribe_button).performClick();
        tapInDialog(R.id.access_button);
        assertBalloon(R.string.radio_active_dialog_title);
        assertEquals(string(R.string.radio_active_title), text(main, R.id.title_field));
        assertTrue(server.isActive(MSISDN, Service.REVERSE));
        assertTrue(server.isActive(MSISDN, Service.RADIO));
    }
}
