/*
 * Runs the app's main screen: a navigation drawer, a toolbar, one fragment container that the
 * open* methods swap, and a tutorial screen shown in place of the main screen. onCreate reads the
 * push payload into mScreenIDHack. When handlePush is called, handlePushDelayed routes to a
 * fragment or activity from that value and then sets the main or tutorial state through
 * updateState. Fragment swaps go through openFragment or makeTransaction, and the toolbar is
 * refreshed from the container fragment and the back-stack depth. Results for login, logout and
 * feedback are handled here and then forwarded to the current fragment; logout runs an AppAuth
 * end-session request.
 */
package tele2.goodok.ru.ui.activity.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.AuthStateManager;
import tele2.goodok.ru.data.entity.Artist;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.Status;
import tele2.goodok.ru.data.entity.Tutorial;
import tele2.goodok.ru.data.entity.enums.InteractiveBannerCode;
import tele2.goodok.ru.data.entity.enums.PushScreen;
import tele2.goodok.ru.data.entity.enums.ScreenId;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.aboutservice.AboutServiceActivity;
import tele2.goodok.ru.ui.activity.artist.ArtistActivity;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.feedback.FeedbackActivity;
import tele2.goodok.ru.ui.activity.genrelist.GenreListActivity;
import tele2.goodok.ru.ui.activity.gudokdaylist.GudokDayListActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.activity.recordugc.RecordUgcActivity;
import tele2.goodok.ru.ui.activity.tutorial.TutorialActivity;
import tele2.goodok.ru.ui.adapter.TutorialAdapter;
import tele2.goodok.ru.ui.dialog.ConfirmLogoutBottomSheet;
import tele2.goodok.ru.ui.dialog.RateBottomSheet;
import tele2.goodok.ru.ui.fragment.AbstractFragment;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.ui.fragment.aboudgudokday.AboutGudokDayFragment;
import tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment;
import tele2.goodok.ru.ui.fragment.copyinfo.CopyInfoFragment;
import tele2.goodok.ru.ui.fragment.copymelody.CopyMelodyFragment;
import tele2.goodok.ru.ui.fragment.genres.GenresFragment;
import tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment;
import tele2.goodok.ru.ui.fragment.info.InfoFragment;
import tele2.goodok.ru.ui.fragment.main.MainFragment;
import tele2.goodok.ru.ui.fragment.melodysettings.main.MelodySettingsFragment;
import tele2.goodok.ru.ui.fragment.navigationdrawer.NavigationDrawerFragment;
import tele2.goodok.ru.ui.fragment.nightgudok.NightGudokFragment;
import tele2.goodok.ru.ui.fragment.owngudok.OwnGudokFragment;
import tele2.goodok.ru.ui.fragment.radio.RadioFragment;
import tele2.goodok.ru.ui.fragment.rightholders.RightHoldersFragment;
import tele2.goodok.ru.ui.fragment.statuses.editstatuses.EditStatusesFragment;
import tele2.goodok.ru.ui.fragment.statuses.main.StatusesFragment;
import tele2.goodok.ru.ui.fragment.statuses.recordstatuses.RecordStatusesFragment;
import tele2.goodok.ru.ui.fragment.subscribermelody.SubscriberMelodyFragment;
import tele2.goodok.ru.utils.ActivityUtils;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.view.PagerIndicatorView;

/**
 * Implementing MainView lets presenter callbacks such as handlePush, openLogin and
 * showConfirmLogoutDialog arrive here. The drawer callback interface is implemented too, but its
 * selection callback is empty.
 */
public class MainActivity extends BaseMvpActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, MainView {

    private static final String TAG = "MainActivity";

    /**
     * Post-logout redirect URI that logout places in the AppAuth end-session request.
     */
    private static Uri URI_REDIRECT = Uri.parse("ru.tele2.gudok:/authorize");

    /**
     * The three toolbar views are looked up in initToolbar; setTitle shows either the title text
     * or the logo.
     */
    @Nullable
    private Toolbar toolbar;
    @Nullable
    private TextView toolbarTitle;
    @Nullable
    private ImageView toolbarLogo;

    /**
     * Found by id in initView and set up in onPostCreate, so any code that runs after onCreate can
     * dereference it.
     */
    private NavigationDrawerFragment navigationDrawerFragment;
    private View mainScreen;
    private View tutorialScreen;
    private FragmentManager fragmentManager;
    /**
     * Set by openMainFragment, onOpenMelodySettingsConfirmed and openStatusesFragment to the
     * screen that was opened last.
     */
    private ScreenId screenIDAction;
    /**
     * Push target parsed once in onCreate. handlePushDelayed acts on it and resets it to
     * SCREEN_DEFAULT, so a repeated handlePush opens the main fragment instead of replaying the
     * push.
     */
    private PushScreen mScreenIDHack;

    /**
     * Changed only by updateState. Because it starts at STATE_DEFAULT, the first request for any
     * other state passes updateState's inequality check.
     */
    private MainState currentActivityState = MainState.STATE_DEFAULT;

    /**
     * Created by logout, disposed and replaced on each later logout, and disposed and cleared in
     * onDestroy.
     */
    @Nullable
    private AuthorizationService authService;

