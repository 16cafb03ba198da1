/*
 * Runs a record-then-upload screen whose decisions sit in the presenter. The view forwards taps,
 * seeks, back presses and the typed title, and the presenter answers through switchRecording,
 * recordProgress, setRecordedState, playerProgress and the other view methods. Two layouts
 * alternate: recordLayout before a recording exists and recordedLayout once a SoundFile is given,
 * with setCancelState switching back. Saving may first need sign-in, answered in onActivityResult,
 * or service activation through showActivateServiceDialog. Microphone access goes through
 * showAccessMicDialog and onRequestPermissionsResult.
 */
package tele2.goodok.ru.ui.activity.recordugc;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import java.util.Locale;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.soundfile.SoundFile;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.serviceconnect.ServiceConnectActivity;
import tele2.goodok.ru.ui.dialog.ConfirmActivateGudokBottomSheet;
import tele2.goodok.ru.ui.dialog.MicAccessBottomSheet;
import tele2.goodok.ru.utils.CommonUtils;

/**
 * Records the user's own melody from the microphone (up to 40 s), plays it back and uploads it
 * under the typed title. Started by MainActivity for request 12; RESULT_OK means the upload was
 * accepted.
 */
public class RecordUgcActivity extends BaseMvpActivity implements RecordUgcView {

    /**
     * Used both for the runtime permission request and for the settings screen started from the
     * microphone dialog.
     */
    private static final int REQUEST_MICROPHONE = 1;
    /**
     * Request code of the sign-in screen; its result is read in onActivityResult.
     */
    private static final int REQUEST_AUTH = 2;

    @InjectPresenter
    AbstractRecordUgcPresenter presenter;

