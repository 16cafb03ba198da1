/*
 * Screen shown while a service connection runs. It reads the launch extras, hands them to an
 * injected presenter, shows a progress view and waits for the presenter to call back. The
 * presenter reports activations through onGudokActivated and onGudokDayActivated and then calls
 * setFinishState. Those flags and the extras decide whether the activity closes at once or swaps
 * the progress view for a finish panel with a message and an OK button. Every close path in this
 * class ends in stopAuthorization, and the activity result code tells the caller how it ended.
 */
package tele2.goodok.ru.ui.activity.serviceconnect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.application.RootApplication;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.utils.ViewUtils;

public class ServiceConnectActivity extends BaseMvpActivity implements ServiceConnectView {

    /**
     * Intent extra keys read by parseIntent; FROM_SCREEN carries one of the FROM_* codes below.
     */
    public static final String FROM_SCREEN = "from_screen";
    public static final String IS_GUDOK = "is_gudok";
    public static final String IS_NEED_SERVICE = "is_need_service";
    public static final String IS_GUDOK_DAY = "is_gudok_day";
    public static final String GUDOK_DAY_ID = "is_gudok_day_id";
    public static final String IS_REVERSE_GUDOK = "is_reverse_gudok";
    /**
     * Values for the FROM_SCREEN extra, used by the branches in updateFinishView and
     * prepareFinishText. A missing extra reads as -1, which matches none of them.
     */
    public static final int FROM_MAIN = 0;
    public static final int FROM_MELODY_RINGTONE = 1;
    public static final int FROM_MELODY_GUDOK = 2;
    public static final int FROM_OPTION = 3;
    public static final int FROM_GUDOK_DAY = 4;
    public static final int FROM_OWN_GUDOK = 5;
    public static final int FROM_STATUS = 6;
    public static final int FROM_NIGHT_GUDOK = 7;
    public static final int FROM_REVERSE = 8;
    public static final int FROM_COPY = 9;
    public static final int FROM_MELODY_REVERSE = 10;
    // Key to keep authResult data in an intent
    public static final String AUTH_RESULT_DATA_KEY = "authResultDataKey";
    /**
     * Result-intent keys that simpleClose fills with the presenter's final gudok and reverse
     * states.
     */
    public static final String IS_GUDOK_ACTIVE = "IS_GUDOK_ACTIVE";
    public static final String IS_REVERSE_ACTIVE = "IS_REVERSE_ACTIVE";
    /**
     * This is the screen name sent to the analytics tracker in onCreate.
     */
    private static final String TAG = "AuthActivity";
    private View finishView;
    private View authorizationView;
    /**
     * Created in onCreate. stopAuthorization and onDestroy drop every pending callback on it, so
     * it must exist before either runs.
     */
    private Handler handler;
    private TextView toolbarTitleField;

    //Parse args
    private int fromScreen;
    /**
     * Copies of the launch extras, kept because updateFinishView and prepareFinishText read them
     * after the presenter reports back.
     */
    private boolean isNeedGudok;
    private boolean isNeedService;
    private boolean isNeedGudokDay;
    private boolean isNeedReverse;
    private long gudokDayID;

    /**
     * Both start false and are set to true only by the onGudokActivated and onGudokDayActivated
     * callbacks. They must arrive before setFinishState to change its outcome.
     */
    private boolean isGudokActive;
    private boolean isGudokDayActive;
    /**
     * Filled by Moxy through the companion PresentersBinder, which writes this field directly and
     * gets the instance from createPresenter.
     */
    @InjectPresenter
    AbstractServiceConnectPresenter presenter;
    Toolbar toolbar;

    /**
     * Builds the launch intent. A null bundle yields an intent with no extras, so parseIntent
     * falls back to fromScreen -1, all flags false and gudokDayID -1.
     */
    public static Intent prepareAuthIntent(Context context, Bundle bundle) {
        Intent result = new Intent(context, ServiceConnectActivity.class);
        if (bundle != null) {
            result.putExtras(bundle);
        }
        return result;
    }

    @ProvidePresenter
    AbstractServiceConnectPresenter createPresenter(){
        return KoinJavaComponent.get(AbstractServiceConnectPresenter.class);
    }

