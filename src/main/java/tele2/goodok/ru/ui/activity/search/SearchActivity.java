/*
 * Search screen that sends every edit of the query to the presenter and shows what the presenter
 * pushes back through the SearchView callbacks. Two lists share the screen: previousList holds
 * earlier searches and mList holds result blocks. setupPreviousSearch and setupBlocks each show
 * one list and hide the other, and showing progress hides both. Taps on either list go through
 * onListItemClick, which opens an artist, a full result list or the player, or copies a previous
 * query back into the input.
 */
package tele2.goodok.ru.ui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Artist;
import tele2.goodok.ru.data.entity.ArtistInfoWithImage;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.ui.activity.BaseMvpActivity;
import tele2.goodok.ru.ui.activity.artist.ArtistActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.activity.searchresult.SearchResultActivity;
import tele2.goodok.ru.ui.adapter.PreviousSearchAdapterNew;
import tele2.goodok.ru.ui.adapter.SearchAdapterNew;
import tele2.goodok.ru.ui.adapter.list_item.ListItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchArtistItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchHeaderItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchMelodyItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchStringItem;
import tele2.goodok.ru.utils.ViewUtils;

public class SearchActivity extends BaseMvpActivity implements TextWatcher, View.OnClickListener, SearchView {

    private static final String TAG = "SearchActivity";

    /**
     * Package-private so the presenter binder can assign it. It is filled from createPresenter
     * before the activity uses it.
     */
    @InjectPresenter
    AbstractSearchPresenter presenter;

    private View clearSearchTextButton;
    private SearchAdapterNew mAdapteNew;
    private RecyclerView mList;
    private EditText mSearchInput;
    private View mProgressBar;
    private Toolbar toolbar;
    private PreviousSearchAdapterNew previousSearchAdapterNew;
    private RecyclerView previousList;

    @Override
    public AbstractSearchPresenter getPresenter() {
        return presenter;
    }

