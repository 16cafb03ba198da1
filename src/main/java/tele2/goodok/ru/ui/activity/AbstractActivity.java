/*
 * Base activity that gives subclasses a progress dialog, Balloon popups for errors and messages, a
 * launcher for the error screen, analytics helpers, and a queue of runnables deferred until the
 * activity is resumed. postRunnale posts a runnable to the handler at once while resumed.
 * Otherwise it stores the runnable, and onResume posts the stored ones in the order they were
 * added. hideProgress goes through this queue, so a dismiss requested while paused happens at the
 * next resume. onCreate must run before any helper that uses the handler, the list or the dialog.
 * onDestroy clears and nulls them, so postRunnale must not be called after destruction.
 */
package tele2.goodok.ru.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpAppCompatActivity;

import tele2.goodok.ru.R;
import tele2.goodok.ru.application.RootApplication;
import tele2.goodok.ru.ui.activity.error.ErrorActivity;
import tele2.goodok.ru.ui.fragment.AbstractFragment;
import tele2.goodok.ru.utils.LoggerAnalytics;

/**
 * Base application activity
 */
public abstract class AbstractActivity extends MvpAppCompatActivity {

    /**
     * Not assigned in this class; getCurrentFragment needs a subclass to set it first.
     */
    FragmentManager mFragmentManager;

    private Handler mPendingHandler;
    /**
     * Holds runnables requested while the activity is not resumed; emptied on each resume and set
     * to null in onDestroy.
     */
    private List<Runnable> mPendingRunnable;
    private boolean mIsResumed;

    private boolean mIsDestroyed = false;

    private TextView mToolbarTitle;
    private Toolbar mToolbar;

    private ProgressDialog mProgressDialog;
    /**
     * Reads the field when it runs, not when created, so it dismisses whichever dialog is current
     * at that moment.
     */
    private Runnable mHideProgressRunnable = () -> mProgressDialog.dismiss();

    @Override
    public void setTitle(final CharSequence title) {
        // With no custom toolbar title view set, the title falls back to the standard activity
        // title.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    public static <T extends View> T findById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProgressDialog = new ProgressDialog(this, R.style.ProgressDialog);
        // Cancelable, so the back button also closes the spinner.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Bound to the looper of the thread running onCreate, which is the main thread.
        mPendingHandler = new Handler();
        mPendingRunnable = new ArrayList<>();
    }