    @Override
    public AbstractServiceConnectPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_CloseToolbar);
        setContentView(R.layout.activity_old_auth);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar close icon acts like the system back button, so it also reports result 400.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbarTitleField = findViewById(R.id.toolbar_title);

        // parseIntent dereferences presenter, so the field must already be bound when this line
        // runs.
        parseIntent(getIntent());
        handler = new Handler();

        initView();

        // Get a Tracker
        RootApplication application = ((RootApplication) getApplication());
        // The screen-view hit is sent only when both the application and its default tracker are
        // non-null.
        if(application != null) {
            Tracker tracker = application.getDefaultTracker();
            if (tracker != null) {
                // Set screen name.
                tracker.setScreenName(TAG);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    /**
     * A null intent leaves every field at its default and skips initializeValues entirely.
     */
    private void parseIntent(Intent intent) {
        if(intent != null) {
            fromScreen = intent.getIntExtra(FROM_SCREEN, -1);
            isNeedGudok = intent.getBooleanExtra(IS_GUDOK, false);
            isNeedGudokDay = intent.getBooleanExtra(IS_GUDOK_DAY, false);
            isNeedReverse = intent.getBooleanExtra(IS_REVERSE_GUDOK, false);
            isNeedService = intent.getBooleanExtra(IS_NEED_SERVICE, false);
            gudokDayID = intent.getLongExtra(GUDOK_DAY_ID, -1L);
            presenter.initializeValues(fromScreen, isNeedGudok, isNeedService, isNeedGudokDay, isNeedReverse, gudokDayID);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(400);
        stopAuthorization();
    }

    /**
     * Starts in the progress state: the progress view is visible and the finish panel stays gone
     * until updateFinishView decides to show it.
     */
    private void initView() {
        authorizationView = findViewById(R.id.authorization_progress);
        authorizationView.setVisibility(View.VISIBLE);

        finishView = findViewById(R.id.finish);
        finishView.setVisibility(View.GONE);
        initFinishView(finishView);
    }

    private void initFinishView(View view) {
        View okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(v -> stopAuthorization());
    }

    /**
     * The shared close path hides the keyboard against the container view and drops all pending
     * handler callbacks, since a null token matches every one. It then finishes the activity.
     */
    private void stopAuthorization() {
        ViewUtils.hideSoftwareKeyboard(this, findViewById(R.id.container));
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void setFinishState(boolean success, Status status) {
        updateFinishView(success, status);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets the result code first, then decides whether to close at once or show the finish panel.
     * Any rule below can set isCloseActivity, and none clears it.
     */
    private void updateFinishView(boolean isSuccess, Status errorCodeEnum) {
        // ERROR_TECH_ERROR and ERROR_GUDOK_DAY give 420 even when isSuccess is true. If neither
        // applies and isSuccess is false, the result code is left as it was.
        if (errorCodeEnum == Status.ERROR_TECH_ERROR || errorCodeEnum == Status.ERROR_GUDOK_DAY) {
            setResult(420);
        } else if (isSuccess) {
            setResult(200);
        }

        boolean isCloseActivity = false;
        if(isNeedGudokDay && isGudokDayActive && !isNeedReverse) {
            isCloseActivity = true;
        }

        // Replaces any code set above with 200 plus the quoted ALREADY_PRESENT marker, and always
        // closes.
        if (errorCodeEnum == Status.ERROR_ALREADY_PRESENT) {
            Intent intent = new Intent();
            intent.putExtra(AUTH_RESULT_DATA_KEY, "\"ALREADY_PRESENT\"");
            setResult(200, intent);
            isCloseActivity = true;
        }

        if(isNeedGudok && isGudokActive && (fromScreen == FROM_MAIN || fromScreen == FROM_STATUS || fromScreen == FROM_OWN_GUDOK)) {
            isCloseActivity = true;
        }

        // Example: launched from FROM_OPTION with no error status, isNeedService false, both gudok
        // flags needed, and gudok activated but gudok day not. No rule fires, so the panel is
        // shown and prepareFinishText picks gudok_connect.
        if(isNeedGudok && isGudokActive && (fromScreen == FROM_OPTION || fromScreen == FROM_NIGHT_GUDOK)) {
            if(!isNeedGudokDay) {
                isCloseActivity = true;
            } else if(isGudokDayActive) {
                isCloseActivity = true;
            }
        }

        if(isSuccess && (fromScreen == FROM_MELODY_GUDOK || fromScreen == FROM_MELODY_RINGTONE)) {
            isCloseActivity = true;
        }

        if(isSuccess && fromScreen == FROM_MELODY_REVERSE) {
            isCloseActivity = true;
        }

        if(isSuccess && isNeedGudokDay && fromScreen == FROM_GUDOK_DAY) {
            isCloseActivity = true;
        }

        if(isSuccess && isNeedService) {
            isCloseActivity = true;
        }

        if (isCloseActivity) {
            stopAuthorization();
        } else {
            // Returns without showing anything if initView has not run yet.
            if(finishView == null) {
                return;
            }
            View okButton = finishView.findViewById(R.id.ok);
            okButton.setOnClickListener(v -> stopAuthorization());

            final String text = prepareFinishText(errorCodeEnum, isSuccess);
            TextView description = finishView.findViewById(R.id.description);
            description.setText(text);
            // Replaces the progress view with the message panel; the activity stays open until OK
            // or back is pressed.
            authorizationView.setVisibility(View.GONE);
            finishView.setVisibility(View.VISIBLE);
        }
    }

    private void setTitle(String title) {
        toolbarTitleField.setText(title);
    }

    /**
     * Error statuses are checked first and win over the flags. Only when the status matches none
     * of them do the gudok flags pick the message.
     */
    private String prepareFinishText(final Status errorCodeEnum, final boolean isSuccess) {
        String result;

        if (errorCodeEnum == Status.ERROR_LIMIT_REQUEST) {
            result = getString(R.string.request_limit);
        } else if (errorCodeEnum == Status.ERROR_ALREADY_PRESENT) {
            result = getString(R.string.alert_already_present);
        } else if (errorCodeEnum == Status.ERROR_TIMEOUT) {
            result = getString(R.string.connection_off);
        } else if (errorCodeEnum == Status.ERROR_TECH_ERROR) {
            result = getString(R.string.auth_technical_error);
        } else if (errorCodeEnum == Status.ERROR_GUDOK_DAY_TOO_MUCH) {
            result = getString(R.string.too_much_melody);
        } else if (errorCodeEnum == Status.ERROR_GUDOK_DAY) {
            result = getString(R.string.common_activate_error);
        } else if (errorCodeEnum == Status.ERROR_PROVIDER) {
            result = getString(R.string.wrong_provider);
        } else if (errorCodeEnum == Status.ERROR_USSD_LIMIT) {
            result = getString(R.string.request_limit);
        } else if (errorCodeEnum == Status.ERROR_NEM_GUDOK_DAY) {
                result = getString(R.string.not_enough_money_for_gudok_day);
        } else if (isNeedGudokDay && isGudokDayActive) {
            result = isNeedReverse ? getString(R.string.gudok_for_me_succsfull) : getString(R.string.gudok_day_and_gudok_connect);
        } else if (isNeedGudok && !isGudokActive) {
            result = getString(R.string.not_enough_money_for_gudok);
        } else if (isNeedGudok && isGudokActive &&
                fromScreen != FROM_GUDOK_DAY && fromScreen != FROM_REVERSE) {
            result = getString(R.string.gudok_connect);
        } else if (isNeedGudok || !isNeedReverse || isNeedGudokDay) {
            result = "Что-то пошло не так!!!!!!!";
        } else {
            result = getString(R.string.gudok_for_me_succsfull);
        }
        return result;
    }

    @Override
    public void simpleClose(boolean isActiveGudok, boolean isReverse) {
        Intent intent = new Intent();
        intent.putExtra(IS_GUDOK_ACTIVE, isActiveGudok);
        intent.putExtra(IS_REVERSE_ACTIVE, isReverse);
        setResult(200, intent);
        stopAuthorization();
    }

    @Override
    public void closeWithError(int errorCode) {
        setResult(errorCode);
        stopAuthorization();
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }

    @Override
    public void onGudokActivated() {
        isGudokActive = true;
    }

    @Override
    public void onGudokDayActivated() {
        isGudokDayActive = true;
    }
}
