/*
 * Shows the categories for the gudok-of-the-day screen as a two-column image grid, and routes the
 * user from it. Moxy injects the presenter, which is resolved from Koin. The presenter drives the
 * screen through the GudokDayView callbacks: progress toggling, filling the adapter with
 * categories, updating one category's image, an access-denied dialog, and opening ErrorActivity.
 * Tapping a grid item starts GudokDayActivity with the chosen Category. The info menu action asks
 * MainActivity to open the about screen. When ErrorActivity returns result 1 for request 43, the
 * presenter is asked to reload. Views are looked up in onViewCreated, so the progress callbacks
 * need a created view.
 */
package tele2.goodok.ru.ui.fragment.gudokday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.koin.java.KoinJavaComponent;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Category;
import tele2.goodok.ru.data.entity.CategoryWithImage;
import tele2.goodok.ru.ui.activity.error.ErrorActivity;
import tele2.goodok.ru.ui.activity.gudokday.GudokDayActivity;
import tele2.goodok.ru.ui.activity.main.MainActivity;
import tele2.goodok.ru.ui.adapter.GudokDayAdapter;
import tele2.goodok.ru.ui.fragment.BaseMvpFragment;
import tele2.goodok.ru.ui.util.recyclerview.GridSpacingItemDecoration;

public class GudokDayFragment extends BaseMvpFragment implements GudokDayView {

    public static final String TAG = "GudokDayFragment";

    @InjectPresenter
    AbstractGudokDayPresenter presenter;

    @ProvidePresenter
    AbstractGudokDayPresenter createPresenter() {
        // Reached through the binder's providePresenter; the concrete class is whatever Koin has
        // registered for AbstractGudokDayPresenter.
        return KoinJavaComponent.get(AbstractGudokDayPresenter.class);
    }

    public static GudokDayFragment newInstance() {
        return new GudokDayFragment();
    }

    @Override
    public AbstractGudokDayPresenter getPresenter() {
        return presenter;
    }

    /**
     * One adapter per fragment instance, kept across view recreation; taps on its items come back
     * to onItemSelected.
     */
    private final GudokDayAdapter mAdapter = new GudokDayAdapter(this::onItemSelected);

    private ProgressBar progress;
    private RecyclerView gudokOfDayList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the info action never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gudok_day, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getSupportFragmentManager().getBackStackEntryCount();

        progress = view.findViewById(R.id.progress_bar);
        // The spinner starts visible and stays until the presenter calls hideProgress.
        progress.setVisibility(View.VISIBLE);

        final TextView mGudokСontent = view.findViewById(R.id.gudok_day_desc);
        mGudokСontent.setText(R.string.gudok_day_desc_with_gudok_plus);

        NestedScrollView scrollView = view.findViewById(R.id.gudok_day_scroll_view);
        // Posting runs scrollTo(0,0) after the pending layout pass, so the screen opens at the
        // top.
        scrollView.post(() -> scrollView.scrollTo(0,0));

        gudokOfDayList = view.findViewById(R.id.day_goodok);
        // The grid sits inside a NestedScrollView, so the outer view does the scrolling and the
        // grid scrolls with the description text.
        gudokOfDayList.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        gudokOfDayList.setLayoutManager(gridLayoutManager);
        gudokOfDayList.setAdapter(mAdapter);
        int space = getResources().getDimensionPixelSize(R.dimen.margin_8_dp);
        // The span count of 2 matches the GridLayoutManager; the same margin_8_dp pixel size is
        // passed for both spacing arguments.
        gudokOfDayList.addItemDecoration(new GridSpacingItemDecoration(2, space, space, 0));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing drops items added by the host or other fragments, so only menu_info's items
        // show on this screen.
        menu.clear();
        inflater.inflate(R.menu.menu_info, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the info action is handled here, and the cast requires the host to be MainActivity;
        // super still runs for every item.
        if (item.getItemId() == R.id.action_info) {
            ((MainActivity) requireActivity()).openAboutGudokDayFragment(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Detaching lets the RecyclerView drop the long-lived mAdapter, so the adapter no longer
        // keeps the destroyed list reachable.
        gudokOfDayList.setAdapter(null);
        super.onDestroyView();
    }

    public void openErrorActivity() {
        Intent intent = new Intent(getContext(), ErrorActivity.class);
        Bundle bundle = new Bundle();
        // Request code 43 is the value onActivityResult matches to trigger a reload.
        bundle.putInt("error_code", 0);
        intent.putExtras(bundle);
        startActivityForResult(intent, 43);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent input) {
        // Any other request or result, such as a cancelled ErrorActivity, goes to the default
        // handling.
        if (requestCode == 43 && resultCode == 1) {
            //надо перезапросить категории на сервере
            presenter.onNeedReload();
        } else {
            super.onActivityResult(requestCode, resultCode, input);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The title is set on every attach, including when the fragment is re-attached.
        getActivity().setTitle(getTitle());
    }

    @Override
    public String getTitle() {
        return getString(R.string.gudok_of_day);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void setupCategories(List<CategoryWithImage> categories) {
        mAdapter.setCategories(categories);
    }

    /**
     * Taps that arrive after the fragment has lost its context are ignored.
     */
    private void onItemSelected(@NonNull Category category) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GudokDayActivity.class);
        // Category is passed as a Parcelable extra, the same form GudokDayItemFragment reads from
        // its arguments.
        intent.putExtra("category", category);
        startActivity(intent);
    }

    @Override
    public void onImageUrlLoaded(CategoryWithImage category) {
        mAdapter.onImageLoaded(category);
    }

    @Override
    public void showAccessDeniedDialog() {
        // Delegates to the base class overload with a null argument.
        showAccessDeniedDialog(null);
    }

    @Override
    public void openError() {
        openErrorActivity();
    }
}
