package tele2.goodok.ru;

import static tele2.goodok.ru.AppStartTest.waitUntil;

import android.app.Activity;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.GrantTypeValues;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import io.reactivex.rxjava3.schedulers.Schedulers;

import stubs.server.StubServer;
import tele2.goodok.ru.data.AuthStateManager;

/**
 * Runs the app (RootApplication and its Koin graph) against a fresh stubs/server instance.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String MSISDN = "79001234567";

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start();
        // A phone's screen is touched: clickable views take no focus, as on the device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void stopServer() throws InterruptedException {
        Schedulers.shutdown();
        server.stop();
        // The test's work still under way on Rx's threads ends with it, so none of it reaches the next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Rx")) {
                thread.join(5000);
            }
        }
        Schedulers.start();
    }

    /** Recreates the screen, as after a rotation, and counts the sheets that show then. */
    protected static long sheetsShownAfterRecreating(Activity activity) {
        activity.recreate();
        waitUntil(() -> true);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog && d.isShowing()).count();
    }

    protected static <T> T get(Class<T> type) {
        return KoinJavaComponent.get(type);
    }

    /**
     * What a finished sign-in leaves: AppAuth's state holding an access token of the number and the
     * sign-in stand-in's endpoints (sign-out uses its end-session endpoint).
     */
    protected void signIn(String msisdn) {
        String endpoints = "https://sso.operator.example/auth/realms/customers/protocol/openid-connect/";
        AuthorizationServiceConfiguration configuration = new AuthorizationServiceConfiguration(
                Uri.parse(endpoints + "auth"), Uri.parse(endpoints + "token"), null, Uri.parse(endpoints + "logout"));
        TokenRequest request = new TokenRequest.Builder(configuration, "test")
                .setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("refresh").build();
        TokenResponse response = new TokenResponse.Builder(request)
                .setTokenType("Bearer").setAccessToken(server.issueAccessToken(msisdn)).build();
        AuthState state = new AuthState(configuration);
        state.update(response, null);
        AuthStateManager.getInstance(ApplicationProvider.getApplicationContext()).replace(state);
    }
}
