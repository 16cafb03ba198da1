package tele2.goodok.ru.ui.activity.nightgudokinfo;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.AbstractActivity;
import tele2.goodok.ru.ui.fragment.nightgudokinfo.NightGudokInfoFragment;

/**
 * Hosts NightGudokInfoFragment. NightGudokFragment starts it for result 49 and reloads on return,
 * whatever the result.
 */
public class NightGudokInfoActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_fragment_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new NightGudokInfoFragment(), NightGudokInfoFragment.TAG)
                    .commit();
        }
    }
}
