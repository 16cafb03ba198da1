/*
 * Shows one artist with an image and a list of melodies that grows as the user scrolls. onCreate
 * takes the artist from the intent, gives it to the presenter, and builds the toolbar and list.
 * Scrolling near the end asks the presenter for more. The presenter pushes results back through
 * onArtistMelodyLoadedSuccess and onArtistImageLoaded. Item taps go to the presenter, which can
 * call openPlayerActivity.
 */
package tele2.goodok.ru.ui.activity.artist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Artist;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.adapter.ArtistMelodiesAdapter;
import tele2.goodok.ru.ui.adapter.OnItemClickListener;
import tele2.goodok.ru.ui.base.BaseActivityPresenter;

/**
 * MVP View
 * <p>
 * Показать данные артиста
 * список его мелодий
 */

@SuppressWarnings("WeakerAccess")
public class ArtistActivity extends BaseMvpActivity implements ArtistContract, OnItemClickListener {

    /**
     * Intent extra key under which callers put the Artist parcelable.
     */
    public static final String ARTIST = "artist";
    private static final String TAG = "ArtistActivity";

    @InjectPresenter
    AbstractArtistPresenter presenter;

    @ProvidePresenter
    AbstractArtistPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractArtistPresenter.class);
    }

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView artistImage;
    private RecyclerView melodiesList;
    private LinearLayoutManager layoutManager;
    private View progressBar;

    private ArtistMelodiesAdapter melodyAdapter;
    private Artist artist;

    @Override
    public BaseActivityPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activiy_artist);

        // getData must run before initViews, which reads the artist's title; initList must follow
        // initViews, which creates melodiesList and layoutManager.
        getData();
        initViews();
        initList();

        // The progress bar stays visible until the first batch of melodies arrives.
        progressBar = findViewById(R.id.progress_bar);

        sendScreenAnalytics("ArtistActivity");
    }

    @Override
    public void onArtistImageLoaded(String artistUrl) {
        // Picasso shows the placeholder while loading, then scales the image to fill the view and
        // crops the overflow from the center.
        Picasso.with(this)
                .load(artistUrl)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.img_placeholder_tint)
                .into(artistImage);
    }

    private void initViews() {
        artistImage = findViewById(R.id.artist_image);

        melodiesList = findViewById(R.id.melodies);
        melodiesList.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        melodiesList.setLayoutManager(layoutManager);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.artist);
        toolbarTitle.setText(artist.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void getData() {
        Intent intent = getIntent();
        // The presenter receives whatever the extra holds before the null check, and a missing
        // artist stops the screen with IllegalStateException.
        if (getIntent() != null) {
            artist = intent.getParcelableExtra(ARTIST);
            presenter.setArtist(artist);
            if (artist == null) {
                throw new IllegalStateException("Wrong artist id");
            }
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        // Before initViews has set toolbarTitle, titles fall back to the activity's own title;
        // afterwards they go to the custom toolbar text.
        if(toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }

    }

    private void initList() {
        melodyAdapter = new ArtistMelodiesAdapter();
        melodyAdapter.setListener(this);
        melodiesList.setAdapter(melodyAdapter);
        melodiesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int visibleItemCount;
            int totalItemCount;
            int pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // The end is in view when the visible count plus the first visible position
                // reaches the total; for example 5 + 15 >= 20. This fires on every scroll event
                // while the end is shown, so checkLoadMore may be called repeatedly.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    presenter.checkLoadMore();
                }
            }
        });
    }

    @Override
    public void onListItemClick(int position) {
        presenter.onListItemClick(position);
    }

    @Override
    public void showErrorDeniedDialog() {
        showErrorDialog(toolbar, getString(R.string.alert_common), false);
    }

    @Override
    public void showAccessDeniedDialog() {
        super.showAccessDeniedDialog(null);
    }

    @Override
    public void onArtistMelodyLoadedSuccess(final List<? extends MelodyMarketplace> melodies) {
        // Batches are appended to the adapter. The first success swaps the spinner for the list,
        // and later calls repeat the swap harmlessly.
        melodyAdapter.addItems(melodies);
        progressBar.setVisibility(View.GONE);
        melodiesList.setVisibility(View.VISIBLE);
    }

    @Override
    public void openPlayerActivity(final ArrayList<MelodyMarketplace> value, final int melodiesPosition) {
        // The tapped position is passed twice, under "melody" and "melody_play_position", along
        // with the whole list under "list".
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("list", value);
        extras.putInt("melody", melodiesPosition);
        extras.putInt("melody_play_position", melodiesPosition);
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void retry() {
        presenter.retry();
    }
}
