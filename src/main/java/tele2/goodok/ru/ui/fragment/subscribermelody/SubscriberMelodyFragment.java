/*
 * Shows the subscriber's melodies, which arrive in the arguments Bundle under MELODIES. onCreate
 * reads that list and passes it to the presenter's initData. The presenter later calls back
 * setupMelodies and onImageLoaded to fill the GenreAdapter. A click looks up the item in the
 * argument list and cuts a window of at most 20 melodies around it. It then starts PlayerActivity
 * with that window and the clicked item's position inside it. The presenter comes from Koin
 * through createPresenter.
 */
package tele2.goodok.ru.ui.fragment.subscribermelody;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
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
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.ui.adapter.GenreAdapter;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.utils.CommonUtils;

public class SubscriberMelodyFragment extends BaseMvpFragment implements SubscriberMelodyView {
    public final static String TAG = "SubscriberMelodyFragment";
    public static final String MELODIES = "melodies";

    @NonNull
    private final GenreAdapter mAdapter = new GenreAdapter(this::onAdapterMelodyClicked);

    private RecyclerView mRecyclerView;
    /**
     * The argument list, used for the title's singular/plural choice and for locating a clicked
     * item; it can be null if the Bundle lacks the key.
     */
    private List<MelodyMarketplace> melodies;
    private View mEmptyView;

    @InjectPresenter
    AbstractSubscriberMelodyPresenter presenter;

    @ProvidePresenter
    AbstractSubscriberMelodyPresenter createPresenter() {
        // Resolved from the Koin container each time Moxy asks for a new presenter instance.
        return KoinJavaComponent.get(AbstractSubscriberMelodyPresenter.class);
    }

    @Override
    public AbstractSubscriberMelodyPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        sendScreenAnalytics(TAG);

        // Arguments are mandatory: without them onCreate throws, so the fragment must always be
        // created with a Bundle holding MELODIES.
        if (getArguments() != null) {
            melodies = getArguments().getParcelableArrayList(MELODIES);
            presenter.initData(melodies);
        } else
            throw new IllegalStateException("No parametres.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_abonent_melodies, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = view.findViewById(R.id.empty_list);
    }

    @Override
    public String getTitle() {
        // 0 or 1 melody gives the singular title, 2 or more the plural; a null list also falls
        // through to the plural.
        if (melodies != null && melodies.size() <= 1) {
            return getString(R.string.title_abonent_melodie);
        }
        return getString(R.string.title_abonent_melodies);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getTitle());
    }

    private void onAdapterMelodyClicked(@NonNull MelodyMarketplace item) {
        final FragmentActivity activity = getActivity();

        if (activity == null) return;

        // Lookup uses equals on the full argument list; an item not found there is ignored and
        // nothing opens.
        final int selectedMelodyIndex = melodies.indexOf(item);
        if (selectedMelodyIndex < 0) return;

        // Example: with 50 melodies, clicking index 45 gives the window 30..49 (20 items), in
        // which the item sits at index 15.
        List<MelodyMarketplace> list = (List<MelodyMarketplace>) CommonUtils.sublistByIndex(melodies, selectedMelodyIndex);
        // Copies into an ArrayList, so the ArrayList cast in getInitialBundle holds whatever list
        // type the helper declares.
        list = new ArrayList<>(list);
        // Recomputed in the window by equals, which returns the first equal element if the list
        // holds duplicates.
        final int selectedIndexInSubList = list.indexOf(item);

        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtras(getInitialBundle(list, selectedIndexInSubList));
        startActivity(intent);
    }

    private Bundle getInitialBundle(List<MelodyMarketplace> list, int selectedIndex) {
        Bundle bundle = new Bundle();
        // A negative index (item not found in the window) is clamped to 0 so the player starts at
        // the first melody.
        selectedIndex = selectedIndex < 0 ? 0 : selectedIndex;
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        bundle.putInt("melody", selectedIndex);
        // The same index goes under both "melody" and "melody_play_position".
        bundle.putInt("melody_play_position", selectedIndex);
        return bundle;
    }

    @Override
    public void setupMelodies(List<MelodyMarketplaceWithImage> melodies) {
        // Relies on mEmptyView and mRecyclerView found in onViewCreated; null or empty input shows
        // only the empty placeholder.
        if (melodies == null || melodies.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            mAdapter.addItems(melodies);
        }
    }

    @Override
    public void onImageLoaded(MelodyMarketplaceWithImage melody) {
        mAdapter.onImageLoaded(melody);
    }
}
