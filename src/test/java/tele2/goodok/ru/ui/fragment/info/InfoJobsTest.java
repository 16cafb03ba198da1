/*
 * Covers the Info page from the drawer and the screens it leads to: about the service, rights
 * holders, external links, feedback, the rating sheet and reverse gudok. DrawerJobsTestBase
 * supplies sign-in starts, openDrawerItem, open, started and returnResult. The tests use them to
 * pass results between the screens they build and to read what the stub server received. The
 * feedback tests put images on the phone, pick them through GalleryActivity with attach, fill the
 * form with fill and check the validation messages and what was sent. rate taps a star in the
 * rating sheet with real touch events, and the title it returns depends on the star count.
 */
package tele2.goodok.ru.ui.fragment.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.startApp;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.repository.LocalSettingsRepository;
import tele2.goodok.ru.ui.DrawerJobsTestBase;
import tele2.goodok.ru.ui.activity.feedback.FeedbackActivity;
import tele2.goodok.ru.ui.activity.gallery.GalleryActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.reverse.ReverseActivity;
import tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment;
import tele2.goodok.ru.ui.fragment.rightholders.RightHoldersFragment;
import tele2.goodok.ru.view.Tele2EditTextNew;

/** Info and what it opens: feedback with screenshots, the rating, reverse gudok. */
public class InfoJobsTest extends DrawerJobsTestBase {

    /**
     * Each test sets this field; current and info read it.
     */
    private MainActivity main;

    @Test
    public void infoRowsOpenTheirScreensAndLinks() {
        main = startSignedOut();
        View info = openDrawerItem(main, R.id.info);
        // The version line is the app_version format filled with "1.0".
        assertTrue(texts(info).contains(String.format(string(R.string.app_version), "1.0")));

        info.findViewById(R.id.about_service).performClick();
        assertTrue(current() instanceof AboutServiceFragment);
        main.onBackPressed();
        // info fetches the current fragment's view again, because going back replaces the page
        // whose view was used before.
        info().findViewById(R.id.copyright).performClick();
        assertTrue(current() instanceof RightHoldersFragment);
        RecyclerView holders = main.findViewById(R.id.content);
        waitUntil(() -> holders.getChildCount() > 0);
        // The first row's first text must be the first entry of the right_holders array.
        assertEquals(main.getResources().getStringArray(R.array.right_holders)[0], texts(holders.getChildAt(0)).get(0));
        main.onBackPressed();

        info().findViewById(R.id.tele2_apps).performClick();
        // The link rows start activities whose data string is exactly the link resource.
        assertEquals(string(R.string.tele2_apps_link), shadowOf(app()).getNextStartedActivity().getDataString());
        info().findViewById(R.id.offer).performClick();
        assertEquals(string(R.string.tele2_offer_link), shadowOf(app()).getNextStartedActivity().getDataString());
        info().findViewById(R.id.error_report).performClick();
        started(FeedbackActivity.class);
        info().findViewById(R.id.rate_app).performClick();
        // Rate opens the rating sheet instead of another screen, so the test only waits for it to
        // show.
        waitUntil(() -> ratingSheet() != null);
    }

