package tele2.goodok.ru.ui.activity.tutorial;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.adapter.TutorialAdapterNew;

/**
 * The onboarding pages after the welcome tutorial. Each page's button moves to the next page; the
 * last one closes the screen.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        ViewPager pager = findViewById(R.id.pager);
        TutorialAdapterNew adapter = new TutorialAdapterNew(this, position -> {
            if (position == pager.getAdapter().getCount() - 1) {
                finish();
            } else {
                pager.setCurrentItem(position + 1);
            }
            return kotlin.Unit.INSTANCE;
        });
        pager.setAdapter(adapter);
    }
}
