/*
 * Shows the melodies of one genre tag: an infinite pager of top melodies above a vertical list
 * that asks for more items whenever the user reaches its end. onCreate reads the tag id from the
 * intent, passes it to the presenter and picks the title through GenreTag, falling back to
 * hot_hits. The presenter then drives the screen through the GenreView callbacks: pager setup,
 * adding or clearing melodies, image updates, loading state and dialogs. Menu actions and melody
 * clicks go to the presenter, which answers with openSearch, openSortMenu or openPlayer. The last
 * sort choice is kept in order so the sort sheet can mark it next time.
 */
package tele2.goodok.ru.ui.activity.genre;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rey.material.app.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.application.RootApplication;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.enums.GenreTag;
import tele2.goodok.ru.data.entity.enums.SortOrder;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.activity.search.SearchActivity;
import tele2.goodok.ru.ui.adapter.GenreAdapter;
import tele2.goodok.ru.ui.adapter.GenreLikeAdapter;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.view.InfinitePagerAdapter;
import tele2.goodok.ru.view.InfiniteViewPager;

/**
 * Genre screen in app.
 */
public class GenreActivity extends BaseMvpActivity implements GenreView {
    /**
     * Intent extra key holding the genre tag id read in onCreate.
     */
    public static final String TAG_ID = "tag";
    /**
     * Also used as the analytics screen name.
     */
    private static final String TAG = "GenreActivity";
    private RecyclerView melodiesList;
    private GenreAdapter genreAdapter;
    private InfiniteViewPager pager;
    private View loadingView;

    private LinearLayoutManager layoutManager;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Last sort option picked in the sheet, 1 to 3; -1 means none yet, in which case openMenu
     * leaves the check marks as the layout defines them.
     */
    private int order = -1;
    private GenreLikeAdapter genreLikeAdapter;

    @InjectPresenter
    AbstractGenrePresenter presenter;

    @ProvidePresenter
    AbstractGenrePresenter createPresenter() {
        return KoinJavaComponent.get(AbstractGenrePresenter.class);
    }

    @Override
    public AbstractGenrePresenter getPresenter() {
        return presenter;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_genre);

        int titleId = -1;

        Intent intent = getIntent();
        loadingView = findViewById(R.id.progress_bar);

        if (getIntent() != null) {
            // A missing extra yields -1, which is still passed to the presenter; GenreTag.getResId
            // maps the id to a title string resource.
            int id = intent.getIntExtra(TAG_ID, -1);
            titleId = GenreTag.getResId(id);
            presenter.setTagId(id);
        }

        // When no resource matched, for example with no tag extra, the title falls back to
        // hot_hits.
        if (titleId == -1) {
            titleId = R.string.hot_hits;
        }

        pager = findViewById(R.id.pager);