    @Test
    public void feedbackWithScreenshotsReachesTheServerAndTheMainScreenThanks() throws IOException {
        // Read access is granted before the form opens, so attaching needs no permission sheet.
        grant(FeedbackActivity.READ_PERMISSION);
        // The two images differ in content, so the files sent can be told apart by their bytes.
        putOnPhone("Снимок1.png", "первый снимок".getBytes(StandardCharsets.UTF_8), 0);
        putOnPhone("Снимок2.png", "второй снимок".getBytes(StandardCharsets.UTF_8), 0);
        main = startSignedIn();
        openDrawerItem(main, R.id.info).findViewById(R.id.error_report).performClick();
        Intent request = started(FeedbackActivity.class);
        FeedbackActivity feedback = open(FeedbackActivity.class, request);
        attach(feedback, 2);
        // No phone number is typed while signed in; the sent msisdn must still be the signed-in
        // MSISDN.
        fill(feedback, "user@mail.ru", null);
        feedback.findViewById(R.id.send).performClick();

        // The form's result is handed to the main screen, which then shows the feedback_success
        // balloon.
        returnResult(main, request, feedback);
        assertEquals(string(R.string.feedback_success), balloon());
        Map<String, Object> sent = server.feedback().get(0);
        assertEquals(Arrays.asList(MSISDN, "user@mail.ru", "Не слышно мелодию"),
                Arrays.asList(sent.get("msisdn"), sent.get("email"), sent.get("complaint")));
        // The file contents are sorted because the order of the uploaded files is not fixed.
        assertEquals(Arrays.asList("второй снимок", "первый снимок"), ((List<?>) sent.get("files")).stream()
                .map(file -> new String((byte[]) file, StandardCharsets.UTF_8)).sorted().collect(Collectors.toList()));
    }

    @Test
    public void theFormChecksTheEmailAndTheNumberOfSomeoneNotSignedIn() {
        main = startSignedOut();
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent(main, FeedbackActivity.class));
        // "user@mail" has no domain suffix and is rejected with wrong_email, before the phone
        // number is checked.
        fill(feedback, "user@mail", "7900123456");
        feedback.findViewById(R.id.send).performClick();
        waitUntil(() -> texts(feedback.findViewById(R.id.input_email_view)).contains(string(R.string.wrong_email)));

        fill(feedback, "user@mail.ru", "7900123456");
        feedback.findViewById(R.id.send).performClick();
        // "7900123456" has 10 digits and is rejected with wrong_phone; the 11-digit "79001234568"
        // below is accepted.
        waitUntil(() -> texts(feedback.findViewById(R.id.input_phone_view)).contains(string(R.string.wrong_phone)));
        // Nothing reaches the server while the form is invalid.
        assertTrue(server.feedback().isEmpty());