    public void showProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            // Goes through the deferred queue, so while paused the dialog stays visible until the
            // next onResume.
            postRunnale(mHideProgressRunnable);
        }
    }

    /**
     * Shows the popup and then finishes the activity at once.
     */
    public void showAttentionDialogFinish(View view, final int message) {
        showErrorDialog(view, getString(message), true);
    }

    public void showAttentionDialog(View view, final int message) {
        showErrorDialog(view, getString(message), false);
    }

    public void showAttentionDialog(View view, final String message) {
        showErrorDialog(view, message, false);
    }

    /**
     * Builds a tomato-coloured popup at 90% width that closes itself after 4000 ms or on pause.
     * With no anchor it aligns to the top of the window's root view with a 60 margin. Otherwise it
     * appears below the anchor with an 8 margin. When finish is true, finish() runs right after
     * showing, and the pause-dismiss rule closes the popup as the activity leaves.
     */
    public void showErrorDialog(final View anchor, final String errorMessage, boolean finish) {
        Balloon.Builder builder = new Balloon.Builder(this)
                .setIsVisibleArrow(false)
                .setTextSize(15f)
                .setCornerRadius(12f)
                .setText(errorMessage)
                .setDismissWhenClicked(false)
                .setDismissWhenTouchOutside(false)
                .setElevation(0)
                .setPadding(16)
                .setAutoDismissDuration(4000L)
                .setWidthRatio(0.9f)
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.tomato))
                .setBalloonAnimation(BalloonAnimation.CIRCULAR)
                .setLifecycleOwner(this)
                .setDismissWhenLifecycleOnPause(true);

        if (anchor == null) {
            builder.setMarginTop(60);
            Balloon balloon = builder.build();
            View parent = getWindow().getDecorView().getRootView();
            balloon.showAlignTop(parent);
        } else {
            builder.setMarginTop(8);
            Balloon balloon = builder.build();
            balloon.showAlignBottom(anchor);
        }
        if (finish) {
            finish();
        }
    }

    /**
     * Same popup as showErrorDialog, but with a bright cyan background. Without an anchor it
     * aligns to the android.R.id.content view instead of the decor root.
     */
    public void showMessageDialog(View anchor, String message, boolean finish) {
        Balloon.Builder builder = new Balloon.Builder(this)
                .setIsVisibleArrow(false)
                .setTextSize(15f)
                .setCornerRadius(12f)
                .setText(message)
                .setDismissWhenClicked(false)
                .setDismissWhenTouchOutside(false)
                .setElevation(0)
                .setPadding(16)
                .setAutoDismissDuration(4000L)
                .setWidthRatio(0.9f)
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.bright_cyan))
                .setBalloonAnimation(BalloonAnimation.CIRCULAR)
                .setLifecycleOwner(this)
                .setDismissWhenLifecycleOnPause(true);

        if (anchor == null) {
            builder.setMarginTop(60);
            Balloon balloon = builder.build();
            View parent = findViewById(android.R.id.content);
            balloon.showAlignTop(parent);
        } else {
            builder.setMarginTop(8);
            Balloon balloon = builder.build();
            balloon.showAlignBottom(anchor);
        }
        if (finish) {
            finish();
        }
    }

    /**
     * The title is ignored; only the description is shown, and the activity is never finished.
     */
    public void showErrorDialog(final View anchor, String title, String description) {
        showErrorDialog(anchor, description, false);
    }

    /**
     * The code travels under the "error_code" extra, and request code 43 identifies the result in
     * onActivityResult.
     */
    public void openError(int error) {
        Intent intent = new Intent(this, ErrorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("error_code", error);
        intent.putExtras(bundle);
        startActivityForResult(intent, 43);
    }

    /**
     * Returns null when the container is empty and throws ClassCastException if the fragment there
     * is not an AbstractFragment.
     */
    private AbstractFragment getCurrentFragment() {
        return (AbstractFragment) mFragmentManager.findFragmentById(R.id.container);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before the loop so each postRunnale call below posts directly instead of queueing
        // the runnable again.
        mIsResumed = true;

        for (int i = 0; i < mPendingRunnable.size(); i++) {
            postRunnale(mPendingRunnable.get(i));
        }
        // Clearing after the loop drops only the runnables just posted; all of them are now on the
        // handler.
        mPendingRunnable.clear();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so every runnable requested from here on is queued instead
        // of posted.
        mIsResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mIsDestroyed = true;

        // Here mIsResumed is already false, so this only queues the dismiss; the direct dismiss
        // below is what closes the dialog.
        hideProgress();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        // A null token removes every pending callback and message, including queued dismisses.
        mPendingHandler.removeCallbacksAndMessages(null);
        mPendingRunnable.clear();
        mPendingRunnable = null;

        mProgressDialog = null;

        super.onDestroy();
    }

    /**
     * Отправка аналитики в Google Analytics
     */
    protected void sendScreenAnalytics(String actionName) {
        // Screen hits go to the Google Analytics tracker only when the application and tracker are
        // non-null, while the LoggerAnalytics tag is sent in every case.
        RootApplication application = (RootApplication) getApplication();
        if (application != null) {
            Tracker tracker = application.getDefaultTracker();
            if (tracker != null) {
                tracker.setScreenName(actionName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
        // logger
        LoggerAnalytics.getInstance().tagScreen(actionName);
    }

    /**
     * Example: a call made between onPause and onResume is stored, then posted first thing in the
     * next onResume.
     */
    protected void postRunnale(final Runnable runnable) {
        if (mIsResumed) {
            mPendingHandler.post(runnable);
        } else {
            mPendingRunnable.add(runnable);
        }
    }

    protected boolean isActivityDetroyed() {
        return mIsDestroyed;
    }

    public void showTechError(View view) {
        showErrorDialog(view, getString(R.string.alert_common), false);
    }

    protected void sendEventAnalytics(String name) {
        RootApplication application = (RootApplication) getApplication();
        if (application != null) {
            FirebaseAnalytics analytics = application.getFirebaseAnalytics();
            if (analytics != null) {
                Bundle bundle = new Bundle();
                // Logged as a VIEW_ITEM event whose item name is a fixed Russian prefix followed
                // by the button name.
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "пользователь нажал на кнопку " + name);
                analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        }
    }

    protected void sendPermissionAnalytics(String name) {
        RootApplication application = (RootApplication) getApplication();
        if (application != null) {
            FirebaseAnalytics analytics = application.getFirebaseAnalytics();
            if (analytics != null) {
                Bundle bundle = new Bundle();
                // Same event shape as sendEventAnalytics, with a prefix that marks taps on a
                // system dialog.
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "пользователь нажал на системном окне " + name);
                analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        }
    }

    /**
     * Single-callback contract for an OK press in an access-denied dialog; it is not implemented
     * in this class.
     */
    public interface AccessDeniedDialogListener {
        void okButtonClicked();
    }

}
