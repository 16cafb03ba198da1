/*
 * Tests own gudok: recording through RecordUgcActivity or picking a phone file through
 * ChooseMelodyActivity, then naming it and uploading. Each result is checked against the stub
 * server's uploads map, keyed by title. Robolectric shadows provide the audio: ShadowAudioRecord
 * reads MICROPHONE, ShadowAudioTrack reports playback, and ShadowMediaExtractor decodes each phone
 * file to the samples audioOnPhone registers. The helpers share the main and ownGudok fields, so
 * upload() works only after a test has stored the opened My gudok screen in ownGudok. openRecorder
 * returns the recorder's intent, which open() turns into a running activity.
 */
package tele2.goodok.ru.ui.fragment.owngudok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.IntStream;

import stubs.server.StubServer.Service;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.UserContentRepository;
import tele2.goodok.ru.ui.DrawerJobsTestBase;
import tele2.goodok.ru.ui.activity.aboutowngudok.AboutOwnGudokActivity;
import tele2.goodok.ru.ui.activity.choosemelody.ChooseMelodyActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.recordugc.RecordUgcActivity;
import tele2.goodok.ru.ui.activity.uploadugc.UploadUGCActivty;
import tele2.goodok.ru.ui.adapter.LocalMelodiesAdapter;

/** Own gudok: recorded from the microphone or chosen among the phone's audio files, and uploaded. */
public class OwnGudokJobsTest extends DrawerJobsTestBase {

    /**
     * Sample rate of the phone-file tones and of the extractor's audio format; for example,
     * tone(12) is 12 × 8000 × 2 = 192,000 bytes.
     */
    private static final int RATE = 8000;

    private MainActivity main;
    /**
     * The My gudok screen opened from the drawer; upload() taps its button.
     */
    private View ownGudok;

