/*
 * Walks one downloaded ringtone through the ringtones tab. It is downloaded before the screen
 * opens, deleted and restored with undo, downloaded again once its file is gone, set on a contact
 * through the contact chooser, and finally deleted for good. DeviceContacts records the ringtone
 * URI the app writes. The media-store output stream captures the copy made on the second download.
 * rows() reads the app database directly to check what the tab did.
 */
package tele2.goodok.ru.ui.fragment.melodysettings.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;
import stubs.server.StubServer.Service;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.melody.RingtoneLocalMelody;
import tele2.goodok.ru.data.local.db.AppDatabaseDatasource;
import tele2.goodok.ru.data.repository.LocalSettingsRepository;
import tele2.goodok.ru.ui.activity.nativecontactlist.NativeContactListActivity;
import tele2.goodok.ru.ui.adapter.GudokRingtoneAdapter;
import tele2.goodok.ru.ui.fragment.melodysettings.MyGudokTestBase;
import tele2.goodok.ru.ui.util.FileDownloadUtil;

/** The downloaded ringtones tab of "My melodies" (shown with Gudok Plus on). */
public class RingtoneFragmentTest extends MyGudokTestBase {

    private static List<RingtoneLocalMelody> rows() {
        // The database query runs on the io scheduler, and blockingGet waits for its list.
        return get(AppDatabaseDatasource.class).getAllRingtones().subscribeOn(Schedulers.io()).blockingGet();
    }

    @Test
    public void downloadedRingtonesAreListedDeletedWithUndoDownloadedAgainAndSetForAContact() {
        DeviceContacts contacts = DeviceContacts.install();
        // Captures the bytes of the first audio entry the app inserts into the media store.
        ByteArrayOutputStream mediaStoreCopy = mediaStoreFiles(1).get(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RingtoneFragment.WRITE_PERMISSION);
        // The tab is shown only with Gudok Plus on, so the server switches it on before the screen
        // opens.
        server.setActive(OWNER, Service.GUDOK_PLUS, true);
        get(LocalSettingsRepository.class).setRingtonesMigrated().blockingAwait(); // the splash's one-off scan ran before this download
        // Downloads the ringtone with ids 3001 and 5001 before the screen opens, so the tab starts
        // with one row.
        File file = new File(get(FileDownloadUtil.class).getDownloadRingtoneSingle(3001, 5001, "Утренний свет", "Северный ветер")
                .subscribeOn(Schedulers.io()).blockingGet().getFilePath());

        RingtoneFragment ringtones = openMelodySettings(RingtoneFragment.class);
        RecyclerView list = ringtones.requireView().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && row(list, 0) != null);
        row(list, 0).findViewById(R.id.trash).performClick();
        waitUntil(() -> true);
        ringtones.requireActivity().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The undo clears the adapter's marked melody, which shows that the deletion was dropped
        // rather than still pending.
        waitUntil(() -> ((GudokRingtoneAdapter) list.getAdapter()).getMarkedMelody() == null && row(list, 0) != null);
        // The undo kept both the file and its database row.
        assertTrue(file.exists() && rows().size() == 1);

        assertTrue(file.delete()); // gone from the phone: the tap downloads it again
        row(list, 0).findViewById(R.id.root_layout).performClick();
        ShadowActivity.IntentForResult toContacts = startedForResult(ringtones.requireActivity(), NativeContactListActivity.class);
        // The length of the new download equals the bytes written to the media-store copy, so the
        // copy was made from the new file.
        assertEquals(mediaStoreCopy.size(), file.length());
        NativeContactListActivity chooser = Robolectric.buildActivity(NativeContactListActivity.class, toContacts.intent).setup().get();
        waitUntil(() -> shownDialog(chooser) != null);
        shownDialog(chooser).requireView().findViewById(R.id.access_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission, matching the grant just made.
        chooser.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        RecyclerView people = chooser.findViewById(R.id.list);
        waitUntil(() -> row(people, 1) != null);
        row(people, 1).performClick();
        // The chooser's result code and intent are handed back by hand to the activity that
        // started it for a result.
        shadowOf(ringtones.requireActivity()).receiveResult(toContacts.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitUntil(() -> contacts.ringtones.containsKey("1"));
        // Contact 1's custom ringtone is the URI stored for the downloaded ringtone.
        assertEquals(rows().get(0).getRingtoneUriString(), contacts.ringtones.get("1"));

        row(list, 0).findViewById(R.id.trash).performClick();
        // Without undo, the deletion removes the database row and then the file.
        waitUntil(() -> rows().isEmpty());
        assertFalse(file.exists());
    }
}