    /**
     * Filled by the generated binder's bind, using the instance that createPresenter returns.
     */
    @InjectPresenter
    AbstractMainPresenter presenter;

    @ProvidePresenter
    AbstractMainPresenter createPresenter() {
        // The presenter comes from the Koin container rather than being constructed here, so its
        // dependencies are configured in the Koin module.
        return (AbstractMainPresenter) KoinJavaComponent.get(AbstractMainPresenter.class);
    }

    @Override
    public AbstractMainPresenter getPresenter() {
        return presenter;
    }

    /**
     * Tracks which top-level view is visible: the main screen or one of the two tutorial variants;
     * STATE_DEFAULT means nothing has been chosen yet.
     */
    public enum MainState {
        STATE_DEFAULT,
        STATE_MAIN,
        STATE_FIRST_TUTORIAL,
        STATE_SECOND_TUTORIAL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated layout uses AppTheme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();

        if (intent != null) {
            // The push is parsed only here. onNewIntent stores a new intent but does not re-parse
            // it, so mScreenIDHack keeps the launch intent's target.
            mScreenIDHack = handlePushIntent(intent);
        }

        // fragmentManager must be set before initView, which looks up the drawer fragment through
        // it.
        fragmentManager = getSupportFragmentManager();
        initView();
        sendScreenAnalytics(TAG);
    }

    /**
     * Maps the ".extra.payload" string extra to a PushScreen by prefix or substring; a missing or
     * empty payload gives SCREEN_DEFAULT. For example, "2/123" gives SCREEN_MELODY and
     * "callto:100" gives SCREEN_CALLTO. Any exception from parsing or lookup also ends in
     * SCREEN_DEFAULT.
     */
    private PushScreen handlePushIntent(Intent intent) {
        String payload;
        PushScreen push;
        try {
            push = PushScreen.SCREEN_DEFAULT;
            payload = intent.getStringExtra(".extra.payload");
            if (TextUtils.isNotNullOrEmpty(payload)) {
                if (payload.startsWith("callto:")) {
                    push = PushScreen.SCREEN_CALLTO;
                } else if (payload.contains("buy")) {
                    push = PushScreen.SCREEN_MELODY_BUY;
                } else if (payload.startsWith("10")) {
                    push = PushScreen.SCREEN_STATUS;
                } else if (payload.startsWith("2")) {
                    push = PushScreen.SCREEN_MELODY;
                } else if (payload.startsWith("4")) {
                    push = PushScreen.SCREEN_ARTIST;
                } else if (payload.startsWith("1")) {
                    push = PushScreen.SCREEN_ABOUT;
                } else if (payload.startsWith("http")) {
                    push = PushScreen.SCREEN_HTTP;
                } else {
                    // Any other payload must be a whole integer. A string such as "abc" throws
                    // NumberFormatException, and the catch below turns it into SCREEN_DEFAULT.
                    push = PushScreen.valueOf(Integer.parseInt(payload));
                }
            }
        } catch (Exception e) {
            // ignore
            push = PushScreen.SCREEN_DEFAULT;
        }

        return push;
    }

    /**
     * Extracts the argument for the chosen push screen from the current intent's payload; other
     * screens get "". Examples: SCREEN_MELODY "2/123" gives "123", SCREEN_MELODY_BUY "x/buy/77"
     * gives "77" (text after the last slash), and SCREEN_CALLTO "callto:100" gives "100".
     * SCREEN_HTTP returns the whole payload as the URL. A null payload throws inside the try and
     * yields "".
     */
    private String parsePushParam(Intent intent, PushScreen id) {

        String payload;
        String param = "";
        try {

            payload = intent.getStringExtra(".extra.payload");
            switch (id) {
                case SCREEN_MELODY:
                case SCREEN_ARTIST:
                    // With no '/', indexOf returns -1, so substring(0) keeps the whole payload:
                    // "2" gives "2".
                    payload = payload.substring(payload.indexOf('/') + 1);
                    break;
                case SCREEN_MELODY_BUY:
                    payload = payload.substring(payload.lastIndexOf('/') + 1);
                    break;
                case SCREEN_CALLTO:
                    payload = payload.substring(payload.indexOf(':') + 1);
                    break;
                case SCREEN_HTTP:
                    break;
                default:
                    payload = "";
                    break;
            }
            param = payload;
        } catch (Exception e) {
            // ignore
        }

        return param;
    }