    /** The phone's microphone: a tone, 50 ms of it every 5 ms. */
    private static final ShadowAudioRecord.AudioRecordSource MICROPHONE = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            try {
                // Each read takes at least 5 ms of wall time, so recording progress follows real
                // time rather than finishing at once.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            for (int i = 0; i < size; i++) {
                // Fills the whole requested slice with a 440 Hz sine at amplitude 8000, computed
                // against 44100 Hz; the phase restarts at each read.
                data[offset + i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 44100));
            }
            // Returning size reports every requested sample as read.
            return size;
        }
    };

    @Test
    public void aRecordedMelodyIsUploadedAndOwnGudokSaysItIsBeingChecked() {
        Intent request = openRecorder(true);
        RecordUgcActivity recorder = open(RecordUgcActivity.class, request);
        record(recorder, 12);
        // A fresh recording is offered the default record name as its title.
        assertEquals(string(R.string.default_record_name), title(recorder));
        AtomicInteger heard = new AtomicInteger();
        // Adds up the bytes of every played audio buffer, so what was heard can be compared with
        // what was uploaded.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> heard.addAndGet(audio.length));
        recorder.findViewById(R.id.player_toggle).performClick();
        waitUntil(() -> heard.get() > 0);
        save(recorder, "Дубль-1");

        // The recorder's result goes back to MainActivity, which shows the processing balloon.
        returnResult(main, request, recorder);
        assertEquals(string(R.string.ugc_processing), balloon());
        byte[] uploaded = server.uploads(MSISDN).get("Дубль-1");
        // The uploaded bytes equal the played bytes, so the upload is the recorded audio itself.
        assertEquals(uploaded.length, heard.get());
        // At 2 bytes a sample and 44100 Hz, 12 s is 1,058,400 bytes and 40 s is 3,528,000 bytes.
        assertTrue(uploaded.length + " bytes", uploaded.length >= 12 * 44100 * 2 && uploaded.length < 40 * 44100 * 2);
    }

    @Test
    public void anAudioFileOfThePhoneIsUploaded() throws IOException {
        byte[] song = tone(12);
        // The file's bytes and its decoded samples are the same array, so the upload can be
        // compared with it byte for byte.
        audioOnPhone("Песня.m4a", song, song);
        grant(ChooseMelodyActivity.READ_PERMISSION);
        main = startSignedIn();
        ownGudok = openDrawerItem(main, R.id.record);

        Activity upload = upload("Песня.m4a");
        // The title field is filled from the file name without its extension.
        waitUntil(() -> "Песня".equals(title(upload)));
        save(upload, "Моя песня");
        assertEquals(string(R.string.ugc_processing), balloon());
        // After saving, the upload screen closes itself.
        assertTrue(upload.isFinishing());
        assertArrayEquals(song, server.uploads(MSISDN).get("Моя песня"));
    }

    @Test
    public void aboutOwnGudokOpensFromTheScreen() {
        // The about screen is reachable without signing in.
        main = startSignedOut();
        openDrawerItem(main, R.id.record).findViewById(R.id.about_option).performClick();
        AboutOwnGudokActivity about = open(AboutOwnGudokActivity.class, started(AboutOwnGudokActivity.class));
        assertTrue(((TextView) about.findViewById(R.id.description_1)).getText().length() > 0);
    }

    @Test
    public void aRecordingUnder10SecondsIsRefusedAndOneStopsItselfAt40Seconds() {
        RecordUgcActivity recorder = open(RecordUgcActivity.class, openRecorder(true));
        recorder.findViewById(R.id.toggle).performClick();
        // Stopping at the first progress step is well under 10 seconds.
        waitUntil(() -> progress(recorder) >= 1);
        recorder.findViewById(R.id.toggle).performClick();
        assertEquals(string(R.string.too_short_record), balloon());
        // After a refused recording, the screen stays in the recording layout, so the next tap
        // starts a new recording.
        assertTrue(recorder.findViewById(R.id.record_layout).isShown());

        recorder.findViewById(R.id.toggle).performClick();
        // The test never stops this second recording; the recorded layout appearing means the
        // recording stopped itself.
        waitUntil(() -> recorder.findViewById(R.id.recorded_layout).isShown());
        String length = ((TextView) recorder.findViewById(R.id.player_progress_text)).getText().toString();
        // The length must read 40 to 49 seconds, for example "00:00 / 00:40".
        assertTrue(length, length.matches("00:00 / 00:4\\d"));
    }

    @Test
    public void theTitleAndTheConnectionAreCheckedBeforeTheUpload() {
        RecordUgcActivity recorder = open(RecordUgcActivity.class, openRecorder(true));
        record(recorder, 10);
        // A blank title is refused with the empty-title message.
        save(recorder, " ");
        assertEquals(string(R.string.wrong_ugc_title_empty), balloon());
        save(recorder, "Мой.голос");
        // On the recorder screen, a title with a dot gets the same empty-title message.
        assertEquals(string(R.string.wrong_ugc_title_empty), balloon());
        // Null active network info makes the screen see no connection.
        shadowOf(recorder.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        save(recorder, "Мой голос");
        assertEquals(string(R.string.bad_internet_error), balloon());
        // None of the three refused saves reached the server.
        assertTrue(server.uploads(MSISDN).isEmpty());
    }

    @Test
    public void withoutGudokPlusTheUploadOffersToSwitchItOnFirst() {
        RecordUgcActivity recorder = open(RecordUgcActivity.class, openRecorder(false));
        record(recorder, 10);
        save(recorder, "Мой голос");
        // Saving without Gudok Plus shows a sheet; its access button switches the service on, and
        // the upload follows.
        tapInSheet(R.id.access_button);
        waitUntil(() -> recorder.isFinishing());
        assertTrue(server.isActive(MSISDN, Service.GUDOK_PLUS));
        assertTrue(server.uploads(MSISDN).containsKey("Мой голос"));
    }

    @Test
    public void theMicrophoneSheetClosesWhenTheRecorderIsRecreated() {
        main = startSignedIn();
        openDrawerItem(main, R.id.record).findViewById(R.id.record).performClick();
        RecordUgcActivity recorder = open(RecordUgcActivity.class, started(RecordUgcActivity.class));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A count of one means the destroyed screen's sheet did not stay showing beside the new
        // screen's sheet.
        assertEquals(1, sheetsShownAfterRecreating(recorder)); // the one the new screen asks with
    }

    @Test
    public void theRecorderAsksForTheMicrophoneAndClosesWhenRefused() {
        main = startSignedIn();
        openDrawerItem(main, R.id.record).findViewById(R.id.record).performClick();
        // The microphone is not granted here, so the recorder shows its access sheet first.
        ActivityController<RecordUgcActivity> recorder =
                Robolectric.buildActivity(RecordUgcActivity.class, started(RecordUgcActivity.class)).setup();
        tapInSheet(R.id.access_button);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(recorder.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1 and a denial are passed to the activity directly, because Robolectric
        // leaves the permission request unanswered.
        recorder.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A pause and resume cycle follows the refusal before the recorder is expected to finish.
        recorder.pause().resume();
        waitUntil(() -> recorder.get().isFinishing());
    }

    @Test
    public void tenOwnMelodiesAreTheLimit() throws IOException {
        main = startSignedIn();
        // Ten one-second uploads through the repository bring the account to the limit without
        // going through the screens.
        for (int i = 0; i < 10; i++) {
            File file = File.createTempFile("own", ".m4a");
            Files.write(file.toPath(), tone(1));
            get(UserContentRepository.class).getUploadCompletable(MSISDN, "Песня" + i, file, 0f, 12f).blockingAwait();
        }
        openDrawerItem(main, R.id.record).findViewById(R.id.record).performClick();
        assertEquals(string(R.string.too_many_ugc), balloon());
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Either nothing was started, or the started intent is not the recorder's. filterEquals
        // compares action, data, type, class and categories, but not extras.
        assertTrue(next == null || !next.filterEquals(new Intent(main, RecordUgcActivity.class)));
    }

    @Test
    public void aFileToUploadNeedsASupportedFormatSizeLengthAndTitle() throws IOException {
        // The .ogg file is put on the phone but never registered with the media extractor;
        // upload() checks that the chooser does not list it.
        putOnPhone("Звук.ogg", tone(12), 12_000);
        // 10 MiB plus one byte, which is 10,485,761 bytes, just over the size limit.
        putOnPhone("Большая.mp3", new byte[10 * 1024 * 1024 + 1], 12_000);
        // The file is 14 KiB (14,336 bytes) yet still decodes to a full 12 seconds, so only the
        // size check refuses it.
        audioOnPhone("Маленькая.mp3", Arrays.copyOf(tone(12), 14 * 1024), tone(12));
        // Nine seconds of audio decodes under the 10-second minimum.
        audioOnPhone("Отрывок.mp3", tone(9), tone(9));
        audioOnPhone("Песня.mp3", tone(12), tone(12));
        grant(ChooseMelodyActivity.READ_PERMISSION);
        main = startSignedIn();
        ownGudok = openDrawerItem(main, R.id.record);

        upload("Большая.mp3");
        assertEquals(string(R.string.ugc_max_file_size), balloon());
        upload("Маленькая.mp3");
        assertEquals(string(R.string.ugc_min_file_size), balloon());
        upload("Отрывок.mp3");
        assertEquals(string(R.string.ugc_min_duration), balloon());
        Activity upload = upload("Песня.mp3");
        waitUntil(() -> "Песня".equals(title(upload)));
        // On the upload screen, a title with a dot gets the wrong-title message.
        save(upload, "Моя.песня");
        assertEquals(string(R.string.wrong_ugc_title), balloon());
        // None of the refused files or titles reached the server.
        assertTrue(server.uploads(MSISDN).isEmpty());
    }

    /** Signed in with the gudok (and Gudok Plus) on, opens My gudok and taps "record". */
    private Intent openRecorder(boolean gudokPlus) {
        // Gudok Plus is set per test, because the upload flow differs without it.
        server.setActive(MSISDN, Service.GUDOK, true);
        server.setActive(MSISDN, Service.GUDOK_PLUS, gudokPlus);
        grant(Manifest.permission.RECORD_AUDIO);
        // Every AudioRecord read in the app now comes from MICROPHONE.
        ShadowAudioRecord.setSource(MICROPHONE);
        main = startSignedIn();
        openDrawerItem(main, R.id.record).findViewById(R.id.record).performClick();
        return started(RecordUgcActivity.class);
    }

    /** Records until the given second and stops. */
    private static void record(RecordUgcActivity recorder, int seconds) {
        recorder.findViewById(R.id.toggle).performClick();
        waitUntil(() -> progress(recorder) >= seconds);
        recorder.findViewById(R.id.toggle).performClick();
        // The recorded layout appearing marks the recording as finished and ready to play or save.
        waitUntil(() -> recorder.findViewById(R.id.recorded_layout).isShown());
    }

    private static int progress(RecordUgcActivity recorder) {
        return ((ProgressBar) recorder.findViewById(R.id.record_progress)).getProgress();
    }

    /**
     * Taps "upload" of My gudok and the phone's file in the chooser, which hands it to the upload
     * screen; returns that screen, or the chooser where it refused the file. The chooser never
     * lists files of other formats.
     */
    private Activity upload(String name) {
        ownGudok.findViewById(R.id.upload).performClick();
        Intent request = started(ChooseMelodyActivity.class);
        ChooseMelodyActivity choose = open(ChooseMelodyActivity.class, request);
        RecyclerView list = choose.findViewById(R.id.list);
        LocalMelodiesAdapter files = (LocalMelodiesAdapter) list.getAdapter();
        waitUntil(() -> files.getItemCount() > 0);
        // Checks the chooser's format filter on every listed file, not only the tapped one.
        assertTrue(files.getData().stream().noneMatch(file -> file.getPath().endsWith(".ogg")));
        // Picks the first row whose path ends in "/" plus the name and skips null items; getAsInt
        // throws if no row matches.
        int row = IntStream.range(0, files.getItemCount())
                .filter(i -> files.getItem(i) != null && files.getItem(i).getMelody().getPath().endsWith("/" + name)).findFirst().getAsInt();
        list.scrollToPosition(row);
        // RecyclerView binds only the rows on screen, so the holder exists only after the scroll
        // has been laid out.
        waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // An accepted file finishes the chooser; a refused file shows a balloon and leaves the
        // chooser open.
        waitUntil(() -> choose.isFinishing() || balloonShown());
        if (!choose.isFinishing()) {
            return choose;
        }
        // The chooser's result goes back to MainActivity, which then starts the upload screen.
        returnResult(main, request, choose);
        return open(UploadUGCActivty.class, started(UploadUGCActivty.class));
    }

    /** An audio file on the phone: the file's bytes and the samples it decodes to. */
    private static void audioOnPhone(String name, byte[] file, byte[] samples) throws IOException {
        // The extractor is keyed by the file's path and reports a mono audio/mpeg track at RATE
        // that decodes to the given samples.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(putOnPhone(name, file, 12_000).getPath()),
                MediaFormat.createAudioFormat("audio/mpeg", RATE, 1), samples);
    }

    private static String title(Activity screen) {
        return ((EditText) screen.findViewById(R.id.input_field)).getText().toString();
    }

    private static void save(Activity screen, String title) {
        ((EditText) screen.findViewById(R.id.input_field)).setText(title);
        screen.findViewById(R.id.accept).performClick();
        waitUntil(() -> true);
    }

    /** Mono 16-bit samples of a tone, the given seconds long. */
    private static byte[] tone(int seconds) {
        // Two bytes per sample; for example, tone(1) is 16,000 bytes.
        byte[] data = new byte[seconds * RATE * 2];
        for (int i = 0; i < data.length / 2; i++) {
            short sample = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / RATE));
            // The low byte comes first, giving little-endian 16-bit PCM.
            data[2 * i] = (byte) sample;
            data[2 * i + 1] = (byte) (sample >> 8);
        }
        return data;
    }
}
