/*
 * Runs sign-in, connect, sign-out, access-denied and offline flows end to end through
 * MainActivity, AuthActivity, ServiceConnectActivity and AppAuth's
 * AuthorizationManagementActivity. Each started intent is turned into a built activity, and each
 * result is passed back by hand with Robolectric shadows. connectAfterSignIn builds AuthActivity
 * from the caller's next intent, stores it in the auth field, plays the browser step when asked,
 * and builds ServiceConnectActivity. returnToCaller reads that same field to forward results up
 * the chain, so it must follow connectAfterSignIn. playBrowser gets a redirect URI either from the
 * server's sign-in as MSISDN or from the end-session page's 302, and feeds it back to AppAuth.
 */
package tele2.goodok.ru.ui.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tele2.goodok.ru.AppStartTest.passWelcomePager;
import static tele2.goodok.ru.AppStartTest.startApp;
import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.StubServer.Service;
import tele2.goodok.ru.AppTestBase;
import tele2.goodok.ru.R;
import tele2.goodok.ru.data.AuthStateManager;
import tele2.goodok.ru.data.datasource.PreferencesDatasource;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.serviceconnect.ServiceConnectActivity;
import tele2.goodok.ru.ui.dialog.ConfirmLogoutBottomSheet;
import tele2.goodok.ru.ui.fragment.melodysettings.main.MelodySettingsFragment;

/**
 * Signing in and out from the screens a person starts them on, against stubs/server:
 * the AppAuth browser step is played on the sign-in stand-in's page.
 */
public class SignInJobsTest extends AppTestBase {

    /**
     * The drawer text expected for MSISDN once signed in, compared exactly both after a browser
     * sign-in and after the number is fetched.
     */
    private static final String MASKED = "+7 (900) ***-**-67";

    /**
     * Tests seed and read stored flags through this with blockingAwait and blockingGet, so every
     * check sees the stored value synchronously.
     */
    private final PreferencesDatasource preferences = get(PreferencesDatasource.class);
    /**
     * Set by connectAfterSignIn and read by returnToCaller to forward ServiceConnectActivity's
     * result; null until connectAfterSignIn has run in the current test.
     */
    private AuthActivity auth;

