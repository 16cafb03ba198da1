/*
 * Edits a status (title, picture, ringer mode, melody or voice) as the passive view of an
 * AbstractEditStatusesPresenter taken from Koin. onCreate hands the Status from the arguments to
 * the presenter and subscribes to EventBus, onViewCreated binds the widgets, and the presenter
 * then calls setupUi and the other view methods to fill them. User actions such as typing, paging
 * pictures, tapping ringer, save, remove, new or the player toggle go to the presenter, as do
 * EventBus events about the SMS text and the melody. Leaving goes through shouldClose: back
 * presses go to the presenter until a dialog or success callback sets the flag and repeats the
 * back press.
 */
package tele2.goodok.ru.ui.fragment.statuses.editstatuses;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.StatusMelodyUpdate;
import tele2.goodok.ru.data.StatusNotificationUpdate;
import tele2.goodok.ru.data.entity.Status;
import tele2.goodok.ru.data.entity.enums.GenderVoice;
import tele2.goodok.ru.data.entity.melody.MelodyRbt;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.adapter.ImageStatusesAdapter;
import tele2.goodok.ru.ui.dialog.GenderBottomSheet;
import tele2.goodok.ru.ui.dialog.editstatuses.EditChangesBottomDialog;
import tele2.goodok.ru.ui.dialog.editstatuses.ExitBottomDialog;
import tele2.goodok.ru.ui.dialog.editstatuses.RemoveStatusBottomDialog;
import tele2.goodok.ru.ui.dialog.editstatuses.RingerModeBottomDialog;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.view.CircleProgress;
import tele2.goodok.ru.view.InfinitePagerAdapter;
import tele2.goodok.ru.view.InfiniteViewPager;

public class EditStatusesFragment extends BaseMvpFragment implements TextWatcher, EditStatusesView {

    public static final String TAG = "EditStatusesFragment";
    /**
     * Arguments key for the Status parcelable; with no arguments the presenter gets null.
     */
    public static final String STATUS = "statuses";

    /**
     * Left package-private so the presenters binder can assign it from createPresenter.
     */
    @InjectPresenter
    AbstractEditStatusesPresenter presenter;

    private View mRemoveButton;
    private View mSaveButton;
    private View mNewButton;
    private InfiniteViewPager mPager;
    private CircleProgress mProgress;
    private ImageView mToggleButton;
    private EditText mTitleInput;
    private TextView mDefaultTitle;
    private TextView mRingerModeText;
    private TextView mDefaultRingerTitle;
    private ImageStatusesAdapter mAdapter;
    /**
     * False while back presses must go to the presenter; set to true just before this screen
     * closes itself through the activity's onBackPressed.
     */
    private boolean shouldClose = false;
    private TextView mRbtMelodyTitle;
    private View mTitleLayout;
    private View mRbtLayout;
    private TextView mAnsweringView;
    private View mRingerLayout;
    private View mAnsweringLayout;
    private View mSelectLabel;
    private View playerLayout;

