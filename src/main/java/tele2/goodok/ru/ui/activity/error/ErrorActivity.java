/*
 * Shows a NetworkErrorFragment for an error code passed in the launching intent. onCreate reads
 * the code and rejects a missing one, then onPostCreate puts the fragment into the container. Back
 * presses go first to whichever fragment sits in the container, and the activity finishes when
 * that fragment does not consume them.
 */
package tele2.goodok.ru.ui.activity.error;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.AbstractActivity;
import tele2.goodok.ru.ui.fragment.AbstractFragment;
import tele2.goodok.ru.ui.fragment.networkerror.NetworkErrorFragment;
import tele2.goodok.ru.utils.ViewUtils;

@Deprecated
public class ErrorActivity extends AbstractActivity {

    private static final String TAG = "ErrorActivity";

    public static final String ERROR_CODE = "error_code";

    private FragmentManager fragmentManager;

    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        fragmentManager = getSupportFragmentManager();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        if (intent != null) {
            // -1 marks a missing extra, so an intent without ERROR_CODE fails fast here. If
            // getIntent returns null the check is skipped and errorCode keeps its default of 0.
            errorCode = intent.getIntExtra(ERROR_CODE, -1);

            if (errorCode == -1) {
                throw new IllegalStateException("Wrong error code.");
            }
        }

        sendScreenAnalytics(TAG);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so errorCode has already been read. On recreation the tag lookup in
        // openErrorFragment stops a second copy from being added.
        openErrorFragment(true, errorCode);
    }

    public void openErrorFragment(boolean addToStack, int errorTytpe) {
        NetworkErrorFragment errorFragment = (NetworkErrorFragment) fragmentManager
                .findFragmentByTag("NetworkErrorFragment");

        // The tag lookup makes the call a no-op while a NetworkErrorFragment is already attached,
        // for example one restored after a configuration change.
        if (errorFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Both branches replace the container content. addToStack only decides whether the
            // transaction is recorded so that back can pop it.
            if (addToStack) {
                transaction.replace(R.id.container, NetworkErrorFragment.newInstance(errorTytpe), "NetworkErrorFragment");
                transaction.addToBackStack("NetworkErrorFragment");
            } else {
                transaction.replace(R.id.container, NetworkErrorFragment.newInstance(errorTytpe), "NetworkErrorFragment");
            }

            transaction.commit();
        }
    }

    private AbstractFragment getCurrentFragment() {
        return (AbstractFragment) fragmentManager.findFragmentById(R.id.container);
    }

    @Override
    public void onBackPressed() {
        AbstractFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            ViewUtils.hideSoftwareKeyboard(this, currentFragment.getView());
            // A false return means the fragment did not handle back. The activity then finishes
            // instead of popping its fragment back stack through super.
            if (!currentFragment.onBackPressed()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }
}