        fill(feedback, "user@mail.ru", "79001234568");
        feedback.findViewById(R.id.send).performClick();
        // A valid send closes the form, and the typed number is then sent as msisdn.
        waitUntil(feedback::isFinishing);
        assertEquals("79001234568", server.feedback().get(0).get("msisdn"));
    }

    @Test
    public void theStorageSheetClosesWhenTheFeedbackScreenIsRecreated() {
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent(startSignedOut(), FeedbackActivity.class));
        feedback.findViewById(R.id.attach_photo).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The storage sheet was showing before the recreation and must not come back.
        assertEquals(0, sheetsShownAfterRecreating(feedback));
    }

    @Test
    public void attachingAsksForStorageAccessAndTakesAtMostFiveImages() throws IOException {
        for (int i = 1; i <= 6; i++) {
            // Six one-byte images, one more than the form accepts.
            putOnPhone("Снимок" + i + ".png", new byte[]{(byte) i}, 0);
        }
        main = startSignedOut();
        ActivityController<FeedbackActivity> controller =
                Robolectric.buildActivity(FeedbackActivity.class, new Intent(main, FeedbackActivity.class)).setup();
        FeedbackActivity feedback = controller.get();
        feedback.findViewById(R.id.attach_photo).performClick();
        // The access button in the sheet raises the permission request read on the next line.
        tapInSheet(R.id.access_button);
        String[] asked = shadowOf(feedback).getLastRequestedPermission().requestedPermissions;
        assertEquals(FeedbackActivity.READ_PERMISSION, asked[0]);
        grant(asked);
        // Request code 123 with a result of 0, which is PERMISSION_GRANTED, reports the grant to
        // the form.
        feedback.onRequestPermissionsResult(123, asked, new int[]{0});

        attach(feedback, 6);
        // Six images are tapped but only five are kept, and once the limit is reached the attach
        // button is hidden.
        assertEquals(5, ((RecyclerView) feedback.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(View.GONE, feedback.findViewById(R.id.attach_photo).getVisibility());
    }

    @Test
    public void threeStarsFromInfoOpenTheFeedbackForm() {
        main = startSignedOut();
        openDrawerItem(main, R.id.info).findViewById(R.id.rate_app).performClick();
        rate(3);
        started(FeedbackActivity.class);
        // Three stars lead to the feedback form and set feedback_done in Prefs.
        assertTrue(Prefs.getBoolean("feedback_done", false));
    }

    @Test
    public void onTheFifthStartTheRatingShowsAndFourStarsOpenTheStore() {
        LocalSettingsRepository settings = get(LocalSettingsRepository.class);
        // Marking the first start and then counting five starts sets up the state in which
        // startApp shows the rating sheet by itself.
        settings.markFirstStart().blockingAwait();
        for (int i = 0; i < 5; i++) {
            settings.incrementStartCount().blockingAwait();
        }
        main = startApp();
        assertEquals("Хорошо", rate(4));
        // Four stars open the store page for this app's package instead of the feedback form.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void reverseGudokInfoOpensFromInfo() {
        main = startSignedIn();
        View reverse = openDrawerItem(main, R.id.info).findViewById(R.id.reverse);
        // Shown once the subscriber's region, where reverse gudok is sold, is known.
        waitUntil(reverse::isShown);
        reverse.performClick();
        ReverseActivity about = open(ReverseActivity.class, started(ReverseActivity.class));
        assertTrue(texts(about.getWindow().getDecorView()).contains(string(R.string.reverse_description)));
    }

    private androidx.fragment.app.Fragment current() {
        // The wait's condition is already true, so it only lets pending fragment changes run
        // before the container is read.
        waitUntil(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View info() {
        return current().requireView();
    }

    /** Opens the gallery from the form, taps its first images (up to the count) and sends them back. */
    private static void attach(FeedbackActivity feedback, int count) {
        feedback.findViewById(R.id.attach_photo).performClick();
        Intent request = started(GalleryActivity.class);
        GalleryActivity gallery = open(GalleryActivity.class, request);
        RecyclerView images = gallery.findViewById(R.id.list);
        // The wait needs exactly count images, so the caller must have put that many on the phone:
        // 2 in one test, 6 in another.
        waitUntil(() -> images.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            images.getChildAt(i).performClick();
        }
        gallery.findViewById(R.id.send_button).performClick();
        // The gallery's result goes back to the form, which adds the picked images to its list.
        returnResult(feedback, request, gallery);
    }

    /** Types the e-mail, the phone number when given, and the complaint. */
    private static void fill(FeedbackActivity feedback, String email, String phone) {
        ((Tele2EditTextNew) feedback.findViewById(R.id.input_email_view)).setText(email);
        if (phone != null) {
            ((Tele2EditTextNew) feedback.findViewById(R.id.input_phone_view)).setText(phone);
        }
        ((EditText) feedback.findViewById(R.id.input_feedback)).setText("Не слышно мелодию");
    }

    private static Dialog ratingSheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is showing and holds a rating_bar counts as the rating sheet.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rating_bar) != null ? dialog : null;
    }

    /** Taps the star in the rating sheet, as a finger does, and sends the rating; returns the title the stars gave the sheet. */
    private static String rate(int stars) {
        // The bar must have a width, because the touch point below is computed from it.
        waitUntil(() -> ratingSheet() != null && ratingSheet().findViewById(R.id.rating_bar).getWidth() > 0);
        RatingBar bar = ratingSheet().findViewById(R.id.rating_bar);
        TextView title = ratingSheet().findViewById(R.id.text);
        // The point falls 0.3 of a star short of the star's right edge: for 3 stars and an inner
        // width of 500 px it lies at 2.7 / 5 × 500 = 270 px past the left padding, inside the
        // third star.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.3f) / 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, act as a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // The bar must show exactly the requested number of stars before the rating is sent.
        assertEquals(stars, bar.getProgress());
        tapInSheet(R.id.send_feedback);
        // The title view was found before sending and is read afterwards, so it returns the text
        // the stars gave the sheet.
        return title.getText().toString();
    }
}