    @ProvidePresenter
    AbstractSearchPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractSearchPresenter.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_BackToolbar);
        setContentView(R.layout.activity_search);
        previousList = findViewById(R.id.previous_list);
        previousList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the keyboard closes only when
                // the user starts dragging, not during settling.
                if (newState == 1) {
                    ViewUtils.hideSoftwareKeyboard(SearchActivity.this, mSearchInput);
                    mSearchInput.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mList = findViewById(R.id.list);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == 1) {
                    ViewUtils.hideSoftwareKeyboard(SearchActivity.this, mSearchInput);
                    mSearchInput.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        clearSearchTextButton = findViewById(R.id.clear_search);

        mSearchInput = findViewById(R.id.search_input);
        mSearchInput.addTextChangedListener(this);
        // The search key only closes the keyboard, because searching is already driven by
        // afterTextChanged. Returning true consumes the action.
        mSearchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ViewUtils.hideSoftwareKeyboard(SearchActivity.this, mSearchInput);
                return true;
            }

            return false;
        });
        // The cancel and clear buttons share the activity as listener and are told apart by id in
        // onClick.
        findViewById(R.id.search_cancel_button).setOnClickListener(this);
        mProgressBar = findViewById(R.id.progress_bar);

        clearSearchTextButton.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            ViewUtils.hideSoftwareKeyboard(SearchActivity.this, mSearchInput);
            finish();
        });
        // Must run after previousList and mList are looked up, since it installs their layout
        // managers and adapters.
        initList();
        sendScreenAnalytics("SearchActivity");
    }

    @Override
    public void onBackPressed() {
        ViewUtils.hideSoftwareKeyboard(this, mSearchInput);
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only from two characters up. For example, "a" hides it and "ab"
        // shows it.
        if (mSearchInput.getText().toString().length() < 2) {
            clearSearchTextButton.setVisibility(View.INVISIBLE);
        } else {
            clearSearchTextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for every edit, including setText from the clear button (empty text) and from a
        // previous-search item, so both also reach the presenter.
        presenter.onSearchTextChanged(s.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_search) {
            mSearchInput.setText("");
        }

        if (v.getId() == R.id.search_cancel_button) {
            onBackPressed();
        }
    }

    /**
     * The checks are independent ifs. An item of none of the four types does nothing.
     */
    private void onListItemClick(ListItem listItem) {

        if (listItem instanceof SearchArtistItem) {
            goToArtistActivity(((SearchArtistItem)listItem).getData().getArtistInfo().getArtist());
        }
        if (listItem instanceof SearchMelodyItem) {
            goToPlayerActivity(((SearchMelodyItem)listItem).getData().getMelodyMarketplace());
        }
        if (listItem instanceof SearchHeaderItem) {
            goToSearchResultActivity(((SearchHeaderItem)listItem));
        }
        if (listItem instanceof SearchStringItem) {
            // setText fires afterTextChanged, so the chosen earlier query is searched again.
            mSearchInput.setText(((SearchStringItem)listItem).getData());
            ViewUtils.hideSoftwareKeyboard(this, mSearchInput);
        }

    }

    /**
     * Keeps the first needCount elements in a new list. For example, 5 items with needCount 3
     * gives items 0 to 2, and needCount 0 or below gives an empty list.
     */
    private <T> List<T> trimListByCount(List<T> data, int needCount) {
        List<T> list = new ArrayList<>();
        for (int index = 0; index < data.size(); index++) {
            if ((index + 1) <= needCount) {
                list.add(data.get(index));
            }
        }
        return list;
    }


    private void goToArtistActivity(Artist artistItem) {
        Intent intent = new Intent(this, ArtistActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("artist", artistItem);
        intent.putExtras(args);
        startActivity(intent);
    }

    private void goToSearchResultActivity(SearchHeaderItem searchHeaderItem) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        // Header id 1 opens artist results, and any other id opens melody results. Either way the
        // query is the trimmed input, so "  abc " is sent as "abc". Exactly one extra is set,
        // which SearchResultActivity requires.
        if (searchHeaderItem.getId() == 1) {
            intent.putExtra(SearchResultActivity.EXTRA_ARTISTS, mSearchInput.getText().toString().trim());
        } else {
            intent.putExtra(SearchResultActivity.EXTRA_MELODIES, mSearchInput.getText().toString().trim());
        }
        startActivity(intent);
    }

    private void goToPlayerActivity(MelodyMarketplace melodyMarketplace) {
        // The presenter decides the melody list and position and calls back openPlayer.
        presenter.performGoToPlayer(melodyMarketplace);
    }

    private void updateProgressBar(boolean visible) {
        // Hiding progress does not bring either list back. A list reappears only when setupBlocks
        // or setupPreviousSearch runs next.
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            previousList.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void initList() {
        previousList.setLayoutManager(new LinearLayoutManager(this));
        // Both adapters route taps to the same handler, so every item type is handled the same way
        // wherever it appears.
        previousSearchAdapterNew = new PreviousSearchAdapterNew(this::onListItemClick);

        previousList.setAdapter(previousSearchAdapterNew);

        mList.setLayoutManager(new LinearLayoutManager(this));
        mAdapteNew = new SearchAdapterNew(this::onListItemClick);
        ((SimpleItemAnimator)mList.getItemAnimator()).setSupportsChangeAnimations(false);

        mList.setAdapter(mAdapteNew);
    }

    @Override
    public void setupPreviousSearch(List<? extends ListItem<?>> blocks) {
        // Copies the wildcard-typed list into a new ArrayList, so the adapter holds its own list
        // rather than the presenter's.
        previousSearchAdapterNew.setData(new ArrayList<>(blocks));
        mList.setVisibility(View.GONE);
        previousList.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupBlocks(List<? extends ListItem<?>> blocks) {
        mAdapteNew.setData(new ArrayList<>(blocks));
        mList.setVisibility(View.VISIBLE);
        previousList.setVisibility(View.GONE);
    }

    @Override
    public void onImageUrlForMelodyLoaded(MelodyMarketplaceWithImage item) {
        // The adapter matches the loaded image to the item already shown, so this needs
        // setupBlocks to have filled it first.
        mAdapteNew.onMelodyImageLoaded(item);
    }

    @Override
    public void onImageUrlForArtistLoaded(ArtistInfoWithImage item) {
        mAdapteNew.onArtistImageLoaded(item);
    }

    @Override
    public void clearData() {
        // Only the results list is emptied and hidden. previousList keeps whatever visibility it
        // had.
        mAdapteNew.clearData();
        mList.setVisibility(View.GONE);
    }

    @Override
    public void openPlayer(List<? extends MelodyMarketplace> data, int position) {
        Intent intent = new Intent(this, PlayerActivity.class);
        Bundle args = new Bundle();

        // The player gets the whole list under "list" and the start index under "melody", so it
        // can move between melodies.
        args.putParcelableArrayList("list", new ArrayList<>(data));
        args.putInt("melody", position);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void showErrorDialog(String message) {
        // The toolbar is passed as the view the error is anchored to.
        showErrorDialog(toolbar, message, false);
    }

    @Override
    public void showProgress() {
        updateProgressBar(true);
    }

    @Override
    public void hideProgress() {
        updateProgressBar(false);
    }

}
