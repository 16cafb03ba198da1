/*
 * Runs the screen that edits when one ringback melody plays: date period, time window, weekdays,
 * contacts, and the two on/off switches. onCreate reads the melody and melody list from the extras
 * written by the static getIntent and hands them to the presenter. fillView looks up the views and
 * wires their clicks to the presenter. The presenter answers through the open*Chooser and setup*
 * methods, which show pickers or update the texts. All dates and times are shown in a fixed GMT+3
 * zone. Closing goes through presenter.onBackPressed; success callbacks set result 200 before
 * calling super.onBackPressed.
 */
package tele2.goodok.ru.ui.activity.melodyrule;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;

import com.rey.material.app.BottomSheetDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Rule;
import tele2.goodok.ru.data.entity.RuleContact;
import tele2.goodok.ru.data.entity.enums.DayOfWeek;
import tele2.goodok.ru.data.entity.enums.GudokMelodyType;
import tele2.goodok.ru.data.entity.melody.RbtMelody;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.contactlist.ContactListActivity;
import tele2.goodok.ru.ui.adapter.GudokForFriendsAdapter;
import tele2.goodok.ru.ui.dialog.DatePickerFragment;
import tele2.goodok.ru.ui.dialog.DayChooseDialogFragment;
import tele2.goodok.ru.ui.dialog.TimePickerFragment;
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.view.CircleProgress;