    @ProvidePresenter
    AbstractRecordUgcPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractRecordUgcPresenter.class);
    }

    @Override
    public AbstractRecordUgcPresenter getPresenter() {
        return presenter;
    }

    private Toolbar toolbar;
    private View recordLayout;
    private View recordedLayout;
    private ImageView recordToggle;
    private TextView recordStatus;
    private TextView recordProgressText;
    private ProgressBar recordProgressBar;
    private EditText titleInput;
    private ImageView playerToggle;
    private SeekBar playerSeekBar;
    private TextView playerProgressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated with this theme.
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_record_ugc);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.record_ugc_title);

        recordLayout = findViewById(R.id.record_layout);
        recordedLayout = findViewById(R.id.recorded_layout);
        recordStatus = findViewById(R.id.record_status);
        recordProgressText = findViewById(R.id.record_progress_text);
        recordProgressBar = findViewById(R.id.record_progress);
        recordToggle = findViewById(R.id.toggle);
        // Only forwards the tap; the icon and hint change when switchRecording is called.
        recordToggle.setOnClickListener(view -> presenter.onToggleClicked());

        titleInput = findViewById(R.id.input_field);
        playerToggle = findViewById(R.id.player_toggle);
        playerToggle.setOnClickListener(view -> presenter.onPlayerToggleClicked());
        playerProgressText = findViewById(R.id.player_progress_text);
        playerSeekBar = findViewById(R.id.player_progress);
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // playerProgress also moves the bar by code, which fires this listener with
                // fromUser false. The check keeps those updates from being sent back to the
                // presenter as seeks.
                if (fromUser) {
                    presenter.seekPlayerTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The title is read at the moment of the tap, so whatever is in the field then is what
        // gets saved.
        findViewById(R.id.accept).setOnClickListener(view ->
                presenter.performSaveMelody(titleInput.getText().toString()));
    }

    @Override
    public void onBackPressed() {
        // The presenter drops a finished recording first and closes the screen on the next press.
        presenter.backPressed();
    }

    private static String formatSeconds(int seconds) {
        // Minutes are not capped at 59: 75 gives "01:15" and 3600 gives "60:00".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void switchRecording(boolean isRecording) {
        // Stop icon and recording hint while recording; record icon and idle hint otherwise.
        recordToggle.setImageResource(isRecording ? R.drawable.stop : R.drawable.record);
        recordStatus.setText(isRecording ? R.string.record_process_hint : R.string.record_hint);
    }

    @Override
    public void setCancelState() {
        recordedLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
        // Resets the record bar and the counter to 00:00.
        recordProgress(0);
    }

    @Override
    public void setRecordedState(String melodyTitle, SoundFile soundFile) {
        // The state is replayed whenever the screen comes back; a title the user has typed stays.
        if (recordedLayout.getVisibility() != View.VISIBLE) {
            titleInput.setText(melodyTitle);
        }
        recordLayout.setVisibility(View.GONE);
        recordedLayout.setVisibility(View.VISIBLE);
        // Whole seconds by integer division, rounded down: 900000 samples at 44100 Hz give 20, not
        // 20.4. A sample rate of 0 throws ArithmeticException.
        int duration = soundFile.getNumSamples() / soundFile.getSampleRate();
        // Puts the player at 00:00, with the bar's maximum set to the recording length.
        playerProgress(0, duration);
    }

    @Override
    public void recordProgress(int seconds) {
        // The bar's maximum is not set in this class; only the elapsed seconds are.
        recordProgressBar.setProgress(seconds);
        recordProgressText.setText(formatSeconds(seconds));
    }

    @Override
    public void switchPlayButton(boolean isPlaying) {
        // Pause icon while playing, play icon otherwise.
        playerToggle.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play_3);
    }

    @Override
    public void playerProgress(int seconds, int durationInSeconds) {
        // setMax comes first because SeekBar clamps progress to the current max. With the default
        // max of 100, a progress of 110 set before a max of 120 would end at 100.
        playerSeekBar.setMax(durationInSeconds);
        playerSeekBar.setProgress(seconds);
        playerProgressText.setText(formatSeconds(seconds) + " / " + formatSeconds(durationInSeconds));
    }

    @Override
    public void authorizeForUpload() {
        // The progress indicator is hidden before the sign-in screen covers this one.
        hideProgress();
        // Sign-in is started for REQUEST_AUTH so its answer reaches onActivityResult.
        startActivityForResult(AuthActivity.Companion.prepareAuthIntent(this,
                ServiceConnectActivity.FROM_OWN_GUDOK, true, false), REQUEST_AUTH);
    }

    @Override
    public void onUploadSuccessful() {
        // OwnGudokFragment receives request 12 with RESULT_OK and tells the user the melody is
        // being processed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showAccessMicDialog(boolean firstTime) {
        // After a refusal without rationale the system prompt no longer appears, so the button
        // opens the app settings instead; onResume checks the permission again.
        boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
        // For example, firstTime false with no rationale opens the settings, while firstTime true
        // always asks for the permission.
        boolean openSettings = !firstTime && !rationale;
        MicAccessBottomSheet bottomSheet = new MicAccessBottomSheet(openSettings, MicAccessBottomSheet.STATE.GUDOK_RECORD);
        bottomSheet.show(getSupportFragmentManager(), null);
        bottomSheet.addListener(new MicAccessBottomSheet.Listener() {
            // Set by the button, so that the onClose that follows a press does not finish the
            // activity.
            boolean accessButtonClicked = false;

            @Override
            public void accessButtonOnClick() {
                accessButtonClicked = true;
                if (openSettings) {
                    startActivityForResult(CommonUtils.getOpenApplicationSettingsIntent(RecordUgcActivity.this), REQUEST_MICROPHONE);
                } else {
                    ActivityCompat.requestPermissions(RecordUgcActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE);
                }
            }

            @Override
            public void onClose() {
                // Nothing can be recorded without the microphone.
                if (!accessButtonClicked) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A refusal closes the screen on the next resume; an empty (cancelled) result is ignored.
        if (requestCode == REQUEST_MICROPHONE && grantResults.length > 0) {
            // Index 0 is used because the request asked for RECORD_AUDIO alone.
            presenter.onPermissionGrantResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void showActivateServiceDialog(String msisdn) {
        // The dialog's title has the msisdn formatted into it. The two buttons lead either to
        // activation or to hiding the progress.
        new ConfirmActivateGudokBottomSheet.Builder()
                .setTile(getString(R.string.activate_service_title, msisdn))
                .setText(getString(R.string.activate_own_gudok_text))
                .setActivateButtonClickListener(modal -> {
                    // The progress shown while the service state loaded stays up until the
                    // activation and the upload end.
                    presenter.onActivateGudokPlusAccepted();
                    modal.dismiss();
                })
                .setCancelButtonClickListener(modal -> {
                    // Cancelling only hides the progress; the presenter is not called and the
                    // screen keeps its state.
                    hideProgress();
                    modal.dismiss();
                })
                .build()
                .show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sign-in reports success with 200; the save is then repeated with the typed title.
        if (requestCode == REQUEST_AUTH) {
            if (resultCode == 200) {
                presenter.onAuthSucceed(titleInput.getText().toString());
            }
        } else {
            // Any other request code, REQUEST_MICROPHONE included, goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showErrorDialog(String message) {
        // Uses the toolbar as the view argument of the BaseMvpActivity overload.
        showErrorDialog(toolbar, message, false);
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }
}