        melodiesList = findViewById(R.id.melodies);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        melodiesList.setLayoutManager(layoutManager);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // toolbarTitle is already bound at this point, so the overridden setTitle puts the text
        // into the custom toolbar TextView.
        setTitle(getString(titleId));

        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getString(titleId));
        // The expanded title uses the same colour as the collapsing layout's background.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.toolbar_color));
        collapsingToolbarLayout
                .setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        initList();

        // Set screen name where tracker events will be dispatched.
        Tracker tracker =
                ((RootApplication) getApplication()).getDefaultTracker();

        // A screen-view hit is sent on every onCreate, including recreation after a configuration
        // change.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.genre_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                presenter.onSearchClicked();
                return true;
            case R.id.action_sort:
                presenter.onSortClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void openSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    public void openSortMenu() {
        // Passes the remembered choice so the sheet marks the previous sort option.
        openMenu(order);
    }


    @Override
    public void setTitle(final CharSequence title) {
        // Before onCreate binds toolbarTitle, the text goes to the framework title instead.
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Init melodies list.
     */
    private void initList() {
        genreAdapter = new GenreAdapter(this::onAdapterMelodyClicked);

        melodiesList.setAdapter(genreAdapter);
        melodiesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Kept as fields but recomputed on every scroll callback.
            int pastVisiblesItems, visibleItemCount, totalItemCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Example: 4 visible items starting at position 6 of 10 gives 10 >= 10, so the end
                // is reported. This repeats on every scroll event, in either direction, while the
                // last item is visible. With an empty list, findFirstVisibleItemPosition returns
                // -1, so 0 + -1 >= 0 fails.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    presenter.onScrolledToEnd();
                }
            }
        });
    }

    /**
     * The parameter shadows the field: the parameter decides which check mark shows now, while the
     * click handlers write this.order for the next time the sheet opens.
     */
    private void openMenu(final int order) {
        // This is the content of the dialog
        final View layout = getLayoutInflater().inflate(R.layout.layout_genre_menu, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(layout);
        dialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView order1 = layout.findViewById(R.id.order1);
        ImageView order2 = layout.findViewById(R.id.order2);
        ImageView order3 = layout.findViewById(R.id.order3);
        // For orders 1 to 3, exactly one of the three check icons is visible; any other value
        // skips all three branches.
        if (order == 1) {
            order1.setVisibility(View.VISIBLE);
            order2.setVisibility(View.INVISIBLE);
            order3.setVisibility(View.INVISIBLE);
        }
        layout.findViewById(R.id.parent1).setOnClickListener(v -> {
            // Each option stores its number, sends the matching SortOrder to the presenter and
            // closes the sheet.
            this.order = 1;
            presenter.setSortTag(SortOrder.MELODY_TITLE);
            dialog.dismiss();
        });
        if (order == 2) {
            order1.setVisibility(View.INVISIBLE);
            order2.setVisibility(View.VISIBLE);
            order3.setVisibility(View.INVISIBLE);
        }
        layout.findViewById(R.id.parent2).setOnClickListener(v -> {
            this.order = 2;
            presenter.setSortTag(SortOrder.ARTIST_NAME);
            dialog.dismiss();
        });
        if (order == 3) {
            order1.setVisibility(View.INVISIBLE);
            order2.setVisibility(View.INVISIBLE);
            order3.setVisibility(View.VISIBLE);
        }
        layout.findViewById(R.id.parent3).setOnClickListener(v -> {
            this.order = 3;
            presenter.setSortTag(SortOrder.LIKE);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void setupPager(final List<MelodyMarketplaceWithImage> topMelodies) {

        // The list is copied and wrapped in InfinitePagerAdapter for endless paging, then the
        // pager starts at item 0.
        genreLikeAdapter = new GenreLikeAdapter(new ArrayList<>(topMelodies));
        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(genreLikeAdapter);
        pager.setAdapter(infinitePagerAdapter);
        pager.setCurrentItem(0);
    }

    @Override
    public void hidePager() {
        this.pager.setVisibility(View.GONE);
    }


    @Override
    public void addMelodies(final List<MelodyMarketplaceWithImage> melodies) {
        // Appends to the current items; clearMelodies must run first when the list should restart,
        // for example after a sort change.
        genreAdapter.addItems(melodies);
    }

    @Override
    public void onImageLoaded(final MelodyMarketplaceWithImage melody) {
        // Lets the adapter refresh the row of a melody whose image has finished loading.
        genreAdapter.onImageLoaded(melody);
    }

    @Override
    public void clearMelodies() {
        genreAdapter.clearData();
    }

    @Override
    public void showAccessDeniedDialog() {
        showAccessDeniedDialog(null);
    }


    /**
     * Handle melody click event.
     */
    private void onAdapterMelodyClicked(final MelodyMarketplace melody) {
        presenter.onMelodyClicked(melody);
    }

    @Override
    public void openPlayer(final int rootTagId,
                           final List<? extends MelodyMarketplace> melodies,
                           final int position) {
        Intent intent = new Intent(this, PlayerActivity.class);
        Bundle bundle = new Bundle();
        //noinspection unchecked
        final ArrayList<? extends Parcelable> sublist =
                new ArrayList<>(CommonUtils.sublistByIndex(melodies, position));
        bundle.putParcelableArrayList("list", sublist);
        bundle.putInt("tag", rootTagId);
        // Both "melody" and "melody_play_position" get the clicked melody's index inside the
        // sublist, found by equals through indexOf, and -1 if it is not there. If the sublist
        // begins with the clicked melody, both are 0.
        bundle.putInt("melody", sublist.indexOf(melodies.get(position)));
        bundle.putInt("melody_play_position",
                sublist.indexOf(melodies.get(position)));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void retry() {
        // Forwards the retry request to the presenter.
        presenter.retry();
    }
}
