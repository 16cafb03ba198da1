/*
 * Screen that loads one audio file, shows it in a waveform fragment with play and pause, and
 * uploads a chosen range under a user-edited name. onCreate passes the URI extra to the presenter,
 * and the presenter reports back through the view methods at the end of the class. onMelodyLoaded
 * creates the WaveFragment, and both buttons do nothing until it exists. Audio focus is requested
 * before each play and given up on completion, on focus loss and in onDestroy. A back press caused
 * by a denied permission is deferred through postRunnable until the activity is resumed.
 */
package tele2.goodok.ru.ui.activity.uploadugc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.soundfile.SoundFile;
import tele2.goodok.ru.player.SamplePlayer;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.fragment.wave.WaveFragment;

public class UploadUGCActivty extends BaseMvpActivity implements UploadUgcView, ActivityCompat.OnRequestPermissionsResultCallback, AudioManager.OnAudioFocusChangeListener, SamplePlayer.OnCompletionListener, WaveFragment.OnPlayingProgress {

    public final static String[] PERMISSIONS;
    private final static int REQUEST_READ_EXTERNAL_STORAGE_PERMISSION = 1;

    public static String READ_PERMISSION;

    static {
        // From API 33 on, reading audio needs READ_MEDIA_AUDIO; older releases use
        // READ_EXTERNAL_STORAGE, and PERMISSIONS holds whichever one applies.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            READ_PERMISSION = Manifest.permission.READ_MEDIA_AUDIO;
        } else {
            READ_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        PERMISSIONS = new String[]{
                READ_PERMISSION,
        };
    }

    @InjectPresenter
    AbstractUploadUgcPresenter presenter;

    @ProvidePresenter
    AbstractUploadUgcPresenter createPresenter(){
        return KoinJavaComponent.<AbstractUploadUgcPresenter>get(AbstractUploadUgcPresenter.class);
    }

    @Override
    public AbstractUploadUgcPresenter getPresenter() {
        return presenter;
    }

    /**
     * View.
     */
    private EditText editSongText;
    private ImageView toggleButton;