    /**
     * Same extraction as parsePushParam, but for banner codes and with the payload passed in;
     * there is no buy case. BANNER_CODE_ARTIST "4/9" gives "9", and a null payload ends in "".
     */
    private String parseInteractiveBannerParam(InteractiveBannerCode code, String payload) {

        String param = "";
        try {
            switch (code) {
                case BANNER_CODE_MELODY:
                case BANNER_CODE_ARTIST:
                    payload = payload.substring(payload.indexOf('/') + 1);
                    break;
                case BANNER_CODE_CALLTO:
                    payload = payload.substring(payload.indexOf(':') + 1);
                    break;
                case BANNER_CODE_HTTP:
                    break;
                default:
                    payload = "";
                    break;
            }
            param = payload;
        } catch (Exception e) {
            // ignore
        }

        return param;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer is wired in onPostCreate, after onCreate has inflated the layout and found
        // the drawer fragment.
        navigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    public void handlePush(boolean showTutorial, boolean showFeedBackScreen) {

        // The push is not routed here; handlePushDelayed runs through the base class's postRunnale
        // with both flags captured.
        postRunnale(() -> handlePushDelayed(showTutorial, showFeedBackScreen));
    }

    /**
     * Opens the screen chosen by mScreenIDHack, with the argument taken from the current intent,
     * then settles the main or tutorial state. Most detail targets first open the main fragment,
     * so the launched activity sits on top of it.
     */
    private void handlePushDelayed(boolean showTutorial, boolean showFeedbackScreen) {
        Intent intent = getIntent();
        PushScreen push = mScreenIDHack;
        String param = parsePushParam(intent, push);
        switch (push) {
            case SCREEN_MELODY:
                openMainFragment();
                startPlayerActivity(param);
                break;
            case SCREEN_ARTIST:
                openMainFragment();
                showArtistView(param);
                break;
            case SCREEN_MELODY_BUY:
                openMainFragment();
                // Like startPlayerActivity, but adds the "buy" flag for PlayerActivity. A
                // non-numeric id starts nothing, and the main fragment stays open.
                try {
                    long id = Long.parseLong(param);
                    Intent playerIntent = new Intent(MainActivity.this,
                            PlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("buy", true);
                    bundle.putLong("melody_id", id);
                    playerIntent.putExtras(bundle);
                    startActivity(playerIntent);
                } catch (NumberFormatException e) {
                    // ignore
                }
                break;
            case SCREEN_CALLTO:
                openMainFragment();
                showDialer(param);
                break;
            case SCREEN_HTTP:
                openMainFragment();
                showBrowser(param);
                break;
            case SCREEN_ABOUT:
                openMainFragment();
                startAboutActivity();
                break;
            case SCREEN_COPY:
                openCopyMelodyFragment();
                break;
            case SCREEN_GUDOK_DAY:
                openGudokDayFragment(false);
                break;
            case SCREEN_MELODY_SETTINGS: {
                // Melody settings go through the presenter, which decides whether
                // onOpenMelodySettingsConfirmed opens the fragment.
                presenter.performOpenMelodySettings();
            }
            break;
            case SCREEN_STATUS: {
                openStatusesFragment();
            }
            break;
            case SCREEN_OWN_GUDOK: {
                openMyGudokFragment();
            }
            break;
            case SCREEN_NIGHT: {
                openNightGudok();
            }
            break;
            case SCREEN_DEFAULT:
            default:
                openMainFragment();
                break;
        }

        // fromPush has to be captured before the reset below. It suppresses the feedback sheet in
        // checkFeedbackState, so a user arriving from a push is not asked to rate.
        boolean fromPush = mScreenIDHack != PushScreen.SCREEN_DEFAULT;
        mScreenIDHack = PushScreen.SCREEN_DEFAULT;

        // showTutorial true shows the first tutorial; otherwise the main screen is made visible.
        MainState state = showTutorial ? MainState.STATE_FIRST_TUTORIAL : MainState.STATE_MAIN;
        updateState(state, false, fromPush, showTutorial, showFeedbackScreen);
    }

    /**
     * Routes an interactive banner tap the same way pushes are routed, but for screens that the
     * drawer can reach it also highlights the matching drawer item first. It does not touch
     * currentActivityState.
     */
    public void openScreenFromBanner(InteractiveBannerCode code, String payload) {
        String param = parseInteractiveBannerParam(code, payload);
        switch (code) {
            case BANNER_CODE_MELODY:
                openMainFragment();
                startPlayerActivity(param);
                break;
            case BANNER_CODE_ARTIST:
                openMainFragment();
                showArtistView(param);
                break;
            case BANNER_CODE_CALLTO:
                openMainFragment();
                showDialer(param);
                break;
            case BANNER_CODE_HTTP:
                openMainFragment();
                showBrowser(param);
                break;
            case BANNER_CODE_ABOUT:
                openMainFragment();
                startAboutActivity();
                break;
            case BANNER_CODE_MELODY_SETTINGS: {
                presenter.performOpenMelodySettings();
            }
            break;
            case BANNER_CODE_GUDOK_DAY: {
                navigationDrawerFragment.updateSelected(R.id.gudok_of_day);
                openGudokDayFragment(false);
            }
            break;
            case BANNER_CODE_OWN_GUDOK: {
                navigationDrawerFragment.updateSelected(R.id.record);
                openMyGudokFragment();
            }
            break;
            case BANNER_CODE_NIGHT: {
                navigationDrawerFragment.updateSelected(R.id.gudok_of_night);
                openNightGudok();
            }
            break;
            case BANNER_CODE_COPY: {
                navigationDrawerFragment.updateSelected(R.id.copy_melody);
                openCopyMelodyFragment();
            }
            break;
            default:
                openMainFragment();
                break;
        }
    }

    private void startAboutActivity() {
        Intent playerIntent = new Intent(MainActivity.this,
                AboutServiceActivity.class);
        startActivity(playerIntent);
    }

    /**
     * Parses the melody id and opens PlayerActivity with it as "melody_id": "123" sends 123L. A
     * non-numeric or empty string starts nothing.
     */
    private void startPlayerActivity(String param) {
        try {
            long id = Long.parseLong(param);
            Intent playerIntent = new Intent(MainActivity.this,
                    PlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("melody_id", id);
            playerIntent.putExtras(bundle);
            startActivity(playerIntent);
        } catch (NumberFormatException e) {
            // ignore
        }
    }

    /**
     * The artist is loaded by the presenter; ArtistActivity is opened later through openArtist.
     */
    private void showArtistView(String param) {
        presenter.loadArtist(param);
    }

    /**
     * Opens the dialer prefilled with "tel:" plus the number; for example "100" becomes tel:100.
     * resolveActivity guards against devices with no dialer, which are only logged.
     */
    private void showDialer(String url) {
        try {
            if (url == null || url.isEmpty()) {
                return;
            }
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + url));
            if (callIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(callIntent);
            } else {
                Log.e("Error", "No activity for dialer.");
            }

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * There is no resolveActivity check here. If no app handles the URL, the
     * ActivityNotFoundException is swallowed by the catch.
     */
    private void showBrowser(String url) {
        try {
            if (url == null || url.isEmpty()) {
                return;
            }
            Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(httpIntent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The drawer fragment is declared in the layout, so it is found by container id rather than
     * created here.
     */
    private void initView() {
        navigationDrawerFragment = (NavigationDrawerFragment) fragmentManager.findFragmentById(
                R.id.navigation_drawer);
        mainScreen = findViewById(R.id.main_screen);
        tutorialScreen = findViewById(R.id.tutorial_screen);
        initToolbar();
    }

    private void initToolbar() {
        // The title is read before setSupportActionBar and then re-applied through the overridden
        // setTitle, so the custom title and logo views reflect it.
        CharSequence title = getTitle();
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarLogo = findViewById(R.id.toolbar_logo);
        setSupportActionBar(toolbar);
        setTitle(title);
    }

    /**
     * Returns to the root screen: the back stack is cleared first, so the new MainFragment is the
     * only entry and the drawer becomes enabled again in updateToolbar.
     */
    public void openMainFragment() {
        screenIDAction = ScreenId.ID_MAIN;
        ActivityUtils.clearBackStack(fragmentManager);
        MainFragment fragment =
                (MainFragment) fragmentManager.findFragmentByTag(MainFragment.TAG);
        // A new MainFragment always replaces the container, even if one with this tag is already
        // shown.
        makeTransaction(MainFragment.newInstance(), MainFragment.TAG);
        updateToolbar();
    }

    /**
     * Reuses an existing genres fragment and otherwise swaps it in through makeTransaction, which
     * does not touch the back stack.
     */
    public void openGenresFragment() {
        GenresFragment genresFragment =
                (GenresFragment) fragmentManager.findFragmentByTag(GenresFragment.TAG);
        if (genresFragment == null) {
            makeTransaction(GenresFragment.newInstance(), GenresFragment.TAG);
        }
        navigationDrawerFragment.updateSelected(R.id.genres);
        updateToolbar();
    }

    public void openGenresActivity() {
        Intent rbtIntent = new Intent(MainActivity.this,
                GenreListActivity.class);
        startActivity(rbtIntent);
    }

    /**
     * Replaces the container without adding to the back stack. commitAllowingStateLoss lets this
     * run after onSaveInstanceState at the cost of the change possibly not being restored.
     */
    private void makeTransaction(Fragment fragment, String tag) {

        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * When add is true the fragment goes on the back stack, so back returns to the previous
     * screen; nothing happens if a fragment with this tag is already attached.
     */
    public void openGudokDayFragment(boolean add) {
        GudokDayFragment gudokDayFragment =
                (GudokDayFragment) fragmentManager.findFragmentByTag("GudokDayFragment");
        if (gudokDayFragment == null) {
            openFragment(GudokDayFragment.newInstance(), "GudokDayFragment", add);
        }
    }

    public void openAboutGudokDayFragment(boolean add) {
        // A new instance is built each call, but openFragment discards it if the tag is already
        // attached.
        openFragment(AboutGudokDayFragment.newInstance(), "AboutGudokDayFragment", add);
    }

    public void openGudokDayListActivity() {
        Intent gudokDayIntent = new Intent(MainActivity.this,
                GudokDayListActivity.class);
        startActivity(gudokDayIntent);
    }

    public void openInfoFragment() {
        InfoFragment infoFragment =
                (InfoFragment) fragmentManager.findFragmentByTag("InfoFragment");
        if (infoFragment == null) {
            openFragment(new InfoFragment(), "InfoFragment", false);
        }
    }

    /**
     * Does not open the fragment itself; the presenter is asked first, and the swap happens in
     * onOpenMelodySettingsConfirmed.
     */
    public void openMelodySettingsFragment() {

        getPresenter().onPerformOpenMelodySettings();
    }

    @Override
    public void onOpenMelodySettingsConfirmed() {

        screenIDAction = ScreenId.ID_MELODY_SETTINGS;
        MelodySettingsFragment fragment =
                (MelodySettingsFragment) fragmentManager.findFragmentByTag(
                        "MelodySettingsFragment");
        navigationDrawerFragment.updateSelected(R.id.melody_settings);
        openFragment(new MelodySettingsFragment(), "MelodySettingsFragment", false);
    }

    /**
     * About-service is pushed onto the back stack, so the toolbar switches to the back arrow and
     * the drawer is disabled.
     */
    public void openAboutServiceInfoFragment() {
        AboutServiceFragment aboutServiceFragment =
                (AboutServiceFragment) fragmentManager.findFragmentByTag(
                        "AboutServiceFragment");
        if (aboutServiceFragment == null) {
            openFragment(new AboutServiceFragment(), "AboutServiceFragment", true);
        }
        updateToolbar();
    }

    public void openRadioFragment() {
        RadioFragment radioFragment =
                (RadioFragment) fragmentManager.findFragmentByTag("RadioFragment");
        if (radioFragment == null) {
            openFragment(new RadioFragment(), "RadioFragment", false);
        }
        updateToolbar();
    }

    public void openCopyMelodyFragment() {
        CopyMelodyFragment copyMelodyFragment =
                (CopyMelodyFragment) fragmentManager.findFragmentByTag("CopyMelodyFragment");
        if (copyMelodyFragment == null) {
            openFragment(new CopyMelodyFragment(), "CopyMelodyFragment", false);
        }
        updateToolbar();
    }

    public void openNightGudok() {
        NightGudokFragment fragment =
                (NightGudokFragment) fragmentManager.findFragmentByTag(
                        "NightGudokFragment");
        if (fragment == null) {
            openFragment(new NightGudokFragment(), "NightGudokFragment", false);
        }
        updateToolbar();
    }

    public void openCopyInfoFragment() {
        CopyInfoFragment copyInfoFragment =
                (CopyInfoFragment) fragmentManager.findFragmentByTag("CopyInfoFragment");
        if (copyInfoFragment == null) {
            openFragment(new CopyInfoFragment(), "CopyInfoFragment", true);
        }
        updateToolbar();
    }

    /**
     * Shows the subscriber's melodies in a back-stack fragment; if one is already attached, the
     * new list is not delivered to it.
     */
    public void openSubscriberMelodyFragment(List<? extends MelodyMarketplace> melodies) {
        SubscriberMelodyFragment subscriberMelodyFragment =
                (SubscriberMelodyFragment) fragmentManager.findFragmentByTag(
                        "SubscriberMelodyFragment");
        if (subscriberMelodyFragment == null) {
            Fragment fragment = new SubscriberMelodyFragment();
            Bundle bundle = new Bundle();
            // putParcelableArrayList takes an ArrayList of Parcelables, so the list is copied into
            // one; this means MelodyMarketplace is Parcelable.
            bundle.putParcelableArrayList("melodies", new ArrayList<>(melodies));
            fragment.setArguments(bundle);
            openFragment(fragment, "SubscriberMelodyFragment", true);
        }
        updateToolbar();
    }

    public void openRightHoldersFragment() {
        RightHoldersFragment rightHoldersFragment =
                (RightHoldersFragment) fragmentManager.findFragmentByTag(
                        "RightHoldersFragment");
        if (rightHoldersFragment == null) {
            openFragment(new RightHoldersFragment(), "RightHoldersFragment", true);
        }
    }

    /**
     * Statuses open as a root screen with no back-stack entry; openFragment does nothing if the
     * tag is already attached.
     */
    public void openStatusesFragment() {

        screenIDAction = ScreenId.ID_STATUSES;
        StatusesFragment fragment =
                (StatusesFragment) fragmentManager.findFragmentByTag(
                        "StatusesFragment");
        openFragment(new StatusesFragment(), "StatusesFragment", false);
    }

    /**
     * Edit and creation share the "EditStatusesFragment" tag, so only one of them can be open at a
     * time. Editing passes the status as the "statuses" argument, and creation passes no
     * arguments.
     */
    public void openStatusesEditFragment(final Status statuses) {

        EditStatusesFragment fragment =
                (EditStatusesFragment) fragmentManager.findFragmentByTag(
                        "EditStatusesFragment");
        if (fragment == null) {
            fragment = new EditStatusesFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("statuses", statuses);
            fragment.setArguments(bundle);
            openFragment(fragment, "EditStatusesFragment", true);
        }
    }

    public void openStatusesCreationFragment() {

        EditStatusesFragment fragment =
                (EditStatusesFragment) fragmentManager.findFragmentByTag(
                        "EditStatusesFragment");
        if (fragment == null) {
            openFragment(new EditStatusesFragment(), "EditStatusesFragment", true);
        }
    }

    public void openMyGudokFragment() {
        OwnGudokFragment fragment =
                (OwnGudokFragment) fragmentManager.findFragmentByTag(
                        "OwnGudokFragment");
        if (fragment == null) {
            openFragment(new OwnGudokFragment(), "OwnGudokFragment", false);
        }
        updateToolbar();
    }

    public void openRecordUgcActivity() {
        Intent intent = new Intent(this, RecordUgcActivity.class);
        // The result for request code 12 has no case in onActivityResult; it reaches only the
        // current fragment through the forwarding at the end of that method.
        startActivityForResult(intent, 12);
    }

    /**
     * The recorded file URI is handed to the fragment through createInstance; the fragment goes on
     * the back stack.
     */
    public void openRecordStatusFragment(Uri filePath) {
        RecordStatusesFragment fragment =
                (RecordStatusesFragment) fragmentManager.findFragmentByTag(
                        "RecordStatusesFragment");
        if (fragment == null) {
            openFragment(RecordStatusesFragment.createInstance(filePath),
                    "RecordStatusesFragment",
                    true);
        }
        updateToolbar();
    }

    @Override
    public void retry() {
        // Retry is passed to whatever fragment fills the container, and only if it is a
        // BaseMvpFragment.
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (mainFragment instanceof BaseMvpFragment) {
            ((BaseMvpFragment) mainFragment).retry();
        }
    }

    /**
     * Central fragment swap: hides the keyboard, replaces the container only if no fragment has
     * this tag, and always refreshes the toolbar. With addToBack the back-stack entry is named
     * after the tag, so the back button pops back to the previous fragment.
     */
    private void openFragment(final Fragment fragment, final String TAG, final boolean addToBack) {
        ViewUtils.hideSoftwareKeyboard(this, findViewById(R.id.container));
        Fragment currentFragment = fragmentManager.findFragmentByTag(TAG);
        if (currentFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (addToBack) {
                transaction.replace(R.id.container, fragment, TAG);
                transaction.addToBackStack(TAG);
            } else {
                transaction.replace(R.id.container, fragment, TAG);
            }
            transaction.commitAllowingStateLoss();
            // Running the transaction at once means the new fragment is already in the container
            // when updateToolbar reads its title and the back-stack depth.
            fragmentManager.executePendingTransactions();
        }
        updateToolbar();
    }

    /**
     * Shows the rating sheet; the chosen rating is handed to presenter.onRatingSelected.
     */
    public void showFeedbackBottomSheet() {

        RateBottomSheet ratingDialog = new RateBottomSheet();
        ratingDialog.show(getSupportFragmentManager(), null);
        ratingDialog.setListener((rating) -> presenter.onRatingSelected(rating));
    }

    @Override
    public void openGooglePlay() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags make the store page open as its own document/task and keep it out of
        // history.
        goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException ignored) {
            // Falls back to the web store page when no app handles the market: scheme.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    public void openFeedback() {

        openFeedbackActivity();
    }

    /**
     * onActivityResult matches this value with the literal 123.
     */
    private static final int RC_FEEDBACK = 123;

    private void openFeedbackActivity() {

        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivityForResult(intent, RC_FEEDBACK);
    }

    /**
     * An empty title hides the text view and shows the logo; a non-empty one does the reverse. The
     * base title is updated in both cases.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            toolbarTitle.setVisibility(View.GONE);
            toolbarLogo.setVisibility(View.VISIBLE);
        } else {
            if (toolbarTitle != null) {
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setText(title);
            }
            if (toolbarLogo != null) {
                toolbarLogo.setVisibility(View.GONE);
            }
        }
        super.setTitle(title);
    }

    /**
     * Closes an open drawer first. Otherwise the current fragment may consume the press; if it
     * does not, the activity finishes when the back stack is empty and pops one entry when it is
     * not. With no fragment in the container the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (navigationDrawerFragment.isDrawerOpen()) {
            navigationDrawerFragment.closeDrawer();
        } else {
            AbstractFragment fragment = getCurrentFragment();
            if (fragment != null) {
                boolean fragmentConsumed = fragment.onBackPressed();
                ViewUtils.hideSoftwareKeyboard(this, fragment.getView());
                if (!fragmentConsumed) {
                    if (ActivityUtils.backStackEmpty(fragmentManager)) {
                        finish();
                    } else {
                        fragmentManager.popBackStackImmediate();
                        updateToolbar();
                    }
                }
            } else {
                finish();
            }
            updateToolbar();
        }
    }

    private AbstractFragment getCurrentFragment() {
        // Assumes every fragment placed in the container extends AbstractFragment; any other type
        // would make this cast fail.
        return (AbstractFragment) fragmentManager.findFragmentById(R.id.container);
    }

    /**
     * Syncs the toolbar with the container fragment: its title, and for an empty back stack the
     * drawer and no up arrow, otherwise the back icon with the drawer locked.
     */
    private void updateToolbar() {
        AbstractFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        setTitle(fragment.getTitle());
        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because initToolbar called setSupportActionBar in
        // onCreate.
        if (ActivityUtils.backStackEmpty(fragmentManager)) {
            setDrawerEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowHomeEnabled(true);
        } else {
            setDrawerEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_back_button);
        }
    }

    public void setDrawerEnabled(boolean enabled) {
        navigationDrawerFragment.setDrawerEnabled(enabled);
    }

    /**
     * Public shortcut with all flags false. In the tutorial states this redirects to STATE_MAIN,
     * and it never shows the feedback sheet.
     */
    public void updateState(final MainState state) {
        updateState(state, false, false, false, false);
    }

    /**
     * Switches the main and tutorial views, but only when the target differs from
     * currentActivityState, so repeating a state does nothing. Example: the first
     * handlePushDelayed with showTutorial false goes from STATE_DEFAULT to STATE_MAIN, may show
     * the feedback sheet and shows the main view; a second call with the same state is ignored.
     */
    private void updateState(final MainState state,
                             final boolean updateDebug,
                             final boolean pushHandled,
                             final boolean showTutorial, final boolean showFeedbackScreen) {

        if (currentActivityState != state) {
            switch (state) {
                case STATE_DEFAULT:
                    break;
                case STATE_MAIN:
                    // The feedback sheet check runs only when the main screen is entered through
                    // the five-argument path with showFeedbackScreen set.
                    checkFeedbackState(pushHandled, showFeedbackScreen);
                    tutorialScreen.setVisibility(View.GONE);
                    mainScreen.setVisibility(View.VISIBLE);
                    break;
                case STATE_FIRST_TUTORIAL: {
                    if (!showTutorial) {
                        updateState(MainState.STATE_MAIN);
                    } else {
                        mainScreen.setVisibility(View.GONE);
                        tutorialScreen.setVisibility(View.VISIBLE);
                        // only switch the screens, the tutorial pager is set up later
                        if (updateDebug) {
                            return;
                        }
                        // The showTutorial path returns before the state is recorded, so a later
                        // handlePushDelayed with showTutorial true passes the inequality check
                        // again and reaches initTutorial.
                        initTutorial();
                    }
                    break;
                }
                // Reached from the skip button through the one-argument overload, where
                // showTutorial is false, so it switches to the main screen rather than starting
                // TutorialActivity.
                case STATE_SECOND_TUTORIAL: {
                    if (!showTutorial) {
                        updateState(MainState.STATE_MAIN);
                    } else {
                        mainScreen.setVisibility(View.GONE);
                        tutorialScreen.setVisibility(View.VISIBLE);
                        Intent t = new Intent(this, TutorialActivity.class);
                        startActivity(t);
                    }
                    break;
                }
                default:break;
            }

            // The new state is recorded after the switch; updateDebug returns early in the
            // first-tutorial case and skip this step.
            currentActivityState = state;
        }
    }

    /**
     * Builds the welcome pager. Pages 0 and 1 show only the next button, and later pages show skip
     * and enter instead. Enter starts the login flow with request code 50, and skip moves to the
     * second tutorial state.
     */
    private void initTutorial() {
        final TextView enterView = findViewById(R.id.come_in_btn);
        final TextView skipButton = findViewById(R.id.skip_btn);
        final TextView nextButton = findViewById(R.id.next_btn);
        List<Tutorial.Slide> slideList = Tutorial.CREATOR.asWelcomeList();
        final ViewPager pager = findViewById(R.id.pager);
        final PagerIndicatorView pagerIndicator = findViewById(R.id.pager_indicator);
        PagerAdapter adapter = new TutorialAdapter(slideList);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to page 2 hides next and shows skip and enter; going back to
                // page 1 restores next.
                if (position == 0 || position == 1) {
                    skipButton.setVisibility(View.GONE);
                    enterView.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                    enterView.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerIndicator.setViewPager(pager);
        adapter.notifyDataSetChanged();
        // onPageSelected is not called for the initial page, so the page-0 button layout is set by
        // hand here.
        enterView.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        enterView.setOnClickListener(
                view -> {
                    // A result of 200 for request code 50 updates the drawer login, shows the main
                    // screen and opens the main fragment.
                    startActivityForResult(AuthActivity.Companion.prepareAuthIntent(MainActivity.this,
                            0,
                            false), 50);
                }
        );

        skipButton.setOnClickListener(
                view -> {
                    updateState(MainState.STATE_SECOND_TUTORIAL);
                }
        );

        nextButton.setOnClickListener(
                view -> {
                    int pos = pager.getCurrentItem();
                    // Moves one page forward; the next button is hidden from page 2 on, so it is
                    // used only on the first two pages.
                    pager.setCurrentItem(pos + 1);
                }
        );
    }

    /**
     * Handles the activity-level request codes first, then forwards every result, known or not, to
     * the current container fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 50: {
                // 200 and 420 are the custom result codes returned by the auth flow; 420 shows the
                // technical-error dialog.
                if (resultCode == 200) {
                    navigationDrawerFragment.updateLogin();
                    updateState(MainState.STATE_MAIN);

                    // The main fragment is opened through postRunnale, not immediately inside the
                    // result callback.
                    postRunnale(this::openMainFragment);
                } else if (resultCode == 420) {
                    showErrorDialog(toolbar, getString(R.string.technical_error), false);
                }
                break;
            }
            case 51: {
                // Result of the end-session intent started in logout. On success the presenter is
                // told, and screens that appear to need a login are replaced by the main fragment.
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onLogoutAccepted();
                    if (getCurrentFragment() instanceof MelodySettingsFragment
                            || getCurrentFragment() instanceof StatusesFragment
                            || getCurrentFragment() instanceof NightGudokFragment) {
                        openMainFragment();
                    }
                }
                break;
            }
            case 42: {
                // After a 200 result the drawer login is refreshed and the melody settings flow is
                // requested again through the presenter.
                if (resultCode == 200) {
                    navigationDrawerFragment.updateLogin();
                    postRunnale(this::openMelodySettingsFragment);
                }
                break;
            }
            // Result of FeedbackActivity, started with RC_FEEDBACK; success shows a confirmation
            // message.
            case 123: {
                if (resultCode == Activity.RESULT_OK) {
                    showMessageDialog(toolbar, getString(R.string.feedback_success), false);
                }
                break;
            }
            case 40: {
                if (resultCode == 200) {
                    navigationDrawerFragment.updateLogin();

                } else if (resultCode == 420) {
                    showErrorDialog(toolbar, getString(R.string.technical_error), false);
                }
                break;
            }
            case 41: {
                // Result of openAuthorization or openLogin. On 200 the main screen is shown, and
                // melody settings open only if either returned flag is true; a null data intent
                // counts as both false.
                if (resultCode == 200) {
                    updateState(MainState.STATE_MAIN);
                    boolean showGModel = false;
                    boolean showRingSettings = false;

                    if (data == null) {
                        showGModel = false;
                        showRingSettings = false;
                    } else {
                        showGModel = data.getBooleanExtra("IS_GUDOK_ACTIVE", false);
                        showRingSettings = data.getBooleanExtra("IS_REVERSE_ACTIVE", false);
                    }

                    navigationDrawerFragment.updateLogin();

                    if (showGModel || showRingSettings) {
                        postRunnale(this::openMelodySettingsFragment);
                    }
                } else if (resultCode == 420) {
                    showErrorDialog(toolbar, getString(R.string.technical_error), false);
                }
                break;
            }
            default: {
                break;
            }
        }

        // Every result reaches the fragment, including the codes handled above, so a fragment may
        // react to them too.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces getIntent(); it does not re-parse the push, so handlePushDelayed reads the
        // new intent's payload against the target saved in onCreate.
        setIntent(intent);
    }

    /**
     * Logout starts with the presenter, which may call showConfirmLogoutDialog.
     */
    public void onLogoutClicked() {
        presenter.onLogoutClicked();
    }


    @Override
    public void showConfirmLogoutDialog(String msisdn) {
        // The phone number is shown masked. Confirming starts the end-session flow, refreshes the
        // drawer and closes the sheet; the final logout result comes back as request code 51.
        ConfirmLogoutBottomSheet dialog = new ConfirmLogoutBottomSheet(TextUtils.maskPhone(msisdn));
        dialog.setListener((dlg) -> {
            logout();
            navigationDrawerFragment.updateLogin();
            dlg.dismiss();
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Builds an AppAuth end-session request from the stored auth state's configuration and ID
     * token, and launches it with request code 51. Any earlier service is disposed before a new
     * one is created, so only one is kept.
     */
    public void logout() {
        AuthStateManager authStateManager = AuthStateManager.getInstance(this);
        AuthState authState = authStateManager.getCurrent();
        AuthorizationServiceConfiguration configuration = authState.getAuthorizationServiceConfiguration();
        String idToken = authState.getIdToken();
        if (authService != null) {
            authService.dispose();
        }
        authService = createAuthorizationService();
        Intent endSessionIntent = authService.getEndSessionRequestIntent(new EndSessionRequest.Builder(configuration)
                .setIdTokenHint(idToken)
                .setPostLogoutRedirectUri(URI_REDIRECT)
                .build());
        startActivityForResult(endSessionIntent, 51);
    }

    /**
     * Allows any browser for the auth flow and uses AppAuth's default connection builder.
     */
    private AuthorizationService createAuthorizationService() {
        AppAuthConfiguration configuration = new AppAuthConfiguration.Builder()
                .setBrowserMatcher(AnyBrowserMatcher.INSTANCE)
                .setConnectionBuilder(DefaultConnectionBuilder.INSTANCE)
                .build();
        return new AuthorizationService(this, configuration);
    }


    @Override
    public void onDestroy() {
        // Disposing the service here releases the resources AppAuth holds for this activity.
        if (authService != null) {
            authService.dispose();
            authService = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the rating sheet only when the caller asked for it and the current launch did not come
     * from a push.
     */
    private void checkFeedbackState(boolean pushHandled, boolean showFeedbackScreen) {
        boolean acquired = showFeedbackScreen;
        boolean fromPush = pushHandled;
        if (acquired && !fromPush) {
            showFeedbackBottomSheet();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded only when MelodySettingsFragment is in the container.
        AbstractFragment fragment = getCurrentFragment();
        if (fragment instanceof MelodySettingsFragment) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRegionLoaded(boolean authorized) {
        navigationDrawerFragment.updateLogin();
    }

    @Override
    public void openMelodySettings() {

        openMelodySettingsFragment();
    }

    @Override
    public void openMain() {

        openMainFragment();
    }

    @Override
    public void openAuthorization() {

        startActivityForResult(AuthActivity.Companion.prepareAuthIntent(MainActivity.this,
                0, false), 41);
    }

    @Override
    public void openArtist(Artist artist) {

        // ArtistActivity is started through postRunnale with the artist as the "artist" parcelable
        // extra.
        postRunnale(() -> {
            Intent intent = new Intent(this, ArtistActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("artist", artist);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void showTutorial(boolean showFeedbackScreen) {

        updateState(MainState.STATE_FIRST_TUTORIAL, true, false, true, showFeedbackScreen);
    }

    public void onLoginClicked() {

        presenter.onLoginClicked();
    }

    @Override
    public void openLogin() {

        startActivityForResult(AuthActivity.Companion.prepareAuthIntent(MainActivity.this,
                0, false), 41);
    }

    /**
     * Drawer item selections need no handling here; this callback is empty.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }
}
