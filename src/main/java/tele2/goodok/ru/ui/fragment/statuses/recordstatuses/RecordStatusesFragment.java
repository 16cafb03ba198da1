/*
 * Screen where the user records a short audio status, plays it back and accepts it, acting as a
 * passive view driven by the presenter. Lifecycle callbacks pass the optional file path to the
 * presenter and wire the toggle and accept clicks to it. The presenter calls back through
 * RecordStatusesView to switch between three UI states and push recording and playback progress.
 * The isShouldClose flag is set when microphone permission is refused or close() is called, and it
 * makes back presses and the next onResume leave the screen. Microphone access is asked for
 * through a bottom sheet, either as a runtime request or by opening the app settings.
 */
package tele2.goodok.ru.ui.fragment.statuses.recordstatuses;

import android.Manifest;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.Locale;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.dialog.MicAccessBottomSheet;
import tele2.goodok.ru.ui.dialog.editstatuses.ExitBottomDialog;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.view.CircleProgress;

public class RecordStatusesFragment extends BaseMvpFragment implements RecordStatusesView {
    /**
     * Argument key for the audio file path; it is left out of the bundle when there is no usable
     * path.
     */
    private static final String EXTRA_FILE = "EXTRA_FILE";

    public static final String TAG = "RecordStatusesFragment";

    /**
     * Shared by the runtime permission request and the settings activity launch;
     * onRequestPermissionsResult reacts only to this code.
     */
    private static final int REQUEST_MICROPHONE = 12;

    /**
     * With the 45 s duration this gives 40 alpha pulses of 45000 / 40 = 1125 ms each while
     * recording.
     */
    private static final int ANIMATION_ITERATION = 40;
    private static final int TIME_ANIMATION = 45 * 1000; // 45 sec

    private TextView mAcceptButton;
    private ImageView mToggle;
    private View mSoundLevelImage;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;
    private TextView mRecordStatus;

    private View mImageContainer;
    private ValueAnimator mColorAnimator;
    private View mProgressRoot;
    private TextView mSoundLength;
    private TextView mMaxLengthView;
    private CircleProgress mCircleProgress;

    /**
     * Once true, back presses are no longer routed to the presenter, and onResume leaves the
     * screen.
     */
    private boolean isShouldClose;
    private TextView recordProgressTextView;

    /**
     * Package-visible so the generated binder can assign the presenter that Moxy delivers.
     */
    @InjectPresenter
    AbstractRecordStatusesPresenter presenter;