    /**
     * Fragment.
     */
    private WaveFragment waveFragment;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private Handler handler;
    /**
     * Holds an action posted while the activity was not resumed; onResume posts it once and then
     * clears it.
     */
    private Runnable pendingRunnable;
    private AudioManager audioManager;
    /**
     * True between onResume and onPause; postRunnable reads it to decide whether to post now or
     * defer.
     */
    private boolean isResumed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_upload_rbt);
        initToolbar();

        handler = new Handler();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        toggleButton = findViewById(R.id.toggle_record);
        // The callbacks are registered again on every click. The icon is chosen from the state
        // before play() is called, so while audio is playing the click shows the play drawable.
        toggleButton.setOnClickListener(view -> {
            if (waveFragment != null) {
                waveFragment.setCompletionCallback(this);
                waveFragment.setPlayerProgress(this);

                switchToggle(waveFragment.isPlaying());
                requestAudioFocus();
                waveFragment.play();
            }
        });

        editSongText = findViewById(R.id.input_field);
        // Only letters, digits, spaces, underscores and hyphens are accepted
        InputFilter filter = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            // If any single character fails the check, returning an empty string drops the whole
            // inserted chunk; pasting "ab!c" inserts nothing. Returning null keeps the input as
            // typed.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != ' '
                        && source.charAt(i) != '_' && source.charAt(i) != '-')
                    return "";
            }
            return null;
        };

        // The length filter works next to the character filter and caps the name at 25 characters.
        editSongText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(25)});

        findViewById(R.id.accept).setOnClickListener(v -> {
            if (waveFragment == null) {
                return;
            }
            final String songName = editSongText.getText().toString();

            // The third argument is the length of the selection, not its end; a start of 2 and an
            // end of 7 pass 2 and 5.
            presenter.performUploadFile(
                songName,
                (float) waveFragment.getStartTime(),
                (float) (waveFragment.getEndTime() - waveFragment.getStartTime())
            );
        });

        // The result stays canceled unless onUploadedSuccess changes it to RESULT_OK.
        setResult(Activity.RESULT_CANCELED);

        presenter.initializeData((Uri) getIntent().getParcelableExtra("URI"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Runs the one deferred action, such as a back press after a denied permission, now that
        // the activity can handle it.
        if (pendingRunnable != null) {
            handler.post(pendingRunnable);
            pendingRunnable = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setTitle(final CharSequence title) {
        // Writes to the custom toolbar TextView when the layout has one, and otherwise falls back
        // to the platform title.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        setTitle(getString(R.string.upload_gudok));
    }

    /**
     * true shows the play drawable and false shows the pause drawable.
     */
    private void switchToggle(boolean isPlaying) {
        toggleButton.setImageResource(isPlaying ? R.drawable.play : R.drawable.pause);
    }

    @Override
    protected void onPause() {
        isResumed = false;
        // If audio is still playing when the screen leaves, the same play() call as the toggle
        // button is made and the icon is updated with it.
        if (waveFragment != null && waveFragment.isPlaying()) {
            switchToggle(waveFragment.isPlaying());
            waveFragment.play();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops any posted or deferred action so a queued back press cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (audioManager != null) {
            abandonAudioFocus();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE_PERMISSION) {
            // An empty grantResults array counts as a denial. The back press goes through
            // postRunnable so it waits until the activity is resumed.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.onPermissionGranted();
            } else {
                postRunnable(this::onBackPressed);
            }
        }
    }

    public boolean requestAudioFocus() {
        // If other music is playing, a pause command is broadcast first. The method returns true
        // only when focus is granted.
        if (audioManager.isMusicActive()) {
            final Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            sendBroadcast(intent);
        }
        return (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // -1 is AudioManager.AUDIOFOCUS_LOSS. Transient losses carry other values and are ignored
        // here.
        if (focusChange == -1) {
            abandonAudioFocus();
            if (waveFragment != null && waveFragment.isPlaying()) {
                switchToggle(waveFragment.isPlaying());
                waveFragment.play();
            }
        }
    }

    @Override
    public void onCompletion() {
        // Playback finished, so the play icon is shown and focus is released.
        switchToggle(true);
        abandonAudioFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing before onCreate creates the handler. Only one deferred action is kept, so a
     * later call replaces an earlier one that has not yet run.
     */
    private void postRunnable(final Runnable runnable) {
        if (handler != null) {
            if (isResumed) {
                handler.post(runnable);
            } else {
                pendingRunnable = runnable;
            }
        }
    }

    @Override
    public void onPlayerProgressChanged() {
        // Passes the negated current state, so the icon reflects playback as it is now: while
        // playing it shows pause.
        switchToggle(!waveFragment.isPlaying());
    }

    //Implementation of view interface
    @Override
    public void onMelodyLoaded(String ringTitle,SoundFile data  ) {
        editSongText.setText(ringTitle);

        // Each load builds a new fragment and replaces any previous one in the wave_form
        // container.
        waveFragment = WaveFragment.newInstance(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.wave_form, waveFragment).commit();
    }

    @Override
    public void onUploadedSuccess() {
        setResult(Activity.RESULT_OK);
        // The result is set before the dialog so the caller sees RESULT_OK however the screen
        // closes.
        showMessageDialog(toolbar, getString(R.string.ugc_processing), true);
    }

    @Override
    public void showAccessDeniedDialog() {
        super.showAccessDeniedDialog(null);
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        super.showErrorDialog(toolbar, errorMessage, false);
    }

    @Override
    public void requestExternalStoragePermission(){
        // Request code 1 is the value onRequestPermissionsResult matches to route the answer.
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_READ_EXTERNAL_STORAGE_PERMISSION);
    }
}
