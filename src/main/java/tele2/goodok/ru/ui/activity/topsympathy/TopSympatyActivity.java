/*
 * Shows the melodies passed in the MELODIES extra as a list with cover images. onCreate hands the
 * list to the presenter through initData and draws whatever arrives in setupMelodies. The original
 * list stays in melodies. A tap looks the tapped item up in that list and starts PlayerActivity
 * with part of it, so a tapped item must equal one of the passed entries.
 */
package tele2.goodok.ru.ui.activity.topsympathy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.adapter.GenreAdapter;
import tele2.goodok.ru.utils.CommonUtils;

/**
 * The home feed's most liked melodies (extra "MELODIES") as a list with cover images. A melody
 * opens PlayerActivity.
 */
public class TopSympatyActivity extends BaseMvpActivity implements TopSympathyView {

    public static final String MELODIES = "MELODIES";

    @InjectPresenter
    AbstractTopSympathyPresenter presenter;

    @ProvidePresenter
    AbstractTopSympathyPresenter createPresenter() {
        // Reached through the binder's providePresenter; Koin resolves the instance.
        return KoinJavaComponent.get(AbstractTopSympathyPresenter.class);
    }

    @Override
    public AbstractTopSympathyPresenter getPresenter() {
        return presenter;
    }

    /**
     * Built when the activity is constructed, before onCreate; a tapped row calls openPlayer with
     * its melody.
     */
    private final GenreAdapter adapter = new GenreAdapter(this::openPlayer);
    private List<MelodyMarketplace> melodies;
    private RecyclerView list;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_top_sympathy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.hits);

        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_list);

        // A missing extra becomes an empty list, so melodies is never null for the presenter or
        // openPlayer.
        melodies = getIntent().getParcelableArrayListExtra(MELODIES);
        if (melodies == null) {
            melodies = new ArrayList<>();
        }
        presenter.initData(melodies);
    }

    @Override
    public void setupMelodies(List<MelodyMarketplaceWithImage> melodies) {
        // The list is replayed whenever the screen comes back, so it replaces what is shown.
        adapter.clearData();
        adapter.addItems(melodies);
        // The list and the empty view always take opposite visibility.
        list.setVisibility(melodies.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(melodies.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void retry() {
        // Retries go straight to the presenter.
        presenter.retry();
    }

    private void openPlayer(MelodyMarketplace item) {
        // indexOf compares with equals; a melody not found in the passed list opens nothing.
        int index = melodies.indexOf(item);
        if (index < 0) return;

        // The slice is copied into an ArrayList because putParcelableArrayList accepts only that
        // type.
        ArrayList<MelodyMarketplace> sublist = new ArrayList<>(CommonUtils.sublistByIndex(melodies, index));
        // Finds the melody's place inside the slice. If it is missing, -1 is clamped to 0 and the
        // player starts at the slice's first entry. Example: melody third in the slice gives 2.
        int selected = Math.max(0, sublist.indexOf(item));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", sublist);
        bundle.putInt("melody", selected);
        // The same index is both the chosen melody and where playback starts.
        bundle.putInt("melody_play_position", selected);
        bundle.putString(PlayerActivity.TITLE_KEY, getString(R.string.hits));
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
