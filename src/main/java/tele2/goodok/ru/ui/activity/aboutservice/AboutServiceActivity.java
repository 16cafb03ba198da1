/*
 * Hosts a single AboutServiceFragment in the container under a back-arrow toolbar, and passes each
 * activity result on to whichever fragment currently fills that container.
 */
package tele2.goodok.ru.ui.activity.aboutservice;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.AbstractActivity;
import tele2.goodok.ru.ui.fragment.aboutservice.AboutServiceFragment;

/**
 * Hosts AboutServiceFragment (opened from a push). The fragment starts the sign-in (41) and the
 * region list (45) from this activity, so their results are passed on to it.
 */
public class AboutServiceActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout and toolbar pick it
        // up.
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_fragment_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // On recreation the FragmentManager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new AboutServiceFragment(), AboutServiceFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment is found by container id rather than TAG, so the result reaches whatever
        // fragment is shown; if there is none, the result is dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