    @ProvidePresenter
    AbstractRecordStatusesPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractRecordStatusesPresenter.class);
    }

    @Override
    public AbstractRecordStatusesPresenter getPresenter() {
        return presenter;
    }

    /**
     * A null Uri or an empty path leaves EXTRA_FILE unset, so onCreate later passes null to
     * initData.
     */
    public static RecordStatusesFragment createInstance(Uri uri) {
        String file = uri == null ? null : uri.getPath();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(file)) {
            args.putString(EXTRA_FILE, file);
        }

        RecordStatusesFragment fragment = new RecordStatusesFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // getString yields null when the key is absent, so the presenter must accept a null
            // path. This relies on Moxy having bound presenter by the time super.onCreate returns.
            String tmpFile = args.getString(EXTRA_FILE);
            presenter.initData(tmpFile);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ViewUtils.hideSoftwareKeyboard(getActivity(), getView());

        // Covers a permission refusal that arrives while the screen is paused. Leaving is posted,
        // not done inline, so it runs after the resume pass finishes.
        if (isShouldClose)
            postRunnable(() -> getActivity().onBackPressed());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record_statuses, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the host is an AppCompatActivity; any other host fails this cast.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        initTopView(view);

        recordProgressTextView = view.findViewById(R.id.record_progress_text_view);
        mAcceptButton = view.findViewById(R.id.accept);
        mAcceptButton.setOnClickListener(v -> presenter.onAcceptClicked());

        mCircleProgress = view.findViewById(R.id.player_bar);
        // The circular player bar starts empty until setupPlayingProgress reports a position.
        mCircleProgress.setProgress(0);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_record_status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the activity title as soon as the fragment attaches, so the host must already exist
        // here.
        getActivity().setTitle(getTitle());
    }

    /**
     * Swaps the toggle icon and hint text between the recording and idle appearance.
     */
    private void switchRecordToggle(final boolean isStartRecord) {
        if (isStartRecord) {
            mToggle.setImageResource(R.drawable.stop);
            mRecordStatus.setText(R.string.record_process_hint);
        } else {
            mToggle.setImageResource(R.drawable.record);
            mRecordStatus.setText(R.string.record_hint);
        }
    }

    /**
     * Each handled state first ends the pulse animation and hides the sound level image. State 3
     * shows the record controls with every counter reset and no accept button. States 2 and 1 show
     * the read-only seek bar with the play icon and the accept button. State 2 labels it as save
     * and zeroes the elapsed text, while state 1 labels it as a new recording and shows the total
     * length. Any other value changes nothing.
     */
    @Override
    public void switchUiState(final int uiState) {
        switch (uiState) {
            case 3: {
                mColorAnimator.end();
                mSoundLevelImage.setAlpha(0f);

                mImageContainer.setVisibility(View.VISIBLE);
                mSoundLength.setVisibility(View.INVISIBLE);
                mRecordStatus.setVisibility(View.VISIBLE);
                mAcceptButton.setVisibility(View.GONE);

                switchRecordToggle(false);
                mSeekBar.setProgress(0);
                mCircleProgress.setProgress(0);
                recordProgressTextView.setText(String.format(Locale.getDefault(), "00:%02d", 0));
                mSeekBar.setMax(0);
                mProgressBar.setProgress(0);

                mSeekBar.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);

                mSoundLength.setText("00:00");
                // The maximum label is fixed text here; setupDuration later overwrites it with a
                // real length.
                mMaxLengthView.setText("00:40");
                setupProgressMargin(uiState);
                break;
            }
            case 2: {
                mColorAnimator.end();
                mSoundLevelImage.setAlpha(0f);

                mImageContainer.setVisibility(View.GONE);
                mSoundLength.setVisibility(View.GONE);
                mRecordStatus.setVisibility(View.GONE);
                mAcceptButton.setVisibility(View.VISIBLE);

                mToggle.setImageResource(R.drawable.play_3);

                mSeekBar.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                recordProgressTextView.setText(String.format(Locale.getDefault(), "00:%02d", 0));
                setupProgressMargin(uiState);

                mAcceptButton.setText(R.string.accept_save);
                break;
            }
            case 1: {
                mColorAnimator.end();
                mSoundLevelImage.setAlpha(0f);

                mImageContainer.setVisibility(View.GONE);
                mSoundLength.setVisibility(View.GONE);
                mRecordStatus.setVisibility(View.GONE);
                mAcceptButton.setVisibility(View.VISIBLE);

                mToggle.setImageResource(R.drawable.play_3);

                mSeekBar.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);

                // Takes the length from the seek bar maximum, which the setup methods set. For
                // example, a maximum of 27 shows "00:27".
                mMaxLengthView.setText(String.format(Locale.getDefault(), "00:%02d", mSeekBar.getMax()));
                setupProgressMargin(uiState);

                mAcceptButton.setText(R.string.new_record);
                break;
            }
        }
    }

    /**
     * Uses the smaller padding top margin for the record state and the dedicated margin for the
     * playback states. Nothing changes when the parent's layout params carry no margins.
     */
    private void setupProgressMargin(int uiState) {
        ViewGroup.LayoutParams params = mProgressRoot.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin =
                    getResources().getDimensionPixelSize(uiState == 3 ? R.dimen.padding : R.dimen.status_record_progress_margin_top);
            mProgressRoot.requestLayout();
        }
    }

    private void initTopView(final View v) {
        mSoundLevelImage = v.findViewById(R.id.sound_level);
        mSeekBar = v.findViewById(R.id.progress);
        mProgressBar = v.findViewById(R.id.progress1);
        mRecordStatus = v.findViewById(R.id.record_status);

        // Consumes every touch so the user cannot drag the seek bar; it only displays progress.
        mSeekBar.setOnTouchListener((v1, event) -> true);

        mToggle = v.findViewById(R.id.toggle);
        mToggle.setOnClickListener(v12 -> presenter.onToggleClicked());

        mImageContainer = v.findViewById(R.id.image_container);
        mProgressRoot = v.findViewById(R.id.progress_root);
        mSoundLength = v.findViewById(R.id.sound_length);
        mMaxLengthView = v.findViewById(R.id.length);

        // CycleInterpolator outputs sin values from -1 to 1, and FloatEvaluator maps them as 0.5 +
        // f * 0.5. So -1 gives alpha 0, 0 gives 0.5 and 1 gives 1.
        mColorAnimator = ValueAnimator.ofObject(new FloatEvaluator(), 0.5f, 1);
        mColorAnimator.setDuration(TIME_ANIMATION);
        mColorAnimator.setInterpolator(new CycleInterpolator(ANIMATION_ITERATION));
        mColorAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            mSoundLevelImage.setAlpha(progress);
        });
    }

    private void updatePlayToggle(final boolean playing) {
        mToggle.setImageResource(playing ? R.drawable.pause : R.drawable.play_3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a refusal does anything here, and it closes the screen at the next onResume. A
        // grant or an empty result array, as in a cancelled prompt, leaves the flag unchanged.
        if (requestCode == REQUEST_MICROPHONE && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            isShouldClose = true;
        }
    }

    @Override
    public void showAccessMicDialog(boolean isFirstRequest) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent refusal. On a later request, false therefore routes the user to the app
        // settings instead of the runtime prompt.
        boolean isGranted = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
        boolean openSettings = isFirstRequest ? false : !isGranted;

        MicAccessBottomSheet bottomSheet = new MicAccessBottomSheet(openSettings, MicAccessBottomSheet.STATE.GUDOK_RECORD);

        bottomSheet.show(getChildFragmentManager(), null);

        bottomSheet.addListener(new MicAccessBottomSheet.Listener() {

            // Tells onClose whether the sheet was dismissed by the access button; any other
            // dismissal leaves the screen.
            boolean accessButtonClicked = false;

            @Override
            public void accessButtonOnClick() {
                accessButtonClicked = true;

                if (openSettings) {
                    Intent intent = CommonUtils.getOpenApplicationSettingsIntent(activity);
                    startActivityForResult(intent, REQUEST_MICROPHONE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE);
                }
            }

            @Override
            public void onClose() {
                if (!accessButtonClicked) {
                    activity.onBackPressed();
                }
            }
        });
    }

    @Override
    public void setupDuration(int duration) {
        // The same value fills the progress bar, the maximum label and the seek bar maximum. For
        // example, 27 gives "00:27".
        mProgressBar.setProgress(duration);
        mMaxLengthView.setText(String.format(Locale.getDefault(), "00:%02d", duration));
        mSeekBar.setMax(duration);
    }

    @Override
    public void setupRecordProgress(int position) {
        mProgressBar.setProgress(position);
        // The seek bar maximum grows with the recorded position, so state 1 can later show the
        // recorded length from getMax.
        mSeekBar.setMax(position);
        mSoundLength.setText(String.format(Locale.getDefault(), "00:%02d", position));
        recordProgressTextView.setText(String.format(Locale.getDefault(), "00:%02d", position));
    }

    @Override
    public void setIsRecording(boolean recording) {
        mSoundLength.setVisibility(recording ? View.VISIBLE : View.GONE);
        // The alpha pulse runs only while recording; end() also jumps the animator to its final
        // value.
        if (recording)
            mColorAnimator.start();
        else
            mColorAnimator.end();

        switchRecordToggle(recording);
    }

    @Override
    public void close() {
        // The flag is set before the back press so this fragment's onBackPressed returns false and
        // lets the activity pop it.
        isShouldClose = true;
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the press and leaves the decision to the presenter, for example
        // to ask for confirmation first.
        if (isShouldClose) {
            return false;
        } else {
            presenter.onBackPressed();
            return true;
        }
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        showErrorDialog(null, errorMessage);
    }

    @Override
    public void showConfirmCancelRecordDialog() {
        ExitBottomDialog dialog = new ExitBottomDialog(getContext());
        dialog.setContentView(R.layout.dialog_two_button_new);
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.prepare(R.string.alert_attention, R.string.alert_cancel_status_record, R.string.alert_cancel_status_record_confirm);

        // The listener ignores the result value and always reports confirmation to the presenter.
        dialog.addListener(result -> presenter.onCancelRecordConfirmed());
        dialog.show();
    }

    @Override
    public void setIsPlaying(boolean isPlaying) {
        updatePlayToggle(isPlaying);
    }

    @Override
    public void setupPlayingProgress(int position, int max) {
        mSeekBar.setMax(max);
        mSeekBar.setProgress(position);
        // The circle takes a 0 to 1 fraction, for example 15 of 30 gives 0.5. A zero max yields 0
        // instead of the NaN that float 0/0 would give.
        float displayProgress = max == 0 ? 0 : (float) position / max;
        mCircleProgress.setProgress(displayProgress);

        // Uses a single leading zero, so position 15 shows "0:15".
        recordProgressTextView.setText(String.format(Locale.getDefault(), "0:%02d", position));
    }
}
