/*
 * Runs the app's side navigation drawer: it wires up the menu entries, turns each tap into a call
 * on MainActivity, and marks the tapped entry as selected. The host must implement
 * NavigationDrawerCallbacks, which onAttach checks. The host must also call setUp with its
 * DrawerLayout before any entry is tapped, because onClick, onConfigurationChanged and
 * setDrawerEnabled use the layout or toggle without null checks. A Koin-supplied presenter,
 * injected through Moxy, is asked to refresh the login block. Its view callback updateLoginBlock
 * switches the login, logout, melody-settings and radio entries. Region changes arrive over
 * EventBus, registered from onCreate to onDestroy, and trigger the same refresh.
 */
package tele2.goodok.ru.ui.fragment.navigationdrawer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.RegionChanged;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

public class NavigationDrawerFragment extends BaseMvpFragment implements View.OnClickListener, NavigationDrawerView {

    /**
     * Bundle key under which currentSelectedPosition survives recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks callbacks;

    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private View fragmentContainerView;

    /**
     * Set only by selectItem, which only onCreate calls, so taps never change it: it stays 0
     * unless it was restored from saved state.
     */
    private int currentSelectedPosition = 0;

    /**
     * Entries whose selected flag updateSelected rewrites; filled in onViewCreated, so null until
     * the view exists.
     */
    private ArrayList<View> drawerItems;

    private TextView loginNumber;
    private View loginView;
    private View radioView;
    private View logoutContainer;

    private View statusesView;
    private View melodySettingsView;


    @InjectPresenter
    AbstractNavigationDrawerPresenter presenter;

