/*
 * Shows the statuses tutorial as slides in a ViewPager linked to a page indicator. Opening the
 * screen sends screen analytics under TAG. The skip button steps forward one slide and finishes on
 * the last slide. The close button finishes at once.
 */
package tele2.goodok.ru.ui.activity.statusestutorial;

import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Tutorial;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.adapter.StatusTutorialAdapter;
import tele2.goodok.ru.view.PagerIndicatorView;

public class StatusesTutorialActivity extends BaseMvpActivity implements StatusesTutorialView {
    private static final String TAG = "StatusesTutorialActivity";

    @InjectPresenter
    AbstractStatusesTutorialPresenter presenter;

    public StatusesTutorialActivity() {
    }

    @ProvidePresenter
    AbstractStatusesTutorialPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractStatusesTutorialPresenter.class);
    }

    @Override
    public AbstractStatusesTutorialPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statuses_tutorial);

        sendScreenAnalytics(TAG);

        // Flags the presenter before the slides are shown.
        presenter.setIsStatusTutorial(true);

        // The slide list comes from Tutorial.CREATOR's statuses list, not from intent extras.
        List<Tutorial.Slide> slides = Tutorial.CREATOR.asStatusesList();

        ViewPager pager = findViewById(R.id.pager);
        PagerIndicatorView indicatorView = findViewById(R.id.pager_indicator);
        StatusTutorialAdapter statusTutorialAdapter = new StatusTutorialAdapter(slides);
        pager.setAdapter(statusTutorialAdapter);
        // The indicator is attached after the adapter is set, so it sees the pager's pages.
        indicatorView.setViewPager(pager);
        statusTutorialAdapter.notifyDataSetChanged();

        TextView skipBtn = findViewById(R.id.skip_btn);
        // Advances to the next slide, or closes the tutorial on the last one
        skipBtn.setOnClickListener(view -> {
            int position = pager.getCurrentItem();

            // With three slides, getCount() - 1 is 2. Tapping on position 2 finishes the activity;
            // on 0 or 1 it moves to 1 or 2.
            if(position == statusTutorialAdapter.getCount() - 1) {
                finish();
            } else {
                position++;
                pager.setCurrentItem(position);
            }
        });

        findViewById(R.id.close_btn).setOnClickListener(view -> finish());
    }

    @Override
    public void onDestroy() {
        // Only forwards to the superclass.
        super.onDestroy();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
