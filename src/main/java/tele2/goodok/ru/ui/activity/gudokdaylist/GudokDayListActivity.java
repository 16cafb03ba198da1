package tele2.goodok.ru.ui.activity.gudokdaylist;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.activity.AbstractActivity;
import tele2.goodok.ru.ui.fragment.aboudgudokday.AboutGudokDayFragment;
import tele2.goodok.ru.ui.fragment.gudokday.GudokDayFragment;

/**
 * The gudok-of-day categories as a screen of their own: hosts GudokDayFragment.
 */
public class GudokDayListActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_fragment_container);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, GudokDayFragment.newInstance(), GudokDayFragment.TAG)
                    .commit();
        }
    }

    /**
     * The fragment's info item opens the about screen through MainActivity; here it is handled
     * first and opens the same screen in this activity.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_info) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AboutGudokDayFragment.newInstance(), "AboutGudokDayFragment")
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