    @ProvidePresenter
    AbstractNavigationDrawerPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractNavigationDrawerPresenter.class);
    }

    @Override
    public AbstractNavigationDrawerPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        // Runs before setUp, so drawerLayout is still null and only the activity callback fires,
        // with 0 on first start or the restored position; callbacks is already set because
        // onAttach precedes onCreate.
        selectItem(currentSelectedPosition);
        // Paired with the unregister in onDestroy, so events are received for the fragment's whole
        // life, even while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // List order has no link to the positions sent to callbacks; updateSelected matches
        // entries by view id only.
        drawerItems = new ArrayList<>();
        drawerItems.add(view.findViewById(R.id.authorized));
        drawerItems.add(view.findViewById(R.id.login));
        drawerItems.add(view.findViewById(R.id.melody_settings));

        view.findViewById(R.id.melody_settings).setOnClickListener(this);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);

        view.findViewById(R.id.recommended).setOnClickListener(this);
        // Preselects the recommended entry. The logout entry is not in drawerItems, so
        // updateSelected never changes it: it stays unselected.
        view.findViewById(R.id.recommended).setSelected(true);
        view.findViewById(R.id.logout).setSelected(false);
        drawerItems.add(view.findViewById(R.id.recommended));

        view.findViewById(R.id.genres).setOnClickListener(this);
        drawerItems.add(view.findViewById(R.id.genres));

        view.findViewById(R.id.gudok_of_day).setOnClickListener(this);
        drawerItems.add(view.findViewById(R.id.gudok_of_day));

        view.findViewById(R.id.gudok_of_night).setOnClickListener(this);
        drawerItems.add(view.findViewById(R.id.gudok_of_night));

        view.findViewById(R.id.record).setOnClickListener(this);
        drawerItems.add( view.findViewById(R.id.record) );

        view.findViewById(R.id.copy_melody).setOnClickListener(this);
        drawerItems.add(view.findViewById(R.id.copy_melody));

        view.findViewById(R.id.info).setOnClickListener(this);
        drawerItems.add(view.findViewById(R.id.info));

        statusesView = view.findViewById(R.id.statuses);
        statusesView.setOnClickListener(this);
        drawerItems.add(view.findViewById(R.id.statuses));

        radioView = view.findViewById(R.id.radio);
        radioView.setOnClickListener(this);
        drawerItems.add(radioView);

        // These fields feed updateLoginBlock; loginView is the same view as the login entry wired
        // above.
        loginNumber = view.findViewById(R.id.msisdn);

        loginView = view.findViewById(R.id.login);

        statusesView = view.findViewById(R.id.statuses);
        melodySettingsView = view.findViewById(R.id.melody_settings);

        logoutContainer = view.findViewById(R.id.logout_container);
    }

    public void updateLogin() {
        presenter.updateLoginBlock();
    }

    public boolean isDrawerOpen() {
        // False until setUp has supplied the layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView)) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }

    public void openDrawer() {
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(fragmentContainerView)) {
            drawerLayout.openDrawer(fragmentContainerView);
        }
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId must name the activity view that hosts this fragment inside the drawer; it is
        // the view that the open and close calls act on.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // The toggle drives the toolbar's hamburger icon from the drawer state; the toolbar is
        // looked up in the activity by R.id.toolbar.
        this.drawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                this.drawerLayout,                    /* DrawerLayout object */
                (Toolbar) getActivity().findViewById(R.id.toolbar),
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        );

        // Once setDrawerEnabled(false) hides the indicator, the toolbar's navigation button acts
        // as back.
        drawerToggle.setToolbarNavigationClickListener(view -> getActivity().onBackPressed());

        // Deferred to the layout's message queue so the icon matches the drawer's open or closed
        // state after layout; registering the listener lets the toggle follow later slides.
        this.drawerLayout.post(() -> drawerToggle.syncState());
        this.drawerLayout.addDrawerListener(drawerToggle);
    }

    private void selectItem(int position) {
        currentSelectedPosition = position;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Rethrown with a message that names the required interface, so a wrong host fails at
        // attach time rather than at the first selection.
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // selectItem checks for null, so a detached fragment never calls into the activity it has
        // left.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle icon correct after a configuration change; drawerToggle exists only
        // after setUp.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {

        // The drawer starts closing before navigation is dispatched; this needs setUp to have run.
        drawerLayout.closeDrawer(fragmentContainerView);

        int id = v.getId();

        // The highlight moves before navigation; login and logout leave it as it was.
        updateSelected(id);

        switch (id) {
            case R.id.authorized:
                break;
            case R.id.login:
                onLoginClicked();
                break;
            case R.id.logout:
                ((MainActivity) requireActivity()).onLogoutClicked();
                break;
            case R.id.melody_settings:
                ((MainActivity) getActivity()).openMelodySettingsFragment();
                break;
            case R.id.recommended:
                ((MainActivity) getActivity()).openMainFragment();
                break;
            case R.id.genres:
                ((MainActivity) getActivity()).openGenresFragment();
                break;
            case R.id.gudok_of_day:
                ((MainActivity) getActivity()).openGudokDayFragment(false);
                break;
            case R.id.gudok_of_night:
                ((MainActivity) getActivity()).openNightGudok();
                break;
            case R.id.record:
                ((MainActivity) getActivity()).openMyGudokFragment();
                break;
            case R.id.copy_melody:
                ((MainActivity) getActivity()).openCopyMelodyFragment();
                break;
            case R.id.info:
                ((MainActivity) getActivity()).openInfoFragment();
                break;
            case R.id.statuses:
                ((MainActivity) getActivity()).openStatusesFragment();
                break;
            case R.id.radio:
                ((MainActivity) getActivity()).openRadioFragment();
                break;
            default:
                // Every view given this listener in onViewCreated has a case above, so only a view
                // wired elsewhere could land here.
                throw new IllegalStateException("Not found id");
        }
    }

    private void onLoginClicked() {

        FragmentActivity activity = getActivity();
        // Unlike the casts in onClick, a host that is not MainActivity is ignored here rather than
        // causing a ClassCastException.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onLoginClicked();
        }
    }

    public void updateSelected(int id) {

        // Login and logout entries do not change the selected item
        if (id == R.id.login || id == R.id.logout)
            return;

        // Example: tapping genres sets genres selected and clears recommended and every other
        // listed entry; an id not in the list clears all of them.
        for (int i = 0; i < drawerItems.size(); i++) {
            View view = drawerItems.get(i);
            if (view.getId() == id) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 41 reopens melody settings and refreshes the login block without
            // checking resultCode or data; other codes go to the base class.
            case 41:
                ((MainActivity) getActivity()).openMelodySettingsFragment();
                presenter.updateLoginBlock();
                break ;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * False hides the hamburger indicator and locks the drawer closed so swiping cannot open it;
     * syncState redraws the icon at once. Needs setUp first.
     */
    public void setDrawerEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
        if(enabled)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.syncState();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void updateLoginBlock(boolean isLogin, String phoneNumber) {

        // Logged in: login entry hidden, logout container and melody settings shown, and the
        // number is written into the msisdn view.
        if (isLogin) {
            loginView.setVisibility(View.GONE);
            logoutContainer.setVisibility(View.VISIBLE);
            melodySettingsView.setVisibility(View.VISIBLE);

            loginNumber.setText(phoneNumber);

            // Radio appears only for a logged-in user whose region, per the RegionManager
            // singleton, has reverse active.
            if (RegionManager.getInstance().isReverseActive())
                radioView.setVisibility(View.VISIBLE);
            else
                radioView.setVisibility(View.GONE);
        } else {
            // Logged out: only the login entry among these is shown; logout, melody settings and
            // radio are hidden.
            loginView.setVisibility(View.VISIBLE);
            melodySettingsView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            logoutContainer.setVisibility(View.GONE);
            radioView.setVisibility(View.GONE);
        }
        // Statuses are shown in both states.
        statusesView.setVisibility(View.VISIBLE);
    }


    @Subscribe
    public void onRegionChanged(RegionChanged o){
        // EventBus calls this on the posting thread by default; the refresh goes through the base
        // fragment's postRunnable instead of running inline.
        postRunnable(()-> updateLogin());
    }
}
