/*
 * Dialog for picking days of the week from a grid and reporting the chosen collection. Callers
 * build its arguments with the static getArguments, which stores the days as a serializable list.
 * onViewCreated reads that list back into a set, seeds the adapter with it, and wires the cancel
 * and ok buttons to onClick. Ok hands the adapter's current selection to the listener registered
 * through setListener, if there is one, and then dismisses. Cancel only dismisses.
 */
package tele2.goodok.ru.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.enums.DayOfWeek;
import tele2.goodok.ru.ui.adapter.DayOfWeekAdapter;

public class DayChooseDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String DAYS = "days";
    private RecyclerView mRecyclerView;
    private DayOfWeekAdapter mAdapter;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private DayChooseDialogFragment.OnDaysSelectedListener mListener;

    /**
     * Copies the set into an ArrayList so it can be stored as a Serializable; parseArgs expects
     * exactly that type under the same key.
     */
    public static Bundle getArguments(Set<? extends DayOfWeek> days) {
        Bundle args = new Bundle();
        args.putSerializable(DAYS, new ArrayList<>(days));
        return args;
    }

    public DayChooseDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar. Window features must be requested before content is set, so this
        // has to happen right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.layout_day_of_week_chooser, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Set<DayOfWeek> selectedDays = parseArgs(getArguments());
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Lays the day cells out four per row, with rows stacking vertically.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);


        mAdapter = new DayOfWeekAdapter(getContext(), selectedDays);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }

    public void setListener(OnDaysSelectedListener listener) {
        mListener = listener;
    }

    public interface OnDaysSelectedListener {
        void onDaySelected(Collection<DayOfWeek> days);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.ok) {
            if (mListener != null) {
                // Sends what the adapter holds at click time, which started from the days passed
                // in, not the original argument list.
                mListener.onDaySelected(mAdapter.getSelectedDay());
            }
            dismiss();
        }
    }

    /**
     * Builds a fresh mutable set, which stays empty when the key is absent. The fragment must have
     * arguments, because getSerializable is called on the bundle directly.
     */
    private Set<DayOfWeek> parseArgs(Bundle args) {
        Serializable serializable = args.getSerializable(DAYS);
        Set<DayOfWeek> days = new HashSet<>();
        if (serializable != null) {
            // The unchecked cast relies on the value having been written by getArguments as an
            // ArrayList of DayOfWeek.
            days.addAll((ArrayList<DayOfWeek>) serializable);
        }
        return days;
    }
}
