/*
 * Home screen with horizontal carousels, a melody banner and an interactive banner, driven by a
 * Moxy presenter that Koin supplies and that calls back through MainView. Each section has a
 * Loaded callback, which hides the section when its data is null or empty and otherwise builds a
 * new adapter. A matching ImageUrlLoaded callback forwards images to that adapter, but only after
 * the adapter exists. The banner callbacks pick one entry at random and store its index or its
 * decoded target in fields that the click handlers read later. Clicks either go through the
 * presenter, which answers with the open methods, or cast the host to MainActivity.
 */
package tele2.goodok.ru.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.ArtistWithImage;
import tele2.goodok.ru.data.entity.CategoryWithImage;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.banner.Banner;
import tele2.goodok.ru.data.entity.enums.InteractiveBannerCode;
import tele2.goodok.ru.ui.activity.auth.AuthActivity;
import tele2.goodok.ru.ui.activity.genre.GenreActivity;
import tele2.goodok.ru.ui.activity.gudokday.GudokDayActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.activity.search.SearchActivity;
import tele2.goodok.ru.ui.activity.searchresult.SearchResultActivity;
import tele2.goodok.ru.ui.activity.topsympathy.TopSympatyActivity;
import tele2.goodok.ru.ui.adapter.BestArtistAdapter;
import tele2.goodok.ru.ui.adapter.GudokOfDayAdapter;
import tele2.goodok.ru.ui.adapter.LoudHitsAdapter;
import tele2.goodok.ru.ui.adapter.PopularGenresAdapter;
import tele2.goodok.ru.ui.adapter.TopLikingAdapterAdapter;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

public class MainFragment extends BaseMvpFragment implements MainView {

    public static final String TAG = "MainFragment";

