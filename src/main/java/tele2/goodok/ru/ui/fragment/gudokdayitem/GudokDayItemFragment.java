/*
 * Shows one category's header image and its melody list, and mirrors the playback state reported
 * by the presenter. newInstance stores the Category in the fragment arguments. onCreate reads it
 * back and passes it to presenter.initData before any view exists, and onViewCreated builds the
 * list around an adapter for the same category. Melody taps go through adapter.getItem to
 * presenter.onMelodyClicked. The presenter then calls back start, pause, resume, stop, progress
 * and item updates, each forwarded to the adapter. The adapter and image view exist only after
 * onViewCreated, so these callbacks need a created view.
 */
package tele2.goodok.ru.ui.fragment.gudokdayitem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.squareup.picasso.Picasso;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.data.entity.melody.MelodyRbt;
import tele2.goodok.ru.ui.adapter.GudokDayMelodiesAdapter;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;

public class GudokDayItemFragment extends BaseMvpFragment implements GudokDayMelodiesAdapter.OnMelodyCallback, GudokDayItemView {

    private static final int PROGRESS_DELAY = 200;

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String CATEGORY = "category";
    public static final String TAG = "GudokDayItemFragment";

    private ImageView mCategoryImage;
    private RecyclerView melodiesList;
    private GudokDayMelodiesAdapter adapter;
    private LinearLayoutManager layoutManager;

    private Category category;

    @InjectPresenter
    AbstractGudokDayItemPresenter presenter;

    private Handler handler = new Handler();

    @ProvidePresenter
    AbstractGudokDayItemPresenter createPresenter() {
        return KoinJavaComponent.get(AbstractGudokDayItemPresenter.class);
    }

    @NonNull
    public static GudokDayItemFragment newInstance(@NonNull Category category) {
        GudokDayItemFragment fragment = new GudokDayItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AbstractGudokDayItemPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            // The fragment must be built through newInstance; without arguments it fails at
            // creation.
            throw new IllegalStateException("GudokDayItemFragment No data");
        }
        category = arguments.getParcelable(CATEGORY);
        // Runs on every onCreate, including recreation, with the category restored from the
        // arguments.
        presenter.initData(category);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gudok_day_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCategoryImage = view.findViewById(R.id.icon);
        configImageView(mCategoryImage);

        melodiesList = view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        melodiesList.setLayoutManager(layoutManager);

        adapter = new GudokDayMelodiesAdapter(category);
        adapter.setListener(this);
        melodiesList.setAdapter(adapter);
        ((SimpleItemAnimator) melodiesList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onMelodyClicked(int position) {
        MelodyRbt item = adapter.getItem(position);
        // Positions with no melody are ignored and not sent to the presenter.
        if (item == null) return;
        presenter.onMelodyClicked(item);
    }

    @Override
    public void onImageUrlLoaded(String uri) {
        // fit() sizes the image to the bounds set in configImageView, and centerCrop fills them
        // without distortion.
        Picasso.with(getActivity()).load(uri).fit().centerCrop().into(mCategoryImage);
    }

    @Override
    public void showSnackbar() {
        // Shows the error only while the view exists and the fragment is resumed; otherwise the
        // message is dropped.
        if (getView() != null && isResumed()) {
            showErrorDialog(null, getString(R.string.bad_internet_error));
        }
    }

    private void configImageView(ImageView mCategoryImage) {
        Activity activity = getActivity();
        // When detached, the image keeps its layout-defined size.
        if (activity != null) {
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams params = mCategoryImage.getLayoutParams();
            // The image gets a 4:3 box at full screen width, with the division done first: width
            // 1080 gives 270*3 = 810, and width 1082 also gives 810 because the remainder is
            // dropped.
            params.height = width / 4 * 3;
            params.width = width;
            mCategoryImage.setLayoutParams(params);
        }
    }

    @Override
    public void onProgressChanged(int position, int duration) {
        // Playback position and duration are passed through unchanged for the adapter to render.
        adapter.updateProgressPlaying(position, duration);
    }

    @Override
    public void onStartPlaying(MelodyRbt model) {
        adapter.startPlaying(model);
    }

    @Override
    public void onPausePlaying() {
        adapter.pausePlaying();
    }

    @Override
    public void onResumePlaying() {
        adapter.resumePlaying();
    }

    @Override
    public void onStopPlaying() {
        adapter.stop();
    }

    @Override
    public void updateItem(MelodyRbt model) {
        // Refreshes one melody's row with the state the presenter sends.
        adapter.updateItem(model);
    }
}