    @ProvidePresenter
    AbstractEditStatusesPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractEditStatusesPresenter.class);
    }

    @Override
    public AbstractEditStatusesPresenter getPresenter() {
        return presenter;
    }

    /**
     * Stays empty until setupUi picks a title, so getTitle returns "" before the presenter has
     * sent any state.
     */
    private String mTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the presenter, so it relies on the binder having assigned the field by this point.
        initializeData();
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View inflate = inflater.inflate(R.layout.fragment_edit_status, container, false);
        return inflate;
    }

    private void initializeData() {
        final Status statuses = getArguments() != null ? getArguments().getParcelable(STATUS) : null;
        presenter.initData(statuses);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clears whatever the menu already holds, so this screen shows no option items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The platform and support invalidations both ask the activity to rebuild the menu, which
        // runs onCreateOptionsMenu and clears it.
        getActivity().invalidateOptionsMenu();
        getActivity().supportInvalidateOptionsMenu();
        final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        mRbtMelodyTitle = view.findViewById(R.id.rbt_name);
        mRingerModeText = view.findViewById(R.id.ringer_mode);
        mDefaultTitle = view.findViewById(R.id.default_title);
        mDefaultRingerTitle = view.findViewById(R.id.default_ringer_mode);
        mTitleInput = view.findViewById(R.id.title_input);
        mAnsweringView = view.findViewById(R.id.answering_mode);
        // Allow only letters, digits, spaces, underscores and hyphens in the title
        final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != ' ' && source.charAt(i) != '_' && source.charAt(i) != '-') {
                    // Returning "" drops the whole inserted chunk, not just the bad character:
                    // pasting "ab!c" inserts nothing, while returning null keeps the source as
                    // typed.
                    return "";
                }
            }
            return null;
        };
        // Characters are checked first, then the text is capped at 25 characters.
        mTitleInput.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});
        // Every edit, including the setText calls in setupUi, reaches afterTextChanged and so the
        // presenter.
        mTitleInput.addTextChangedListener(this);
        // getView is already set once onCreateView returned, and both pager and widgets must exist
        // before the presenter calls setupUi.
        initPager(getView());
        initView(getView());
    }

    private void initView(final View view) {
        mNewButton = view.findViewById(R.id.new_statuses);
        mNewButton.setOnClickListener(view1 -> presenter.performCreateStatus());
        mRemoveButton = view.findViewById(R.id.remove_statuses);
        mSaveButton = view.findViewById(R.id.save_statuses);
        mToggleButton = view.findViewById(R.id.toggle_button);
        mToggleButton.setOnClickListener((v) -> presenter.togglePlaying());
        mProgress = view.findViewById(R.id.progress);
        playerLayout = view.findViewById(R.id.player);
        mTitleLayout = view.findViewById(R.id.title_layout);
        mRbtLayout = view.findViewById(R.id.rbt_layout);
        mRingerLayout = view.findViewById(R.id.ringer_layout);
        mAnsweringLayout = view.findViewById(R.id.answering_layout);
        mSelectLabel = view.findViewById(R.id.select_label);
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    private void initPager(final View view) {
        mPager = view.findViewById(R.id.pager);
        mPager.setClipToPadding(false);
        // Keeps two pages on each side built, so the faded neighbours visible in the padding are
        // already drawn.
        mPager.setOffscreenPageLimit(2);
        final int width = view.getResources().getDisplayMetrics().widthPixels;
        final int imageWidth = view.getResources().getDimensionPixelSize(R.dimen.status_edit_image_size);
        // Side padding centres one image: on a 1080 px screen with a 360 px image, padding is
        // (1080 - 360) / 2 = 360 px each side.
        final int paddingPx = (width - imageWidth) / 2;
        // The centred page reports a position of padding divided by page width, 360 / 360 = 1.0 in
        // that example, so distance is measured from this value, not from 0.
        final float center = (float) paddingPx / (float) imageWidth;
        mPager.setPadding(paddingPx, 0, paddingPx, 0);
        // Shrink and fade pages the further they are from the centered one
        mPager.setPageTransformer(false, (view1, position) -> {
            // At the centre the distance is 0, so scale and alpha are 1; one page away the
            // distance is capped at 1, giving scale 0.67 and alpha 0.33.
            final float scale = 1.0f - 0.33f * Math.min(Math.abs(center - position), 1.0f);
            view1.setScaleY(scale);
            view1.setScaleX(scale);
            view1.setAlpha(1.0f - 0.67f * Math.min(Math.abs(center - position), 1.0f));
        });
    }

    /**
     * Any button other than R.id.male in the sheet maps to the female voice.
     */
    void showGenderDialog(int userLang) {
        final GenderBottomSheet sheet = new GenderBottomSheet(userLang);
        sheet.addListener(buttonId -> {
            final GenderVoice gender = buttonId == R.id.male ? GenderVoice.MALE_VOICE : GenderVoice.FEMALE_VOICE;
            presenter.changeVoice(gender);
        });
        sheet.show(getChildFragmentManager(), null);
    }

    @Override
    public void openRingerStatusBottomDialog(Status.RingerMode mode) {
        RingerModeBottomDialog dialog = new RingerModeBottomDialog(getContext());
        dialog.setContentView(R.layout.dialog_call_mode);
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setRingerMode(mode);
        dialog.addListener(ringerMode -> {
            presenter.onRingerModeChanged(ringerMode);
        });
        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false once closing has been decided, so the press is not handled here; otherwise
        // the presenter decides, for example by showing an exit dialog, and the press counts as
        // handled.
        if (shouldClose) {
            return false;
        } else {
            presenter.onBackClicked();
            return true;
        }
    }

    private String getRingerModeDescription(Status.RingerMode mode) {
        String des = "";
        // Modes not listed here give an empty description.
        switch (mode) {
            case DEFAULT:
                des = getString(R.string.ringer_mode_default);
                break;
            case NORMAL:
                des = getString(R.string.ringer_mode_normal);
                break;
            case SILENT:
                des = getString(R.string.ringer_mode_silent);
                break;
            case VIBRATE:
                des = getString(R.string.ringer_mode_vibration);
                break;
        }
        return des;
    }

    @Subscribe
    public void onStatusChanged(final StatusNotificationUpdate event) {
        // The SMS status counts as on only when the event has non-empty text and is enabled;
        // "Busy" with enabled false is passed as off.
        boolean isNew = TextUtils.isNullOrEmpty(event.getText()) || !event.isEnabled();
        presenter.onSmsStatusChanged(!isNew, event.getText());
    }

    @Subscribe
    public void onStatusMelodyChanged(final StatusMelodyUpdate event) {
        // Events without a URI are ignored, so a melody is only changed when it has a source.
        if (event != null && event.getUri() != null) {
            presenter.onStatusMelodyChanged(event.getMelodyName(), event.getUri());
        }
    }

    @Override
    public void setupMelodyName(String name) {
        mRbtMelodyTitle.setText(name);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setupVoice(int voiceType) {
        // Any value other than the male voice value is shown as female.
        mAnsweringView.setText(getString(voiceType == GenderVoice.MALE_VOICE.getValue() ? R.string.male : R.string.female));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sends the whole current text, not the changed range, so the presenter always gets the
        // full title.
        presenter.onStatusTitleChanged(mTitleInput.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void setupRingerMode(Status.RingerMode mode) {
        final TextView modeText = mRingerModeText;
        // The field stays null until onViewCreated, so a call before then is ignored.
        if (modeText != null) {
            modeText.setText(getRingerModeDescription(mode));
        }
    }

    @Override
    public void showRemoveDialog(Status status) {
        RemoveStatusBottomDialog dialog = new RemoveStatusBottomDialog(getContext());
        dialog.setContentView(R.layout.dialog_delete_status);
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setStatus(status);
        dialog.addListener((view -> {
            // Removal only starts after the user confirms in the dialog.
            presenter.removeStatus();
        }));
        dialog.show();
    }

    @Override
    public void showExitWithoutSaveAfterChangeDialog() {
        EditChangesBottomDialog dialog = new EditChangesBottomDialog(getContext());
        dialog.setContentView(R.layout.dialog_two_button_new);
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.prepare();
        dialog.addListener((view -> {
            // The flag is set before the repeated back press so that press closes the screen
            // instead of reaching the presenter again.
            shouldClose = true;
            getActivity().onBackPressed();
        }));
        dialog.show();
    }

    @Override
    public void showExitWithoutSaveDialog() {
        ExitBottomDialog dialog = new ExitBottomDialog(getContext());
        dialog.setContentView(R.layout.dialog_two_button_new);
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.prepare();
        dialog.addListener((view -> {
            shouldClose = true;
            getActivity().onBackPressed();
        }));
        dialog.show();
    }

    @Override
    public void setupUi(StatusState state) {

        state.getStatusOld();
        Status statusNew = state.getStatusNew();
        // The screen title is "new" for a new status, the plain statuses title for the default
        // one, and the edit title otherwise; the activity title only tells new from existing.
        if (state.isNew()) {
            mTitle = getString(R.string.statuses_new);
        } else if (state.getStatusOld().isDefaultStatus()) {
            mTitle = getString(R.string.statuses);
        } else {
            mTitle = getString(R.string.statuses_edit_2);
        }
        if (state.isNew()) {
            getActivity().setTitle(R.string.statuses_new);
        } else {
            getActivity().setTitle(R.string.statuses_edit);
        }

        // A new, non-default status with no user recording hides the player, since there is
        // nothing to play.
        if (state.isNew() && !statusNew.isDefaultStatus() && statusNew.getUserRecordPath() == null) {
            playerLayout.setVisibility(View.GONE);
        }

        mDefaultTitle.setText(state.getStatusNew().getTitle());
        mTitleInput.setText(state.getStatusNew().getTitle());
        // A new status always shows the default ringer mode; an existing one shows its stored
        // mode.
        String ringerMode = state.isNew() ? getString(R.string.ringer_mode_default) : getRingerModeDescription(state.getStatusOld().getRingerMode());
        mRingerModeText.setText(ringerMode);
        // The default-status line reuses the same description, lowercased, inside its format
        // string.
        mDefaultRingerTitle.setText(getString(R.string.ringer_mode_default_status, ringerMode.toLowerCase()));

        // The default status keeps one picture and a voice choice: paging is off, melody and
        // ringer rows are hidden, and the answering row opens the gender dialog.
        if (state.getStatusOld().isDefaultStatus()) {
            mPager.setPagingEnabled(false);
            mRbtLayout.setVisibility(View.GONE);
            mRingerModeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mRingerLayout.setVisibility(View.GONE);
            mAnsweringLayout.setVisibility(View.VISIBLE);
            mAnsweringLayout.setOnClickListener(view -> showGenderDialog(state.getUserLang()));
            mSelectLabel.setVisibility(View.GONE);
        } else {
            mDefaultTitle.setVisibility(View.GONE);
            mDefaultRingerTitle.setVisibility(View.GONE);
            mRbtLayout.setVisibility(View.VISIBLE);

            mRingerLayout.setOnClickListener(view -> presenter.onRingerStatusClicked());
            mRemoveButton.setOnClickListener(v -> presenter.onRemoveClicked());
            mSaveButton.setOnClickListener(view -> presenter.performSaveStatus());
            mTitleLayout.setVisibility(View.VISIBLE);

            if (state.isNew()) {
                mNewButton.setVisibility(View.VISIBLE);
                mRbtLayout.setOnClickListener(view -> {
                    final FragmentActivity activity = getActivity();
                    // The melody picker only opens when hosted by MainActivity; other hosts ignore
                    // the tap.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).openRecordStatusFragment(state.getStatusMelody());
                    }
                });
                mRbtLayout.setVisibility(View.VISIBLE);
            } else {
                // Existing statuses get save and remove instead of the new button, and their
                // melody row stays hidden.
                mRemoveButton.setVisibility(View.VISIBLE);
                mSaveButton.setVisibility(View.VISIBLE);
                mRbtLayout.setVisibility(View.GONE);
            }
        }

        List mStatus;
        // The default status offers only its current picture; others offer every image in
        // Status.STATUS_IMAGES.
        if (state.getStatusNew().isDefaultStatus()) {
            mStatus = new ArrayList<>();
            mStatus.add(state.getStatusOld().getStatusImage());
        } else {
            mStatus = Arrays.asList(Status.STATUS_IMAGES);
        }
        // The order is random on each call, so the current picture is looked up by id afterwards
        // rather than by a fixed index.
        Collections.shuffle(mStatus);
        mAdapter = new ImageStatusesAdapter(mStatus, getActivity());
        mPager.setAdapter(new InfinitePagerAdapter(mAdapter));
        mAdapter.notifyDataSetChanged();
        // Opens the pager on the old status's picture, wherever the shuffle placed it.
        mPager.setCurrentItem(mAdapter.getItemPosition(Integer.valueOf(state.getStatusOld().getImageId())));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Reads the item under the pager's current position and reports its id as the
                // chosen picture.
                presenter.onImageChanged(mAdapter
                        .getItem(mPager.getCurrentItem()).getId());
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }


    @Override
    public void setupStatus(MelodyRbt melody) {
        if (melody != null) {
            mRbtMelodyTitle.setText(melody.getTitle());
        }
    }

    @Override
    public void onStatusCreatedSuccessfully() {
        // Shows the confirmation, then closes the screen through the back-press path.
        showMessageDialog(null, getString(R.string.statuses_submited));
        shouldClose = true;
        requireActivity().onBackPressed();
    }

    @Override
    public void onStatusUpdatedSuccessfully() {
        shouldClose = true;
        getActivity().onBackPressed();
    }

    @Override
    public void onStatusRemovedSuccessfully() {
        final Activity activity = getActivity();
        // The fragment may already be detached when removal finishes, and then nothing is closed.
        if (activity != null) {
            shouldClose = true;
            activity.onBackPressed();
        }
    }

    @Override
    public void onVoiceChangedSuccessfully(int statusVoice) {
        setupVoice(statusVoice);

    }

    @Override
    public void showMessageDialog(String message) {
        showMessageDialog(null, message);
    }

    @Override
    public void showNoInternetDialog() {

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
        final View parentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_two_button_new, null);
        TextView title = parentView.findViewById(R.id.title);
        TextView subtitle = parentView.findViewById(R.id.subtitle);
        TextView okButton = parentView.findViewById(R.id.ok);
        TextView cancelButton = parentView.findViewById(R.id.cancel);
        title.setText(R.string.error);
        subtitle.setText(R.string.statuses_exit_error);
        okButton.setText(R.string.ok_upper);
        cancelButton.setText(R.string.cancel);
        okButton.setOnClickListener((view -> {
            // OK leaves the screen without saving.
            shouldClose = true;
            bottomSheetDialog.dismiss();
            getActivity().onBackPressed();
        }));
        // Cancel only dismisses the sheet and keeps the user editing.
        cancelButton.setOnClickListener((view -> {
            bottomSheetDialog.dismiss();
        }));
        bottomSheetDialog.setContentView(parentView);
        bottomSheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.show();
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog(String statusError) {
        showErrorDialog(null, statusError);
    }

    @Override
    public void showSnackBar(String message) {
        // Messages sent as snack bars are shown here as error dialogs.
        showErrorDialog(null, message);
    }

    @Override
    public void close() {
        // Closes without asking, bypassing the presenter's back handling.
        shouldClose = true;
        getActivity().onBackPressed();
    }

    @Override
    public void updatePlayerToggle(boolean isPlaying) {
        // Shows pause while playing and play while stopped.
        mToggleButton.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play);
    }

    @Override
    public void setPlayerProgress(float progress) {
        mProgress.setProgress(progress);
    }
}