public class MelodyRuleActivity extends BaseMvpActivity implements DayChooseDialogFragment.OnDaysSelectedListener,
    CompoundButton.OnCheckedChangeListener,
    MelodyRuleView {
    //region Fields
    private final static String TAG = "MelodyRuleActivity";
    /**
     * Marks the ContactListActivity launch so that onActivityResult can tell its reply apart from
     * others.
     */
    private static final int REQUEST_CODE = 42;

    /**
     * Filled in by MelodyRuleActivity$$PresentersBinder with the instance that createPresenter
     * returns.
     */
    @InjectPresenter
    AbstractMelodyRulePresenter presenter;

    /**
     * Month names come from the device's default locale, so a date prints as a two-digit day, the
     * full month name and a four-digit year; onCreate pins the zone to GMT+3.
     */
    private final DateFormat mPeriodDateFormat = new SimpleDateFormat("dd MMMM yyyy");
    /**
     * The spaces around the colon are part of the pattern, so 9:05 prints as "09 : 05".
     */
    private final DateFormat mTimeDateFormat = new SimpleDateFormat("HH : mm", Locale.ENGLISH);

    /**
     * Extra key for the melody, used both for this activity's intent and for the intent sent to
     * ContactListActivity.
     */
    public static final String MELODY = "tele2.goodok.ru.activity.EXTRA_MELODY";
    private static final String LIST = "list";

    /**
     * Melody from the launch intent; the remove dialog text and the contact chooser intent both
     * read it.
     */
    private RbtMelody mMelody;
    private Toolbar toolbar;
    private SwitchCompat switcherRbt;
    private SwitchCompat switcherReverseRbt;
    private TextView mStartPeriodText, mEndPeriodText, mPerDayText, mStartTimeText, mEndTimeText, mContactText, resetButton;
    private View mProgressLayout;
    private CircleProgress mProgress;
    private ImageView mToggle;
    private ImageView mMelodyImage;
    //endregion

    //region Lifecycle
    public static Intent getIntent(RbtMelody melody, List<RbtMelody> list, Context context) {
        Intent intent = new Intent(context, MelodyRuleActivity.class);
        Bundle b = new Bundle();
        b.putParcelable(MELODY, melody);
        b.putParcelableArrayList(LIST, new ArrayList<>(list));
        intent.putExtras(b);
        return intent;
    }

    @ProvidePresenter
    AbstractMelodyRulePresenter createPresenter() {
        // Fetches the presenter from the Koin container rather than constructing it here.
        return KoinJavaComponent.get(AbstractMelodyRulePresenter.class);
    }

    @Override
    public AbstractMelodyRulePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_CustomDatePickerTheme);
        setContentView(R.layout.activity_melody_rule);
        // Both formatters get GMT+3 before any text is formatted, matching the Calendar instances
        // built in fillRule and the pickers.
        mPeriodDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        mTimeDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+3"));

        mMelody = getIntent().getParcelableExtra(MELODY);
        ArrayList<RbtMelody> list = getIntent().getParcelableArrayListExtra(LIST);
        // The presenter gets the melody and the list here; the rule views are not looked up in
        // onCreate but later, in fillView.
        getPresenter().initializeData(mMelody, list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The toolbar arrow goes through onBackPressed, so the presenter also decides what happens
        // when the arrow is tapped.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public void fillView(RbtMelody melody, boolean gudokActive, boolean reverseActive, Rule oldRule) {
        mMelodyImage = findViewById(R.id.purchased_image);

        // UGC melodies get a local placeholder at once; for other melodies the presenter is asked
        // for an image URL, which comes back through onMelodyImageUrlLoaded.
        if (melody.getType().equals(GudokMelodyType.UGC.name())){
            mMelodyImage.setImageResource(R.drawable.melody_placeholder);
        } else {
            getPresenter().loadMelodyImage(melody.getIdContentBase());
        }

        // Removes itself on the first layout pass, so refreshImage runs once and only after the
        // image has a measured width.
        ViewTreeObserver.OnGlobalLayoutListener ltr = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mMelodyImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshImage();
            }
        };
        ((TextView) findViewById(R.id.song_title)).setText(melody.getTitle());
        ((TextView) findViewById(R.id.artist_name)).setText(melody.getArtist());
        ((TextView) findViewById(R.id.label)).setText(GudokForFriendsAdapter.getSubtext(melody, getResources()));

        switcherRbt = findViewById(R.id.switcher_rbt);
        switcherReverseRbt = findViewById(R.id.switcher_reverse_rbt);
        // A switch starts on only when the melody's own flag and the flag passed in by the
        // presenter are both true.
        switcherRbt.setChecked(melody.isActiveRbt() && gudokActive);
        switcherReverseRbt.setChecked(melody.isActiveReverse() && reverseActive);

        mMelodyImage.getViewTreeObserver().addOnGlobalLayoutListener(ltr);
        mContactText = findViewById(R.id.contact_text);
        mStartTimeText = findViewById(R.id.start_text);
        mEndTimeText = findViewById(R.id.end_text);
        mPerDayText = findViewById(R.id.per_day_text);
        mStartPeriodText = findViewById(R.id.start_period_text);
        mEndPeriodText = findViewById(R.id.end_period_text);

        // The listeners are attached after the initial setChecked calls, so filling in the
        // starting state does not report a change to the presenter.
        switcherRbt.setOnCheckedChangeListener(this);
        switcherReverseRbt.setOnCheckedChangeListener(this);
        findViewById(R.id.contact).setOnClickListener(v -> getPresenter().performOpenContacts());
        resetButton = findViewById(R.id.reset_settings);
        resetButton.setOnClickListener(v -> resetData());
        findViewById(R.id.time_start).setOnClickListener(v -> getPresenter().performOpenStartTimeChooser());
        findViewById(R.id.time_end).setOnClickListener(v -> getPresenter().performOpenEndTimeChooser());
        findViewById(R.id.per_day).setOnClickListener(v -> getPresenter().performOpenDayChooser());
        findViewById(R.id.period_start).setOnClickListener(v -> getPresenter().performOpenStartPeriodChooser());
        findViewById(R.id.period_end).setOnClickListener(v -> getPresenter().performOpenEndPeriodChooser());
        findViewById(R.id.remove).setOnClickListener(v -> showRemoveDialog());
        // Without an existing rule, every field shows its default text and the contact line reads
        // as applying to all contacts.
        if (oldRule != null) {
            fillRule(oldRule);
        } else {
            mStartPeriodText.setText(getString(R.string.default_value));
            mEndPeriodText.setText(getString(R.string.default_value));
            mStartTimeText.setText(getString(R.string.default_value));
            mEndTimeText.setText(getString(R.string.default_value));
            mContactText.setText(getString(R.string.for_all_contact_rule));
            mPerDayText.setText(getString(R.string.default_days_value));
        }

        mToggle = findViewById(R.id.toggle_button);
        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressLayout.setOnClickListener(v -> getPresenter().onToggleClicked());
        mProgress = findViewById(R.id.melody_rule_progress);
        // The playback progress starts empty; setupPlayerProgress updates it later.
        mProgress.setProgress(0);


    }

    private void refreshImage() {
        // Sets the height to 7/9 of the measured width with integer division; a width of 900 gives
        // 700, and a width of 100 gives 77.
        int imageHeightNeed = mMelodyImage.getMeasuredWidth() * 7 / 9;
        mMelodyImage.setMinimumHeight(imageHeightNeed);
        mMelodyImage.setMaxHeight(imageHeightNeed);
    }
    //endregion

    //region Rule processing and UI logic
    private void fillRule(Rule oldRule) {
        // One calendar is reused for all four fields. A value that fails to parse leaves that text
        // unchanged and only prints the stack trace. The times are parsed with the same backend
        // format as the dates, and only their hour and minute are shown.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"));

        if (oldRule.getFromDate() != null) {
            try {
                calendar.setTime(MelodyRuleContractKt.getBACKEND_DATE_FORMAT_OUT().parse(oldRule.getFromDate()));
                mStartPeriodText.setText(preparePeriodText(getString(R.string.start_period_prefix), calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mStartPeriodText.setText(getString(R.string.default_value));
        }

        if (oldRule.getToDate() != null) {
            try {
                calendar.setTime(MelodyRuleContractKt.getBACKEND_DATE_FORMAT_OUT().parse(oldRule.getToDate()));
                mEndPeriodText.setText(preparePeriodText(getString(R.string.end_period_prefix), calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mEndPeriodText.setText(getString(R.string.default_value));
        }

        if (oldRule.getFromTime() != null) {
            try {
                calendar.setTime(MelodyRuleContractKt.getBACKEND_DATE_FORMAT_OUT().parse(oldRule.getFromTime()));
                mStartTimeText.setText(prepareTimeText(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mStartTimeText.setText(getString(R.string.default_value));
        }

        if (oldRule.getToTime() != null) {
            try {
                calendar.setTime(MelodyRuleContractKt.getBACKEND_DATE_FORMAT_OUT().parse(oldRule.getToTime()));
                mEndTimeText.setText(prepareTimeText(calendar.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            mEndTimeText.setText(getString(R.string.default_value));
        }

        setupContacts(oldRule.getContacts());

        Set<DayOfWeek> days = null;
        // A null or empty weekday list passes null to setupDays, which shows the default text.
        // Otherwise the days are sorted by weight; the comparator makes days with equal weight
        // count as duplicates, so only one of them is kept.
        if (oldRule.getWeekdays() != null && oldRule.getWeekdays().getDays().size() > 0) {
            days = new TreeSet<>((o1, o2) -> o1.getWeight() - o2.getWeight());
            days.addAll(oldRule.getWeekdays().getDays());
        }
        setupDays(days);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the view id picks the handler. The listener also
        // fires when setChecked changes the state in code, not just on a tap.
        switch (buttonView.getId()) {
            case R.id.switcher_rbt:
                onRBTSwitcherChanged();
                break;
            case R.id.switcher_reverse_rbt:
                onReverseRBTSwitcherChanged();
                break;
        }
    }

    public void onRBTSwitcherChanged() {
        // The switch ignores taps for 1000 ms after each change so that quick repeated toggles are
        // not all sent; the presenter receives the switch's current checked state.
        switcherRbt.setClickable(false);
        switcherRbt.postDelayed(() -> switcherRbt.setClickable(true), 1000);
        presenter.onRbtSwitcherChanged(switcherRbt.isChecked());
    }

    private void onReverseRBTSwitcherChanged() {
        switcherReverseRbt.setClickable(false);
        switcherReverseRbt.postDelayed(() -> switcherReverseRbt.setClickable(true), 1000);
        presenter.onRftSwitcherChanged(switcherReverseRbt.isChecked());
    }

    private void showRemoveDialog() {
        // Fills the string's placeholder with "artist - title" taken from the launch melody.
        String message = String.format(getString(R.string.confirm_remove_melody), mMelody.getArtist() + " - " + mMelody.getTitle());


        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_two_button_new, null);


        TextView title = dialogView.findViewById(R.id.title);
        TextView subtitle = dialogView.findViewById(R.id.subtitle);
        TextView ok = dialogView.findViewById(R.id.ok);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        title.setText(R.string.remove_melody);
        subtitle.setText(message);
        ok.setText(R.string.remove);
        cancel.setText(R.string.cancel);

        // Only the remove button tells the presenter; cancel just closes the dialog.
        ok.setOnClickListener(v -> {
            getPresenter().onMelodyRemoveSelected();
            dialog.dismiss();
        });

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(dialogView);
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the sheet is as tall as its
        // content.
        dialog.heightParam(-2);
        dialog.show();


    }

    @Override
    public void openContactChooser(List<? extends RuleContact> contacts) {
        Intent intent = new Intent(this, ContactListActivity.class);
        // The chosen contacts come back in onActivityResult under REQUEST_CODE, in the same
        // "contacts" extra key used here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(MELODY, mMelody);
        intent.putParcelableArrayListExtra("contacts", new ArrayList<>(contacts));
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void openPerDayChooser(Set<? extends DayOfWeek> days) {
        DayChooseDialogFragment dialogFragment = new DayChooseDialogFragment();
        dialogFragment.setListener(this);
        // The current days are passed in as arguments; the user's choice returns through
        // onDaySelected because this activity is set as the listener.
        dialogFragment.setArguments(DayChooseDialogFragment.getArguments(days));
        dialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void openStartTimeChooser(long startTime) {
        showTimePicker(getString(R.string.dialog_time_picker_time_from), mStartTimeListener, startTime);
    }

    @Override
    public void openEndTimeChooser(long endTime) {
        showTimePicker(getString(R.string.dialog_time_picker_time_to), mEndTimeListener, endTime);
    }

    @Override
    public void openStartPeriodChooser(long startPeriod) {
        showDatePicker(mStartPeriodListener, startPeriod);
    }

    @Override
    public void openEndPeriodChooser(long endPeriod) {
        showDatePicker(mEndPeriodListener, endPeriod);
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener listener, long currentTime) {
        DatePickerFragment picker = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"));
        // A value of 0 or less means nothing is chosen yet, so the picker opens on the current
        // date in GMT+3.
        if(currentTime > 0){
            calendar.setTimeInMillis(currentTime);
        }
        // Calendar.MONTH is zero-based, so March is passed as 2; onDateSet forwards monthOfYear to
        // the presenter unchanged.
        picker.setArguments(DatePickerFragment.prepareArgs(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)));
        picker.setCallBack(listener);
        picker.show(getSupportFragmentManager(), TAG);
    }

    private void showTimePicker(String title, TimePickerFragment.OnTimeSetListener listener, long currentTime) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"));
        TimePickerFragment fragment = new TimePickerFragment();
        // As with dates, a value of 0 or less opens the picker at the current GMT+3 hour and
        // minute.
        if(currentTime > 0){
            calendar.setTimeInMillis(currentTime);
        }
        fragment.setArguments(TimePickerFragment.prepareArgs(
                title,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)));

        fragment.setListener(listener);
        fragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The texts are reset on screen first; presenter.resetData then clears the rule values the
     * presenter holds.
     */
    private void resetData() {
        mPerDayText.setText(getString(R.string.default_days_value));
        mEndPeriodText.setText(getString(R.string.default_value));
        mStartPeriodText.setText(getString(R.string.default_value));
        mEndTimeText.setText(getString(R.string.default_value));
        mStartTimeText.setText(getString(R.string.default_value));
        mContactText.setText(R.string.for_all_contact_rule);
        presenter.resetData();
    }

    /**
     * The prefix resource goes in front of the formatted date, with nothing added between them.
     */
    private String preparePeriodText(String prefix, Date date) {
        return prefix + mPeriodDateFormat.format(date);
    }

    private String prepareTimeText(Date date) {
        return mTimeDateFormat.format(date);
    }

    //TimePicker callback for FROM time selection
    private TimePickerFragment.OnTimeSetListener mStartTimeListener = new TimePickerFragment.OnTimeSetListener() {
        @Override
        public void onTimeSet(int hourOfDay, int minute) {
            presenter.onStartTimeSelected(hourOfDay, minute);
        }

    };

    //TimePicker callback for TO time selection
    private TimePickerFragment.OnTimeSetListener mEndTimeListener = new TimePickerFragment.OnTimeSetListener() {
        @Override
        public void onTimeSet(int hourOfDay, int minute) {
            presenter.onEndTimeSelected(hourOfDay, minute);
        }
    };

    //DatePicker callback for FROM period selection
    private DatePickerDialog.OnDateSetListener mStartPeriodListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            presenter.onStartPeriodSelected(year, monthOfYear, dayOfMonth);
        }
    };

    //DatePicker callback for TO period selection
    private DatePickerDialog.OnDateSetListener mEndPeriodListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            presenter.onEndPeriodSelected(year, monthOfYear, dayOfMonth);
        }

    };

    //DayChooser callback
    @Override
    public void onDaySelected(Collection<DayOfWeek> days) {
        presenter.onDaySelected(days);
    }

    @Override
    public void setupDays(Set<? extends DayOfWeek> days) {
        mPerDayText.setText(getPerDayText(days));
    }

    @Override
    public void setupContacts(List<? extends RuleContact> contacts) {
        if(contacts != null && contacts.size() > 0){
            String contactsText = getResources().
                    getQuantityString(R.plurals.contacts_count, contacts.size(), contacts.size());
            mContactText.setText(contactsText);
        } else {
            mContactText.setText(R.string.for_all_contact_rule);
        }

    }

    private String getPerDayText(Set<? extends DayOfWeek> days) {
        // Null, empty and full-week sets all show the default text; a set of 7 days is the only
        // size above 6. For two days, the result is their two resource names joined by ", ".
        if (days == null || days.size() < 1 || days.size() > 6) {
            return getString(R.string.default_days_value);
        } else {
            // A ", " is added before every day, and substring(2) then removes the first one.
            StringBuilder builder = new StringBuilder();
            for (DayOfWeek day : days) {
                builder.append(", ");
                builder.append(getString(day.getResId()));
            }
            String builtString = builder.toString();
            // drop the leading ", " separator
            return builtString.substring(2);
        }
    }
    //endregion

    //region General
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Only result code 1 is used; any other code, including a cancel, is ignored. With
                // code 1, data is expected to be non-null.
                if (1 == resultCode) {
                    final ArrayList<RuleContact> contacts = data.getParcelableArrayListExtra("contacts");
                    presenter.onContactsSelected(contacts);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity does not close here; the presenter decides, and closing happens through
        // closeSimple, the success callbacks or the dialog's OK button, all of which call
        // super.onBackPressed directly.
        presenter.onBackPressed();
    }

    //endregion

    @Override
    public void showOnBackPressedNoInternetDialog(){
        // Passes success as false, so OK closes the screen without setting result 200, and cancel
        // stays visible so the user can remain on the screen.
        showOnBackPressedDialog(false, R.string.error, R.string.save_rule_internet_off, true);
    }

    /**
     * A title of -1 hides the title line. OK always closes the screen; a cancel button, when
     * shown, only closes the dialog.
     */
    private void showOnBackPressedDialog(boolean success, int title, int message, boolean cancelable) {

        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_two_button_new, null);

        TextView title_tv = dialogView.findViewById(R.id.title);
        TextView subtitle_tv = dialogView.findViewById(R.id.subtitle);
        TextView ok = dialogView.findViewById(R.id.ok);
        TextView cancel = dialogView.findViewById(R.id.cancel);

        if (cancelable) {
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }

        if (title == -1) {
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }

        subtitle_tv.setText(message);
        ok.setText(R.string.ok_upper);
        cancel.setText(R.string.cancel);

        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (success) {
                setResult(200);
            }
            // This calls the parent class's onBackPressed, skipping the override above, so the
            // presenter is not asked again.
            super.onBackPressed();
        });

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(dialogView);
        dialog.heightParam(-2);
        dialog.show();
    }
    @Override
    public void setupPlayerProgress(boolean isPlaying, float progress) {
        // A pause icon is shown while playing and a play icon otherwise; progress is passed to the
        // CircleProgress unchanged.
        mToggle.setImageResource(isPlaying ? R.drawable.btn_pause_black : R.drawable.btn_play_black);
        mProgress.setProgress(progress);
    }

    @Override
    public void setupReverseActive(boolean reverseActive) {
        // Only hides the container; nothing here shows it again when reverseActive is true.
        if (!reverseActive) {
            findViewById(R.id.container_for_self).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRbtRftChanged() {
        // Sets result 200 without closing, so the caller still sees a change after a later plain
        // close.
        setResult(200);
    }

    @Override
    public void onRuleSuccessfullySaved() {
        // Success paths set result 200 and then close through the parent's back handling, skipping
        // presenter.onBackPressed.
        setResult(200);
        super.onBackPressed();
    }

    @Override
    public void onRuleSuccessfullyDeleted() {
        setResult(200);
        super.onBackPressed();
    }

    @Override
    public void onMelodySuccessfullyDeleted() {
        setResult(200);
        super.onBackPressed();
    }

    @Override
    public void onGudokSuccessfullyActivated() {
        // Re-sends the switch's current state to the presenter and starts another one-second tap
        // lock.
        onRBTSwitcherChanged();
    }

    @Override
    public void onReverseSuccessfullyActivated() {
        onReverseRBTSwitcherChanged();
    }

    @Override
    public void onMelodyImageUrlLoaded(String melodyImageUrl) {
        // Picasso scales the image to fit the view and shows the note placeholder both while
        // loading and on error; on success a palette colour is picked from the loaded bitmap.
        Picasso.with(this)
                .load(melodyImageUrl)
                .fit()
                .placeholder(R.drawable.img_placeholder_note)
                .error(R.drawable.img_placeholder_note)
                .into(mMelodyImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The cast expects Picasso to have placed a BitmapDrawable in the view.
                        Bitmap pic = ((BitmapDrawable) mMelodyImage.getDrawable()).getBitmap();
                        Palette palette = Palette.from(pic).generate();

                        int swatchColor = palette.getDarkVibrantColor(0);
                        // If we do not have that swatch color, we'll use light vibrant
                        if (swatchColor == 0) swatchColor = palette.getLightVibrantColor(0);
                        // If that swatch is also not there, we'll use dark muted
                        if (swatchColor == 0) swatchColor = palette.getDarkMutedColor(0);
                        // If that swatch is also not there, we'll use light muted
                        if (swatchColor == 0) swatchColor = palette.getLightMutedColor(0);

                        // Sets the chosen colour's alpha to 255, which makes it fully opaque.
                        int color = ViewUtils.changeAlpha(swatchColor, 255);

                        if (pic.isRecycled()) {
                            pic.recycle();
                        }

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void setRbtSwitcherState(boolean state) {
        // setChecked with the listener attached triggers onCheckedChanged when the state changes,
        // which reports the state back to the presenter and locks the switch for a second.
        switcherRbt.setChecked(state);
    }

    @Override
    public void setReverseRbtSwitcherState(boolean state) {
        switcherReverseRbt.setChecked(state);
    }

    @Override
    public void showMessageDialog(String message) {
        // Messages, errors and tech errors are anchored to the toolbar; the flag passed as false
        // is the same for all of them.
        showMessageDialog(toolbar, message, false);
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        showErrorDialog(toolbar, errorMessage, false);
    }

    @Override
    public void showAccessDeniedDialog() {
        // No argument is passed for this dialog.
        showAccessDeniedDialog(null);
    }

    @Override
    public void showTechError() {
        showTechError(toolbar);
    }

    @Override
    public void setupStartPeriod(Date date) {
        // Each period text is a prefix resource followed by the formatted date, in GMT+3.
        mStartPeriodText.setText(preparePeriodText(getString(R.string.start_period_prefix), date));
    }

    @Override
    public void setupEndPeriod(Date date) {
        mEndPeriodText.setText(preparePeriodText(getString(R.string.end_period_prefix), date));
    }

    @Override
    public void setupStartTime(Date date) {
        // Times show only the hour and minute, as "HH : mm" in GMT+3.
        mStartTimeText.setText(prepareTimeText(date));
    }

    @Override
    public void setupEndTime(Date date) {
        mEndTimeText.setText(prepareTimeText(date));
    }

    @Override
    public void closeSimple() {
        // Closes the screen through the parent's back handling, skipping the override that would
        // hand the decision back to the presenter.
        super.onBackPressed();
    }
}