    /** The phone has a browser for AppAuth's sign-in page; notifications are allowed. */
    @Before
    public void setUpPhone() {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf((Application) context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.browser";
        info.signatures = new Signature[] {new Signature("01")};
        packages.installPackage(info);
        ComponentName browser = new ComponentName(info.packageName, "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        // ACTION_VIEW with CATEGORY_BROWSABLE on http and https is the kind of intent a web page
        // opens with; without this filter the package would exist but nothing would answer
        // AppAuth's page intent.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void firstStartShowsTheWelcomePagerWhoseEnterOpensSignIn() {
        MainActivity main = startApp();
        waitUntil(() -> main.findViewById(R.id.tutorial_screen).isShown());
        // Clicks next until the enter button shows, so the test does not depend on how many
        // welcome pages there are.
        while (!main.findViewById(R.id.come_in_btn).isShown()) {
            main.findViewById(R.id.next_btn).performClick();
        }
        main.findViewById(R.id.come_in_btn).performClick();
        // Only the started intent is checked; AuthActivity is not built, so the test stays on the
        // pager and leaves it with skip.
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.skip_btn).performClick();
        assertTrue(main.findViewById(R.id.main_screen).isShown());
        // Leaving the pager through skip must still clear the first-start flag.
        assertFalse(preferences.isFirstStart().blockingGet());
    }

    @Test
    public void signInFromTheDrawerShowsTheMaskedNumber() throws IOException {
        MainActivity main = startApp();
        passWelcomePager(main);
        // The enter control is visible while signed out; the final wait checks that it is hidden
        // after sign-in.
        assertEquals(View.VISIBLE, main.findViewById(R.id.enter).getVisibility());
        System.gc(); // the app has run a while: what only weak references hold is gone
        drawer(main, R.id.login).performClick();

        // Passing true plays the browser sign-in; returnToCaller then hands the results of
        // ServiceConnectActivity and AuthActivity back to main, which switches the drawer to its
        // signed-in layout.
        returnToCaller(main, connectAfterSignIn(main, true));
        waitUntil(() -> drawer(main, R.id.logout_container).getVisibility() == View.VISIBLE);
        assertEquals(MASKED, ((TextView) drawer(main, R.id.msisdn)).getText().toString());
        waitUntil(() -> main.findViewById(R.id.enter).getVisibility() == View.GONE);
        assertTrue(AuthStateManager.getInstance(main).getCurrent().isAuthorized());
    }

    @Test
    public void connectFromTheServiceDescriptionActivatesGudokAfterSignIn() throws IOException {
        MainActivity main = startApp();
        passWelcomePager(main);
        // openAboutServiceAndConnect returns main, so main is the caller whose next started intent
        // must be AuthActivity.
        ServiceConnectActivity connect = connectAfterSignIn(openAboutServiceAndConnect(main), true);

        // Here ServiceConnectActivity finishes by itself after activating, so returnToCaller skips
        // its OK button.
        assertTrue(connect.isFinishing());
        assertTrue(server.isActive(MSISDN, Service.GUDOK));
        returnToCaller(main, connect);
        waitUntil(() -> drawer(main, R.id.logout_container).getVisibility() == View.VISIBLE);
    }

    /** With the asked-for service already on, the services are handed back and melody settings open. */
    @Test
    public void connectWithNothingToActivateOpensMelodySettings() throws IOException {
        // signedIn stores an authorized AppAuth state, which is why connectAfterSignIn is called
        // with false below.
        signedIn();
        server.setActive(MSISDN, Service.GUDOK, true);
        MainActivity main = startApp();
        // Waits for the app's own status check to record the service as active before the
        // description screen opens.
        waitUntil(() -> preferences.isGudokActive().blockingGet());
        // Connect is tapped as the description opens, before the status check hides it.
        ServiceConnectActivity connect = connectAfterSignIn(openAboutServiceAndConnect(main), false);

        returnToCaller(main, connect);
        // With nothing to activate, the returned results make main put MelodySettingsFragment in
        // its container.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MelodySettingsFragment);
    }

    @Test
    public void signOutFromTheDrawerEndsTheSessionAndShowsLoggedOut() throws IOException {
        signedIn();
        MainActivity main = startApp();
        waitUntil(() -> drawer(main, R.id.logout_container).getVisibility() == View.VISIBLE);
        drawer(main, R.id.logout).performClick();
        // The sheet fragment is added asynchronously; waiting first keeps findFirst().get() from
        // failing on an empty stream.
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ConfirmLogoutBottomSheet));
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ConfirmLogoutBottomSheet)
                .findFirst().get().requireView().findViewById(R.id.confirms_button).performClick();

        // Confirming starts AppAuth's end-session step; passing false follows the page's 302
        // instead of signing in.
        playBrowser(main, false);
        waitUntil(() -> drawer(main, R.id.login).getVisibility() == View.VISIBLE);
        assertFalse(AuthStateManager.getInstance(main).getCurrent().isAuthorized());
        // Both AppAuth's stored state and the app's own authorized flag must be cleared.
        assertFalse(preferences.isAuthorized().blockingGet());
    }

    @Test
    public void theSignOutSheetClosesWhenTheScreenIsRecreated() {
        signedIn();
        MainActivity main = startApp();
        waitUntil(() -> drawer(main, R.id.logout_container).getVisibility() == View.VISIBLE);
        drawer(main, R.id.logout).performClick();
        // Waits until the sheet is actually showing, so the recreation below acts on a displayed
        // sheet.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // No sheet may be shown after recreation, and the session must stay authorized because
        // nothing was confirmed.
        assertEquals(0, sheetsShownAfterRecreating(main));
        assertTrue(AuthStateManager.getInstance(main).getCurrent().isAuthorized());
    }

    /** The app holds the number, but AppAuth's state has no token the server accepts. */
    @Test
    public void accessDeniedSheetLogsOutAndOpensSignIn() {
        // Unlike signedIn, this seeds only the preferences and never calls signIn, so AppAuth
        // holds no signed-in state.
        preferences.markFirstStart().andThen(preferences.setMSISDN(MSISDN)).andThen(preferences.setIsAuthorized(true)).blockingAwait();
        MainActivity main = startApp();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.access_denied_error_title), ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        // OK on the sheet logs out and starts AuthActivity; peek waits without consuming, so the
        // next line can still take the intent.
        sheet.findViewById(R.id.ok).performClick();

        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(preferences.isAuthorized().blockingGet());
    }

    @Test
    public void loginWithoutNetworkShowsTheNetworkAlertInsteadOfSignIn() {
        MainActivity main = startApp();
        passWelcomePager(main);
        // A null active network makes the app treat the phone as offline.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        drawer(main, R.id.login).performClick();

        // The network alert is a popup window, so it is read through the application shadow rather
        // than ShadowDialog.
        waitUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        assertTrue(texts(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView())
                .contains(main.getString(R.string.bad_internet_error)));
        // Null means the login tap started no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A signed-in AppAuth state with a blank stored number skips the browser and fetches the number. */
    @Test
    public void signInWithABlankStoredNumberFetchesTheNumber() throws IOException {
        signIn(MSISDN);
        // A single space rather than an empty string checks that a blank stored number counts as
        // missing.
        preferences.setMSISDN(" ").blockingAwait();
        MainActivity main = startApp();
        passWelcomePager(main);
        drawer(main, R.id.login).performClick();

        // AppAuth is already authorized, so false skips the browser while ServiceConnectActivity
        // is still reached and closed.
        returnToCaller(main, connectAfterSignIn(main, false));
        assertEquals(MSISDN, preferences.getMSISDN().blockingGet());
        // Waits for the fetched number to appear masked in the drawer.
        waitUntil(() -> MASKED.contentEquals(((TextView) drawer(main, R.id.msisdn)).getText()));
    }

    /** A returning subscriber who signed in earlier. */
    private void signedIn() {
        // signIn stores the AppAuth state; the preferences then mark first start as done and store
        // the number and authorized flag, and these tests do not pass the welcome pager
        // themselves.
        signIn(MSISDN);
        preferences.markFirstStart().andThen(preferences.setMSISDN(MSISDN)).andThen(preferences.setIsAuthorized(true)).blockingAwait();
    }

    private static View drawer(MainActivity main, int id) {
        // Scopes the lookup to the navigation drawer, so ids such as login, logout or msisdn are
        // found inside it and not elsewhere in the activity.
        return main.findViewById(R.id.navigation_drawer).findViewById(id);
    }

    /** Drawer, Info, About the service, Connect. */
    private static MainActivity openAboutServiceAndConnect(MainActivity main) {
        // Each click runs synchronously; returning main lets the call be passed straight into
        // connectAfterSignIn as the caller.
        drawer(main, R.id.info).performClick();
        main.findViewById(R.id.about_service).performClick();
        main.findViewById(R.id.subscribe).performClick();
        return main;
    }

    /**
     * Follows the sign-in the caller started (through the browser when asked) to ServiceConnectActivity
     * and returns that screen once it closed or shows its finish panel.
     */
    private ServiceConnectActivity connectAfterSignIn(Activity caller, boolean browser) throws IOException {
        // Consumes the caller's next started intent, fails unless it targets AuthActivity, and
        // keeps the built activity for returnToCaller.
        auth = next(caller, AuthActivity.class);
        if (browser) {
            // AuthActivity starts AppAuth's step asynchronously; playing the browser before that
            // intent exists would find nothing to start.
            waitUntil(() -> shadowOf(auth).peekNextStartedActivity() != null);
            playBrowser(auth, true);
        }
        // Waits again, now for AuthActivity to start ServiceConnectActivity once it is signed in.
        waitUntil(() -> shadowOf(auth).peekNextStartedActivity() != null);
        ServiceConnectActivity connect = next(auth, ServiceConnectActivity.class);
        // Either outcome ends the wait: the screen finished by itself, or it shows the finish
        // panel whose OK returnToCaller may press.
        waitUntil(() -> connect.isFinishing() || connect.findViewById(R.id.finish).isShown());
        return connect;
    }

    /** Closes ServiceConnectActivity (OK on its finish panel) and hands the results back through AuthActivity. */
    private void returnToCaller(Activity caller, ServiceConnectActivity connect) {
        // OK is pressed only while the panel is still up; a finishing screen has already set its
        // result.
        if (!connect.isFinishing()) {
            connect.findViewById(R.id.ok).performClick();
        }
        // The shadow does not deliver results between activities, so each is forwarded by hand,
        // first connect's to auth and then auth's to the caller, under the intent that started it.
        shadowOf(auth).receiveResult(connect.getIntent(), shadowOf(connect).getResultCode(), shadowOf(connect).getResultIntent());
        // AuthActivity must finish on receiving connect's result, or there would be no result of
        // its own to forward.
        assertTrue(auth.isFinishing());
        shadowOf(caller).receiveResult(auth.getIntent(), shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        waitUntil(() -> true);
    }

    /**
     * Plays the browser for the AppAuth step the activity started: its page (the stand-in's sign-in as
     * MSISDN, or its end of session) sends the browser back to the app, and AppAuth's activity hands
     * the outcome back.
     */
    private void playBrowser(Activity from, boolean signIn) throws IOException {
        // Consumes the AppAuth intent the activity started and builds
        // AuthorizationManagementActivity from it; that activity in turn starts the browser intent
        // whose data is the page URL.
        Intent start = shadowOf(from).getNextStartedActivity();
        ActivityController<AuthorizationManagementActivity> step =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, start).setup();
        String page = shadowOf(step.get()).getNextStartedActivity().getDataString();
        // For sign-in the server signs in as MSISDN and returns the redirect; for sign-out
        // redirectOf reads the end-session page's redirect.
        String redirect = signIn ? server.signIn(page, MSISDN) : redirectOf(page);
        // Pause, new intent, resume mirrors the browser handing the redirect URI back to the
        // running AppAuth activity, which then sets its result.
        step.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(from, Uri.parse(redirect))).resume();
        // The outcome is delivered to the original activity under the same start intent it used,
        // as a real result would be.
        shadowOf(from).receiveResult(start, shadowOf(step.get()).getResultCode(), shadowOf(step.get()).getResultIntent());
        waitUntil(() -> true);
    }

    private static String redirectOf(String page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Following the redirect would request its target instead of returning the Location header
        // the app must receive.
        connection.setInstanceFollowRedirects(false);
        try {
            // Any status other than 302 fails the test; finally still disconnects when the
            // assertion throws.
            assertEquals(302, connection.getResponseCode());
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Consumes the next started intent, fails unless it targets the given class, and returns that
     * activity built through setup.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String texts(View view) {
        // Joins the view's own text with every descendant's text, depth first; views that are not
        // TextViews add nothing, so a group holding texts "a" and "b" gives "ab".
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
