/*
 * Screen for a timed option that shows one of three layouts as the presenter reports through
 * setupState and showNoNetwork: an authorized layout with editable start and end times, an
 * unauthorized layout with an activate button, or a no-network layout. Start and end times are
 * kept as epoch millis in startTime and endTime. fillRule reads them from the Rule strings using a
 * parser and a single Calendar, both fixed to GMT+3 in onCreate. Tapping a time row opens a
 * TimePickerFragment seeded from the stored time, and its listener writes back the new hour and
 * minute and sends both times to performUpdateRule. Activation goes through the auth screen,
 * either directly or after a confirmation bottom sheet.
 */
package tele2.goodok.ru.ui.fragment.nightgudok;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Rule;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.nightgudokinfo.NightGudokInfoActivity;
import tele2.goodok.ru.ui.dialog.ConfirmActivateGudokBottomSheet;
import tele2.goodok.ru.ui.dialog.TimePickerFragment;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.view.CircleProgress;

public class NightGudokFragment extends BaseMvpFragment implements View.OnClickListener, NightGudokView {
    public static final String TAG = "NightGudokFragment";

    private final static int REQUEST_FOR_ACTIVATE = 21;
    /**
     * A 12-hour pattern with an AM/PM marker and English month names; the fixed locale keeps
     * parsing independent of the device language. Its zone is set in onCreate, so fillRule must
     * not run before that.
     */
    private final DateFormat backedDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ENGLISH);

    @InjectPresenter
    AbstractNightGudokPresenter presenter;
    private View authorizedLayout;
    private View unauthorizedLayout;
    private View progressLayout;
    private View noNetworkLayout;
    private ImageView toggle;
    private CircleProgress progress;

    private TextView startText;
    private TextView endText;

    /**
     * One Calendar is shared by fillRule, showTimePicker and both time listeners. Each of them
     * overwrites it, so its date part is whatever the last writer left.
     */
    private Calendar calendar;
    /**
     * Epoch millis, where 0 means no time is set; showTimePicker then keeps the calendar's current
     * value.
     */
    private long startTime;
    private long endTime;
    private MenuItem infoMenuItem;

    private View authButton;

    /**
     * Only hour and minute are changed, so the date, seconds and milliseconds come from whatever
     * the shared calendar last held. The end time is sent along unchanged.
     */
    private final TimePickerFragment.OnTimeSetListener startTimeListener = new TimePickerFragment.OnTimeSetListener() {
        @Override
        public void onTimeSet(int hour, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            startTime = calendar.getTimeInMillis();

            startText.setText(prepareTimeText(calendar));
            presenter.performUpdateRule(startTime, endTime);
        }
    };

    /**
     * Mirrors the start listener: the new end time is sent together with the unchanged start time.
     */
    private final TimePickerFragment.OnTimeSetListener endTimeListener = new TimePickerFragment.OnTimeSetListener() {
        @Override
        public void onTimeSet(int hour, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            endTime = calendar.getTimeInMillis();

            endText.setText(prepareTimeText(calendar));
            presenter.performUpdateRule(startTime, endTime);
        }
    };

    @ProvidePresenter
    AbstractNightGudokPresenter createPresenter() {
        return KoinJavaComponent.<AbstractNightGudokPresenter>get(AbstractNightGudokPresenter.class);
    }

    @Override
    public AbstractNightGudokPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        sendScreenAnalytics(TAG);

        // The calendar and the parser share this fixed zone, so the hours shown and picked match
        // the parsed rule strings rather than the device's zone.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+3");
        calendar = Calendar.getInstance(timeZone);

        backedDateFormat.setTimeZone(timeZone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_night_gudok, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires an AppCompatActivity host; any other activity makes this cast throw.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        authButton = view.findViewById(R.id.add_option);
        authButton.setOnClickListener(this);
        authorizedLayout = view.findViewById(R.id.authorized);
        unauthorizedLayout = view.findViewById(R.id.unathorized);
        noNetworkLayout = view.findViewById(R.id.network_error_layout);

        // The refresh button lives inside the no-network layout, so it is looked up there rather
        // than in the whole view.
        final View refreshButton = noNetworkLayout.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(v -> refresh());

        startText = view.findViewById(R.id.start_text);
        endText = view.findViewById(R.id.end_text);

        // init listeners
        view.findViewById(R.id.layout_start).setOnClickListener(this);
        view.findViewById(R.id.layout_end).setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_night_gudok);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getActivity().setTitle(getTitle());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reverse_gudok, menu);
        infoMenuItem = menu.findItem(R.id.action_info);
        // Starts hidden; changeAuthState shows it only for the authorized layout.
        infoMenuItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            openAboutOptionScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The two toggle ids belong to the authorized and unauthorized layouts and lead to the
        // same presenter call.
        switch (view.getId()) {
            case R.id.test:
            case R.id.test_auth:
                presenter.onToggleClicked();
                break;

            case R.id.about_option:
                openAboutOptionScreen();
                break;

            case R.id.add_option:
                presenter.performActivateNightGudok();
                break;

            case R.id.layout_start:
                // Passing the stored time seeds the picker; a value of 0 leaves it on the shared
                // calendar's last hour and minute.
                showTimePicker(getString(R.string.night_gudok_active_from), startTimeListener, startTime);
                break;

            case R.id.layout_end:
                showTimePicker(getString(R.string.night_gudok_active_to), endTimeListener, endTime);
                break;
        }
    }

    private void openAboutOptionScreen() {
        // Request code 49 is matched in onActivityResult to reinitialize the presenter on return.
        startActivityForResult(new Intent(getContext(), NightGudokInfoActivity.class), 49);
    }

    @Override
    public void notifyToggleChanged(boolean isPlayed) {

        // toggle is assigned only in changeAuthState, so calls made before the first state change
        // are ignored.
        if(toggle == null) {
            return;
        }

        if (isPlayed) {
            toggle.setImageResource(R.drawable.btn_pause_black);
        } else {
            toggle.setImageResource(R.drawable.btn_play_black);
        }
    }

    @Override
    public void showNoNetwork() {
        authorizedLayout.setVisibility(View.GONE);
        unauthorizedLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void changeAuthState(boolean authorized) {
        // Any auth state change hides the no-network layout, undoing showNoNetwork.
        noNetworkLayout.setVisibility(View.GONE);

        if (authorized) {

            authorizedLayout.setVisibility(View.VISIBLE);
            unauthorizedLayout.setVisibility(View.GONE);

            if (infoMenuItem != null) {
                infoMenuItem.setVisible(true);
            }

            // The toggle, its container and the progress bar are re-pointed at the authorized
            // layout's views, so notifyToggleChanged and setPlayingProgress act on whichever
            // layout is current.
            progressLayout = getView().findViewById(R.id.toggle_melody_auth);
            progressLayout.setVisibility(View.VISIBLE);

            toggle = getView().findViewById(R.id.test_auth);
            toggle.setOnClickListener(this);

            progress = getView().findViewById(R.id.player_bar_auth);

        } else {

            authorizedLayout.setVisibility(View.GONE);
            unauthorizedLayout.setVisibility(View.VISIBLE);

            if (infoMenuItem != null) {
                infoMenuItem.setVisible(false);
            }

            // The unauthorized layout hides its player container but still re-points toggle and
            // progress at its own views.
            progressLayout = getView().findViewById(R.id.toggle_melody);
            progressLayout.setVisibility(View.GONE);

            toggle = getView().findViewById(R.id.test);

            progress = getView().findViewById(R.id.player_bar);

            final TextView howItWorks = getView().findViewById(R.id.about_option);
            howItWorks.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code is checked first, so a return from the info screen reinitializes
        // whatever its result code is. Other returns are told apart by result code alone.
        if (requestCode == 49) {
            //return from info about night gudok
            presenter.reInitialize();
        } else if (resultCode == 200) {
            //return from login screen. Activate after authorization
            presenter.performActivateNightGudok();
        } else if (resultCode == 420) {
            showErrorDialog(null, getString(R.string.technical_error));
        }
    }

    private void openAuthScreenWithActivateNightGudok() {
        final Intent intent = AuthActivity.Companion.prepareAuthIntent(getActivity(),
                7,
                true, false);
        // The request is started on the host activity, not on this fragment.
        requireActivity().startActivityForResult(intent, REQUEST_FOR_ACTIVATE);
    }

    private void refresh() {
        // Switches to the unauthorized layout first, so the no-network layout is hidden before the
        // presenter reloads.
        changeAuthState(false);
        presenter.reInitialize();
    }

    private void fillRule(Rule rule) {
        // A null rule clears both times, so the next picker opens on the calendar's current hour
        // and minute. The texts keep whatever they showed before.
        if (rule == null) {
            startTime = 0L;
            endTime = 0L;
            return;
        }

        // init start text
        if (!rule.getFromTime().isEmpty()) {
            // If parsing fails, the stack trace is printed and the previous startTime and text
            // stay in place.
            try {
                calendar.setTime(backedDateFormat.parse(rule.getFromTime()));
                startTime = calendar.getTimeInMillis();
                startText.setText(prepareTimeText(calendar));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // An empty string means no start time; the text view is not cleared.
            startTime = 0L;
        }

        // init end text
        if (!rule.getToTime().isEmpty()) {
            try {
                calendar.setTime(backedDateFormat.parse(rule.getToTime()));
                endTime = calendar.getTimeInMillis();
                endText.setText(prepareTimeText(calendar));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            endTime = 0L;
        }
    }

    private void showTimePicker(String title, TimePickerFragment.OnTimeSetListener timeSetListener, long time) {
        final TimePickerFragment fragment = new TimePickerFragment();

        // Example: a startTime whose GMT+3 clock time is 22:30 sets the calendar so the picker
        // opens at hour 22, minute 30. With 0, the calendar keeps its previous value.
        if (time > 0L) {
            calendar.setTimeInMillis(time);
        }

        fragment.setArguments(TimePickerFragment.prepareArgs(title, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        fragment.setListener(timeSetListener);
        fragment.show(getChildFragmentManager(), TAG);
    }

    private String prepareTimeText(Calendar calendar) {
        // The hour is 0 to 23 from HOUR_OF_DAY, read in the calendar's GMT+3 zone; the layout of
        // the two numbers comes from the string resource.
        return String.format(getString(R.string.night_time_pattern), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    @Override
    public void setupState(boolean isActivated, Rule rule) {
        // The rule is filled before the layout switch, so the times are set when the authorized
        // views appear. The inactive branch ignores the rule and keeps the old times.
        if (isActivated) {
            fillRule(rule);
            changeAuthState(true);
        } else {
            changeAuthState(false);
        }
    }

    @Override
    public void openAuthorizationAndActivation() {
        openAuthScreenWithActivateNightGudok();
    }

    @Override
    public void openActivateGudokDialog(String phone) {
        // Confirming opens the auth screen and then dismisses the sheet; cancel only dismisses it.
        ConfirmActivateGudokBottomSheet dialog = new ConfirmActivateGudokBottomSheet.Builder()
                .setTile(getString(R.string.activate_service_title, phone))
                .setText(getString(R.string.activate_night_gudok_text))
                .setActivateButtonClickListener(activationDialog -> {
                    openAuthScreenWithActivateNightGudok();
                    activationDialog.dismiss();
                })
                .setCancelButtonClickListener(BottomSheetDialogFragment::dismiss)
                .build();

        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void showMessageDialog(String message) {
        showMessageDialog(null, message);
    }

    @Override
    public void showErrorDialog(String message) {
        showErrorDialog(null, message);
    }

    @Override
    public void setPlayingProgress(int progressSeconds, int lengthSeconds) {
        if(progress != null) {
            // A zero length would make the division give Infinity or NaN, so the bar is reset to 0
            // instead. Otherwise, for example, 30 of 120 seconds gives 0.25.
            if(lengthSeconds == 0) {
                progress.setProgress(0);
            } else {
                progress.setProgress((float)progressSeconds/lengthSeconds);
            }
        }
    }
}
