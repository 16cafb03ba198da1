/*
 * Base fragment that owns a non-cancelable spinner progress dialog and a handler, and defers
 * posted work until the fragment is resumed. postRunnable posts at once when resumed and otherwise
 * queues into a list that onResume drains onto the handler. showProgress goes through that
 * deferral, while hideProgress closes the dialog directly and also drops a pending show. The class
 * also sends screen and event analytics through the application and forwards error and message
 * dialogs to an AbstractActivity host.
 */
package tele2.goodok.ru.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpAppCompatFragment;

import tele2.goodok.ru.R;
import tele2.goodok.ru.application.RootApplication;
import tele2.goodok.ru.ui.activity.AbstractActivity;
import tele2.goodok.ru.utils.ViewUtils;

public abstract class AbstractFragment extends MvpAppCompatFragment {
    private ProgressDialog mProgressDialog;
    private Handler mHandler;
    /**
     * Runnables queued while not resumed, posted in insertion order on the next onResume.
     */
    private List<Runnable> mListRunnable;

    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressDialog.show();
        }
    };

    private Runnable mHideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressDialog.dismiss();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the thread running onCreate, so posted runnables run on that thread's looper.
        mHandler = new Handler();
        mListRunnable = new ArrayList<>();
        mProgressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
        // disable cancel
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void showProgress() {
        // Before onCreate the dialog is null, so this and hideProgress do nothing.
        if (mProgressDialog != null) {
            postRunnable(mProgressRunnable);
        }
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            // Dismissing now closes the dialog even while the fragment is paused, and
            // removeCallbacks cancels a show still in the handler queue. The posted hide follows
            // any show still deferred in the list, since both replay in order.
            mProgressDialog.dismiss();
            mHandler.removeCallbacks(mProgressRunnable);
            postRunnable(mHideProgressRunnable);
        }
    }

    public String getTitle() {
        return getActivity().getString(R.string.app_name);
    }

    @Override
    public void onDestroy() {
        hideProgress();
        // hideProgress has already dismissed the dialog, so every message still queued on this
        // handler, including the hide just posted, is dropped before the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each deferred runnable is posted once, then the list is cleared; a runnable queued twice
        // runs twice.
        if (mListRunnable != null && mListRunnable.size() > 0) {
            for (int i = 0; i < mListRunnable.size(); i++) {
                mHandler.post(mListRunnable.get(i));
            }
            mListRunnable.clear();
        }

        ViewUtils.hideSoftwareKeyboard(getActivity(), getView());
    }

    public boolean onBackPressed() {
        return false;
    }

    /**  Google Analytics */
    protected void sendScreenAnalytics(final String param) {
        RootApplication application = (RootApplication) getActivity().getApplication();
        if (application != null) {
            Tracker tracker = application.getDefaultTracker();
            if (tracker != null) {
                tracker.setScreenName(param);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    /** FireBase Analytics */
    protected void sendEventAnalytics(final String param) {
        RootApplication application = (RootApplication) getActivity().getApplication();
        if (application != null) {
            FirebaseAnalytics firebaseAnalytics = application.getFirebaseAnalytics();
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                // The event name is a fixed Russian prefix followed by param, logged under
                // VIEW_ITEM.
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "пользователь нажал на кнопку " + param);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        }
    }

    /** FireBase Analytics */
    protected void sendPermissionAnalytics(final String param) {
        RootApplication application = (RootApplication) getActivity().getApplication();
        if (application != null) {
            FirebaseAnalytics firebaseAnalytics = application.getFirebaseAnalytics();
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "пользователь нажал на системном окне " + param);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        }
    }

    public void showErrorDialog(View anchorView, String text) {
        if (getActivity() != null) {
            // Passes false as the third argument; a host that is not an AbstractActivity only gets
            // a debug log.
            if (getActivity() instanceof AbstractActivity) {
                ((AbstractActivity) getActivity()).showErrorDialog(anchorView, text, false);
            } else {
                Log.d("error", " activity must extends AbstractActivity");
            }
        } else {
            Log.d("error", "Activity == null");
        }
    }

    public void showMessageDialog(View anchorView, String text) {
        if (getActivity() != null) {
            if (getActivity() instanceof AbstractActivity) {
                ((AbstractActivity) getActivity()).showMessageDialog(anchorView, text, false);
            } else {
                Log.d("error", " activity must extends AbstractActivity");
            }
        } else {
            Log.d("error", "Activity == null");
        }
    }

    public void postRunnable(final Runnable runnable) {
        // Example: showProgress called while paused adds the show runnable to the list, and it
        // runs once the next onResume posts it.
        if (isResumed()) {
            mHandler.post(runnable);
        } else {
            mListRunnable.add(runnable);
        }
    }
}
