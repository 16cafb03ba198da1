/*
 * Result screen for one kind of search, chosen by the extra it was launched with: artists,
 * melodies or best artists. onCreate passes the query to the matching presenter setter. The
 * presenter then calls setArtists, setMelodies or setBestOfTheBest to install a new adapter on the
 * single list and set the title. Later add and image callbacks feed that adapter. A scroll
 * listener asks the presenter for more items whenever the end of the list is visible.
 */
package tele2.goodok.ru.ui.activity.searchresult;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.ArtistAdapterHolder;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.adapter.SearchResultArtistAdapter;
import tele2.goodok.ru.ui.adapter.SearchResultMelodyAdapter;
import tele2.goodok.ru.ui.base.BaseActivityPresenter;

public class SearchResultActivity extends BaseMvpActivity implements SearchResultView {

    /**
     * Intent keys whose value is the query string. One of the three must be present, or onCreate
     * throws.
     */
    public static final String EXTRA_ARTISTS = "tele2.goodok.ru.activity.EXTRA_ARTISTS";
    public static final String EXTRA_MELODIES = "tele2.goodok.ru.activity.EXTRA_MELODIES";
    public static final String EXTRA_BEST_OF_THE_BEST = "tele2.goodok.ru.activity.EXTRA_BEST_OF_THE_BEST";

    @InjectPresenter
    AbstractSearchResultPresenter presenter;

    private RecyclerView searchResultList;
    private TextView titleView;

    private SearchResultArtistAdapter mArtistsAdapter;
    private SearchResultMelodyAdapter mMelodyAdapter;
    /**
     * Each adapter stays null until its setter runs. The image callbacks check for null, but
     * addMelodies and addArtists do not, so they need setMelodies or setArtists to have run first.
     */
    private SearchResultArtistAdapter mBestOfTheBestAdapter;

    private LinearLayoutManager layoutManager;
    private View loadingView;

    @ProvidePresenter
    AbstractSearchResultPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractSearchResultPresenter.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        titleView = findViewById(R.id.title);
        loadingView = findViewById(R.id.progress_bar);

        searchResultList = findViewById(R.id.search_result_list);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        searchResultList.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) searchResultList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Check order sets priority: with several extras, artists win over melodies and melodies
        // over best artists. With none, the launch fails with IllegalStateException.
        if (getIntent().hasExtra(EXTRA_ARTISTS)) {

            presenter.setArtistsQuery(getIntent().getStringExtra(EXTRA_ARTISTS));

        } else if (getIntent().hasExtra(EXTRA_MELODIES)) {
            presenter.setMelodiesQuery(getIntent().getStringExtra(EXTRA_MELODIES));
        } else if (getIntent().hasExtra(EXTRA_BEST_OF_THE_BEST)) {
            presenter.setBestOfTheBestQuery(getIntent().getStringExtra(EXTRA_BEST_OF_THE_BEST));
        } else {
            throw new IllegalStateException("Wrong extras were passed to SearchResultActivity");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setNavigationOnClickListener(view -> finish());

        setupScrollListener();
    }

    @Override
    public BaseActivityPresenter getPresenter() {
        return presenter;
    }

    public void setupScrollListener(){
        searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount;
            int totalItemCount;
            int pastVisiblesItems;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The end is reached when the visible count plus the first visible position covers
                // all items. For example, 8 visible from position 12 of 20 gives 20 >= 20. It also
                // fires on each further scroll at the end, and when a short list fits on screen.
                // On an empty list the first position is -1, so 0 - 1 >= 0 is false.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    //End of list
                    presenter.onScrolledToEnd();
                }
            }
        });
    }

    @Override
    public void setArtists() {
        // Replaces any adapter already set. Artist rows arrive later through addArtists.
        mArtistsAdapter = new SearchResultArtistAdapter();
        searchResultList.setAdapter(mArtistsAdapter);
        titleView.setText(getString(R.string.found_artists));
    }

    @Override
    public void onArtistImageUrlLoaded(ArtistAdapterHolder artistHolder) {
        if (mArtistsAdapter != null) {
            mArtistsAdapter.onImageLoaded(artistHolder);
        }
    }

    @Override
    public void setMelodies() {
        mMelodyAdapter = new SearchResultMelodyAdapter();
        searchResultList.setAdapter(mMelodyAdapter);
        titleView.setText(getString(R.string.found_melodies));
    }

    @Override
    public void onMelodyImageUrlLoaded(MelodyMarketplaceWithImage artistInfo) {
        if (mMelodyAdapter != null) {
            mMelodyAdapter.onImageLoaded(artistInfo);
        }
    }

    @Override
    public void setBestOfTheBest(List<? extends ArtistAdapterHolder> artists) {
        // Unlike the paged modes, the best-artist list is delivered all at once here, straight
        // into the new adapter.
        mBestOfTheBestAdapter = new SearchResultArtistAdapter();
        searchResultList.setAdapter(mBestOfTheBestAdapter);
        mBestOfTheBestAdapter.updateData(artists);
        titleView.setText(getString(R.string.best_artist));
    }

    @Override
    public void onBestOfTheBestImageUrlLoaded(ArtistAdapterHolder artistInfo) {
        if (mBestOfTheBestAdapter != null) {
            mBestOfTheBestAdapter.onImageLoaded(artistInfo);
        }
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
    public void addMelodies(List<MelodyMarketplaceWithImage> data) {
        // Appends a page to the current melody adapter. It fails if setMelodies has not run.
        mMelodyAdapter.addItems(data);
    }

    @Override
    public void addArtists(List<? extends ArtistAdapterHolder> artistAdapterHolders) {
        mArtistsAdapter.addItems(artistAdapterHolders);
    }

    @Override
    public void retry() {
        // Re-running the failed request is left to the presenter.
        presenter.retry();
    }
}
