/*
 * Drives the player's Set button from a signed-in home feed into the device contact list, and
 * checks that the chosen melody becomes that contact's ringtone. Both tests start from
 * openPlayerSignedIn, which signs the owner in, taps the first hot hit and builds the player from
 * the intent the main screen started. The first test checks which access sheets come back after
 * their screens are recreated. The second goes through the permission grant, the contact choice,
 * the server's orders and the stored ringtone row and file, in that order.
 */
package tele2.goodok.ru.ui.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.passWelcomePager;
import static tele2.goodok.ru.AppStartTest.startApp;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import stubs.server.StubServer.Service;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody;
import tele2.goodok.ru.data.local.db.AppDatabaseDatasource;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.nativecontactlist.NativeContactListActivity;
import tele2.goodok.ru.ui.fragment.melodysettings.MyGudokTestBase;

/** A melody from the home feed as a contact's ringtone, through the player's "Set". */
public class PlayerRingtoneTest extends MyGudokTestBase {

    /** Signed in, the player opened from the home feed's first hot hit. */
    private PlayerActivity openPlayerSignedIn() {
        signInAs(OWNER);
        MainActivity main = startApp();
        passWelcomePager(main);
        // Both the hot_hits list and its first row must exist, because the next line clicks inside
        // that row.
        waitUntil(() -> main.findViewById(R.id.hot_hits) != null && row(main.findViewById(R.id.hot_hits), 0) != null);
        row(main.findViewById(R.id.hot_hits), 0).findViewById(R.id.root).performClick();
        // Robolectric only records the intent the click started, so the test builds the player
        // itself from getNextStartedActivity.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return player;
    }

    @Test
    public void theAccessSheetsCloseWhenTheirScreensAreRecreated() {
        PlayerActivity player = openPlayerSignedIn();
        player.findViewById(R.id.set_button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.for_yourself) != null);
        // Chooses "for yourself" in the sheet that the Set button raised.
        ShadowDialog.getLatestDialog().findViewById(R.id.for_yourself).performClick();
        waitUntil(() -> shownDialog(player) != null);
        // The player's sheet was showing before the recreation and must not come back, so the
        // count is 0.
        assertEquals(0, sheetsShownAfterRecreating(player));

        // Built from a plain intent rather than through the player, so that only the sheet this
        // screen raises by itself is counted.
        NativeContactListActivity chooser = Robolectric.buildActivity(NativeContactListActivity.class, new Intent(player, NativeContactListActivity.class)).setup().get();
        waitUntil(() -> shownDialog(chooser) != null);
        assertEquals(1, sheetsShownAfterRecreating(chooser)); // the one the new screen asks with
    }

    @Test
    public void setForYourselfDownloadsTheMelodyAndMakesItTheChosenContactsRingtone() {
        // contacts.ringtones is read at the end, keyed by the contact id "1", to find the ringtone
        // URI the app wrote.
        DeviceContacts contacts = DeviceContacts.install();
        // This is the single media-store stream; its byte count must equal the downloaded file's
        // length.
        ByteArrayOutputStream mediaStoreCopy = mediaStoreFiles(1).get(0);
        // Every data source reports a 30 000 ms clip that is ready after 10 ms, so the melody can
        // be prepared without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 10));
        PlayerActivity player = openPlayerSignedIn();
        waitUntil(() -> true);

        player.findViewById(R.id.set_button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.for_yourself) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.for_yourself).performClick();
        waitUntil(() -> shownDialog(player) != null);
        // The access button in the player's sheet is what raises the permission request read on
        // the next line.
        shownDialog(player).requireView().findViewById(R.id.access_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        // The permissions are granted in the shadow app first, then reported by hand; new int[n]
        // is all zeros, which is PERMISSION_GRANTED for each entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        player.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        // The player starts the contact list for a result, and the chooser is built from that same
        // intent so the result can be returned with receiveResult.
        ShadowActivity.IntentForResult toContacts = startedForResult(player, NativeContactListActivity.class);
        NativeContactListActivity chooser = Robolectric.buildActivity(NativeContactListActivity.class, toContacts.intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.list);
        waitUntil(() -> row(list, 1) != null);
        row(list, 1).performClick();
        shadowOf(player).receiveResult(toContacts.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The flow counts as finished once the server shows GUDOK_PLUS active for the owner; only
        // then is the database read.
        waitUntil(() -> server.isActive(OWNER, Service.GUDOK_PLUS));

        // The ringtone table is queried on the io scheduler and blocked on, and it must hold
        // exactly one row.
        List<RingtoneLocalMelody> rows = get(AppDatabaseDatasource.class).getAllRingtones().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, rows.size());
        assertEquals(rows.get(0).getRingtoneUriString(), contacts.ringtones.get("1"));
        File file = new File(rows.get(0).getFilePath());
        // The downloaded file must sit in a folder named Ringtones and must not be empty.
        assertTrue(file.getParentFile().getName().equals("Ringtones") && file.length() > 0);
        assertEquals(file.length(), mediaStoreCopy.size());
        // The server must record exactly one ringtone order, for this row's marketplace id, and
        // REVERSE must be active too.
        assertEquals(List.of(rows.get(0).getMelodyMarketplaceId()), server.ringtoneOrders(OWNER));
        assertTrue(server.isActive(OWNER, Service.REVERSE));
    }
}