    /**
     * No arguments are passed, so the fragment depends on its presenter for all of its data.
     */
    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(null);
        return fragment;
    }

    /**
     * Package-private so that the generated MainFragment$$PresentersBinder can assign it; it is
     * null until Moxy binds it.
     */
    @InjectPresenter
    AbstractMainPresenter presenter;

    @ProvidePresenter
    AbstractMainPresenter createPresenter() {
        // The presenter is resolved from Koin, so the instance is whatever Koin has bound for
        // AbstractMainPresenter.
        return KoinJavaComponent.get(AbstractMainPresenter.class);
    }

    @Override
    public AbstractMainPresenter getPresenter() {
        return presenter;
    }


    private TextView activate;
    private TextView enter;

    private View topLayout;
    private View hotHitsLayout;

    private View melodyBannerRootLayout;
    private TextView melodyBannerSongName;
    private TextView melodyBannerArtistName;
    private ImageView melodyBannerImage;
    private View melodyBannerBlurEffect;

    private RecyclerView loudHitsList;
    private RecyclerView topLiking;
    private RecyclerView goodokOfDayList;
    private RecyclerView bestArtistList;
    private RecyclerView popularGenresList;

    private View interactiveBannerRootLayout;
    private ImageView interactiveBannerImage;

    private PopularGenresAdapter mPopularGenresAdapter;
    private GudokOfDayAdapter mGudokOfDayAdapter;
    private TopLikingAdapterAdapter mTopLikingAdapter;
    private BestArtistAdapter mBestArtistAdapter;
    private LoudHitsAdapter mLoudHitsAdapter;

    /**
     * Registered in a field initializer, so the launcher exists before the fragment is created, as
     * registerForActivityResult requires; the callback ignores whether the permission was granted.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
            });

    /**
     * Shared by both banners to pick a random entry from each list.
     */
    private Random random = new Random();

    /**
     * Stored so that openMainBannerMelodies opens the player at the same melody the banner
     * displays.
     */
    private int chosenMainBannerMelody;
    private int chosenInteractiveBannerMelody;

    /**
     * Stays null when the chosen banner's URL has no code segment; a click on the interactive
     * banner then does nothing.
     */
    private InteractiveBannerCode interactiveBannerType;
    private String interactiveBannerPayload;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sendScreenAnalytics(TAG);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hotHitsLayout = view.findViewById(R.id.hotHits_layout);
        topLayout = view.findViewById(R.id.main_fragment_top_layout);
        activate = view.findViewById(R.id.activation_action);
        enter = view.findViewById(R.id.enter);

        melodyBannerRootLayout = view.findViewById(R.id.main_fragment_melody_banner);
        melodyBannerSongName = view.findViewById(R.id.main_melody_banner_song_name);
        melodyBannerArtistName = view.findViewById(R.id.main_melody_banner_artist_name);
        melodyBannerImage = view.findViewById(R.id.main_melody_banner_image);
        melodyBannerBlurEffect = view.findViewById(R.id.main_melody_banner_blur);

        loudHitsList = view.findViewById(R.id.hot_hits);
        topLiking = view.findViewById(R.id.hits);
        goodokOfDayList = view.findViewById(R.id.day_goodok);
        bestArtistList = view.findViewById(R.id.best_artist);
        popularGenresList = view.findViewById(R.id.popular_genres);

        loudHitsList.setNestedScrollingEnabled(false);
        topLiking.setNestedScrollingEnabled(false);
        goodokOfDayList.setNestedScrollingEnabled(false);
        bestArtistList.setNestedScrollingEnabled(false);
        popularGenresList.setNestedScrollingEnabled(false);

        interactiveBannerRootLayout = view.findViewById(R.id.main_interactive_banner);
        interactiveBannerImage = view.findViewById(R.id.main_interactive_banner_image);

        FragmentActivity activity = getActivity();
        LinearLayoutManager layoutManager = createLinearLayoutManager(activity);
        loudHitsList.setLayoutManager(layoutManager);

        // With HORIZONTAL orientation the span count of 5 is the number of rows, so 20 melodies
        // fill 4 columns of 5.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.HORIZONTAL, false);
        topLiking.setLayoutManager(gridLayoutManager);

        LinearLayoutManager goodokOfDayLayoutManager = createLinearLayoutManager(activity);
        goodokOfDayList.setLayoutManager(goodokOfDayLayoutManager);

        LinearLayoutManager bestArtistLayoutManager = createLinearLayoutManager(activity);
        bestArtistList.setLayoutManager(bestArtistLayoutManager);

        LinearLayoutManager populargenresLayoutManager = createLinearLayoutManager(activity);
        popularGenresList.setLayoutManager(populargenresLayoutManager);

        // Started from the fragment, so the result for request code 40 comes back to this
        // fragment's onActivityResult.
        activate.setOnClickListener(v -> startActivityForResult(AuthActivity.Companion.prepareAuthIntent(getActivity(), 3, true, false), 40));
        enter.setOnClickListener(v -> onLoginClicked());
        melodyBannerRootLayout.setOnClickListener(v -> presenter.performOpenMainBannerMelodies());
        interactiveBannerRootLayout.setOnClickListener(v -> {
            // Guards clicks made before any banner has been decoded, and clicks on a banner whose
            // URL has no code.
            if (interactiveBannerType != null) {
                ((MainActivity) getActivity()).openScreenFromBanner(interactiveBannerType, interactiveBannerPayload);
            }
        });

        view.findViewById(R.id.hot_hits_title).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), GenreActivity.class);
            intent.putExtra("tag", 13);
            startActivity(intent);
        });
        view.findViewById(R.id.top_sympathy_title).setOnClickListener(v -> presenter.performOpenTopLiked());
        view.findViewById(R.id.gudok_day).setOnClickListener(v -> ((MainActivity) getActivity()).openGudokDayFragment(true));
        view.findViewById(R.id.all_genres).setOnClickListener(v -> ((MainActivity) getActivity()).openGenresActivity());
        // This only hides the top area locally; a later renderTopBar call can show it again.
        view.findViewById(R.id.main_fragment_top_close_button).setOnClickListener(v -> topLayout.setVisibility(View.GONE));
        view.findViewById(R.id.best_artist_all).setOnClickListener(v -> openAllBestArtists());
    }

    private void onLoginClicked() {
        FragmentActivity activity = getActivity();
        // When the host is any other activity, the click is ignored.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).onLoginClicked();
        }
    }

    private LinearLayoutManager createLinearLayoutManager(FragmentActivity activity) {
        return new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search is not opened directly: the presenter handles the click and calls openSearch back
        // if it decides to.
        if (item.getItemId() == R.id.action_search) {
            presenter.onSearchClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openSearch() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            startActivity(new Intent(activity, SearchActivity.class));
        }
    }


    @Override
    public void renderTopBar(boolean isAuthorized, boolean isGudokActive) {
        // The login entry shows only for users who are not authorized, and the top area shows
        // unless the user is both authorized and has gudok active; for example, authorized with
        // gudok inactive hides login but keeps the top area visible.
        enter.setVisibility(isAuthorized ? View.GONE : View.VISIBLE);
        topLayout.setVisibility((!isAuthorized || !isGudokActive) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoudHitsLoaded(List<MelodyMarketplaceWithImage> melodies) {
        // Unlike the other sections, this hides the whole hotHitsLayout instead of calling
        // manageListVisibility.
        if (melodies == null || melodies.isEmpty()) {
            hotHitsLayout.setVisibility(View.GONE);
            return;
        } else {
            hotHitsLayout.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every load, so later image callbacks update only the newest
        // one.
        mLoudHitsAdapter = new LoudHitsAdapter(melodies);
        loudHitsList.setAdapter(mLoudHitsAdapter);
    }

    @Override
    public void onLoudHitsImageUrlLoaded(MelodyMarketplaceWithImage entity) {
        // Images that arrive before the list has loaded are dropped.
        if (mLoudHitsAdapter != null) {
            mLoudHitsAdapter.onImageLoaded(entity);
        }
    }

    @Override
    public void onTopLikedLoaded(List<MelodyMarketplaceWithImage> melodies) {
        if (melodies == null || melodies.isEmpty()) {
            manageListVisibility(topLiking, View.GONE);
            return;
        }

        //shuffle downloaded melodies
        List<MelodyMarketplaceWithImage> shuffled = new ArrayList<>(melodies);
        Collections.shuffle(shuffled);

        mTopLikingAdapter = new TopLikingAdapterAdapter(shuffled);
        topLiking.setAdapter(mTopLikingAdapter);
        manageListVisibility(topLiking, View.VISIBLE);
    }

    @Override
    public void onTopLikedImageUrlLoaded(MelodyMarketplaceWithImage entity) {
        if (mTopLikingAdapter != null) {
            mTopLikingAdapter.onImageLoaded(entity);
        }
    }

    ///////////////////////////////////////////////////
    //////////     Gudok category
    ///////////////////////////////////////////////////

    @Override
    public void onGudokOfTheDayLoaded(List<CategoryWithImage> categories) {
        if (categories == null || categories.isEmpty()) {
            manageListVisibility(goodokOfDayList, View.GONE);
            return;
        }

        mGudokOfDayAdapter = new GudokOfDayAdapter(categories);
        // A tapped category is passed to GudokDayActivity as the "category" extra.
        mGudokOfDayAdapter.setListener(category -> {
            Context context = getContext();
            Intent intent = new Intent(context, GudokDayActivity.class);
            intent.putExtra("category", category);
            context.startActivity(intent);
        });

        goodokOfDayList.setAdapter(mGudokOfDayAdapter);
        manageListVisibility(goodokOfDayList, View.VISIBLE);
    }

    @Override
    public void onGudokOfTheDayImageUrlLoaded(CategoryWithImage entity) {
        if (mGudokOfDayAdapter != null) {
            mGudokOfDayAdapter.onImageLoaded(entity);
        }
    }

    ///////////////////////////////////////////////////
    //////////     Best artist
    ///////////////////////////////////////////////////

    @Override
    public void onBestArtistsLoaded(List<ArtistWithImage> artists, Map<Integer, Integer> melodiesCounts) {
        // Same as an empty check; a missing count for an artist in melodiesCounts is left to the
        // adapter.
        if (artists == null || artists.size() <= 0) {
            manageListVisibility(bestArtistList, View.GONE);
            return;
        }

        mBestArtistAdapter = new BestArtistAdapter(artists, melodiesCounts);
        bestArtistList.setAdapter(mBestArtistAdapter);
        manageListVisibility(bestArtistList, View.VISIBLE);
    }

    @Override
    public void onArtistImageUrlLoaded(ArtistWithImage entity) {
        if (mBestArtistAdapter != null) {
            mBestArtistAdapter.onImageLoaded(entity);
        }
    }

    ///////////////////////////////////////////////////
    //////////     Popular genres
    ///////////////////////////////////////////////////

    @Override
    public void onPopularGenresLoaded(Map<Integer, ? extends List<MelodyMarketplaceWithImage>> data) {
        if (data == null || data.isEmpty()) {
            manageListVisibility(popularGenresList, View.GONE);
            return;
        }

        mPopularGenresAdapter = new PopularGenresAdapter(data);
        popularGenresList.setAdapter(mPopularGenresAdapter);
        manageListVisibility(popularGenresList, View.VISIBLE);
    }

    @Override
    public void onPopularGenreImageUrlsLoaded(int keyGenre) {
        // keyGenre selects the genre entry in the map passed earlier, so this only works after
        // onPopularGenresLoaded has created the adapter.
        if (mPopularGenresAdapter != null) {
            mPopularGenresAdapter.onImagesLoaded(keyGenre);
        }
    }

    @Override
    public void onBannersLoaded(List<? extends MelodyMarketplace> mainBannerMelodies, List<? extends Banner> interactiveBannerMelodies) {
        // The two banners are handled separately, so either one can be hidden while the other is
        // shown.
        handleMelodyBanner(mainBannerMelodies);
        handleInteractiveBanner(interactiveBannerMelodies);
    }

    private void handleMelodyBanner(List<? extends MelodyMarketplace> list) {
        // no melodies to show
        if (list == null || list.isEmpty()) {
            melodyBannerRootLayout.setVisibility(View.GONE);
            return;
        }

        melodyBannerRootLayout.setVisibility(View.VISIBLE);

        // nextInt(size) returns 0 to size-1; for example, with 3 melodies the index is 0, 1 or 2.
        chosenMainBannerMelody = random.nextInt(list.size());
        MelodyMarketplace marketplace = list.get(chosenMainBannerMelody);

        // The presenter resolves the image URL and answers through onMelodyUrlLoaded.
        presenter.loadMelodyBanner(marketplace);
    }

    @Override
    public void onMelodyUrlLoaded(MelodyMarketplace melodyMarketplace, String url) {
        // Song and artist names and the blur overlay are set only after the image loads; if
        // loading fails, the banner stays visible without updated text.
        Picasso.with(melodyBannerImage.getContext()).load(url).into(melodyBannerImage, new Callback() {
            @Override
            public void onSuccess() {
                String melodyName = melodyMarketplace.getMelody().getTitle();
                String artistName = melodyMarketplace.getMelody().getPrimaryArtist().getTitle();
                melodyBannerSongName.setText(melodyName);
                melodyBannerArtistName.setText(artistName);
                melodyBannerBlurEffect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void handleInteractiveBanner(List<? extends Banner> list) {
        // no banners to show
        if (list == null || list.isEmpty()) {
            interactiveBannerRootLayout.setVisibility(View.GONE);
            return;
        }

        interactiveBannerRootLayout.setVisibility(View.VISIBLE);

        chosenInteractiveBannerMelody = random.nextInt(list.size());
        Banner chosen = list.get(chosenInteractiveBannerMelody);

        String url = chosen.getUrl();
        // Splitting "/5/abc" on "/" gives ["", "5", "abc"], so parts[1] becomes the banner code 5
        // and parts[2] the payload "abc"; a non-numeric parts[1] makes Integer.valueOf throw
        // NumberFormatException.
        String[] parts = url.split("/");
        // Reset first, so the target of a previously shown banner does not carry over to a URL
        // without a code.
        interactiveBannerType = null;
        interactiveBannerPayload = null;
        if (parts.length > 1 && !"".equals(parts[1])) {
            interactiveBannerType = InteractiveBannerCode.valueOf(Integer.valueOf(parts[1]).intValue());
            if (parts.length > 2) {
                interactiveBannerPayload = parts[2];
            }
        }

        // The banner image address is built from the banner id plus ".jpg", not from the URL
        // decoded above.
        String bannerUrl = "https://content-api.example/image/web/RU/" + chosen.getIDBanner() + ".jpg";
        Picasso.with(getContext()).load(bannerUrl).into(interactiveBannerImage);
    }

    private void manageListVisibility(RecyclerView list, int visibility) {
        // The parent container is hidden along with the list, so the whole section disappears;
        // this requires the list's parent to be a ViewGroup.
        ViewGroup parent = (ViewGroup) list.getParent();
        list.setVisibility(visibility);
        parent.setVisibility(visibility);
    }

    @Override
    public void openMainBannerMelodies(List<? extends MelodyMarketplace> list) {
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, hence the copy; each melody has to be
        // Parcelable.
        bundle.putParcelableArrayList("list", new ArrayList<>(list));
        // The index saved in handleMelodyBanner starts the player on the melody the banner shows,
        // assuming the presenter passes back the same list the index was chosen from.
        bundle.putInt("melody", chosenMainBannerMelody);
        bundle.putString("playerActivityTitleKey", getString(R.string.best_hits));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openAllBestArtists() {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("tele2.goodok.ru.activity.EXTRA_BEST_OF_THE_BEST", "artists");
        getActivity().startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getTitle returns an empty string, so starting this screen clears any title left by a
        // previous screen.
        getActivity().setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onLoadNoNetwork() {
        ((MainActivity) getActivity()).updateState(MainActivity.MainState.STATE_FIRST_TUTORIAL);
    }

    @Override
    public void openTopLiked(List<? extends MelodyMarketplace> list) {
        Intent intent = new Intent(getActivity(), TopSympatyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("MELODIES", new ArrayList<>(list));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu) onward, so on
        // older versions nothing is requested.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        }
    }
}
