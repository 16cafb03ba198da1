/*
 * Lists the days of the week as toggleable labels and keeps the chosen days in a set. Each label's
 * tag holds its position. onClick reads that tag, flips the label's selected state and adds or
 * removes the day, and getSelectedDay returns the result.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.enums.DayOfWeek;
import tele2.goodok.ru.ui.dialog.DayChooseDialogFragment;

public class DayOfWeekAdapter extends RecyclerView.Adapter<DayOfWeekAdapter.ViewHolder> implements View.OnClickListener {


    private LayoutInflater mInflater;
    /**
     * One row per DayOfWeek constant, in declaration order.
     */
    private List<DayOfWeek> mDaysOfWeek = Arrays.asList(DayOfWeek.values());
    private Set<DayOfWeek> mSelectedDay = new HashSet<>();
    private DayChooseDialogFragment.OnDaysSelectedListener mListener;
    private Context mContext;

    public static Bundle getArgs() {
        return new Bundle();
    }


    public DayOfWeekAdapter(final Context context, final Set<DayOfWeek> selectedDay) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Copies the given days into a new set, so toggling here never changes the caller's set.
        mSelectedDay.addAll(selectedDay);
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = mInflater.inflate(R.layout.list_item_day_of_week, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        // One shared listener serves every row; each click takes its position from the tag set
        // during bind.
        vh.title.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        DayOfWeek day = mDaysOfWeek.get(position);

        viewHolder.title.setTag(position);
        viewHolder.title.setText(day.getResId());
        viewHolder.title.setSelected(mSelectedDay.contains(mDaysOfWeek.get(position)));

    }

    public DayOfWeek getItem(int position) {
        // Returns null outside the list's range instead of throwing.
        return (mDaysOfWeek != null && position >= 0 && position < mDaysOfWeek.size()) ? mDaysOfWeek.get(position) : null;
    }


    @Override
    public void onClick(final View view) {
        final Integer position = (Integer) view.getTag();
        // The label's selected state mirrors set membership, so it decides whether this click
        // removes or adds the day.
        if (view.isSelected()) {
            mSelectedDay.remove(mDaysOfWeek.get(position));
        } else {
            mSelectedDay.add(mDaysOfWeek.get(position));
        }
        view.setSelected(!view.isSelected());
    }

    public void setListener(final DayChooseDialogFragment.OnDaysSelectedListener listener) {
        this.mListener = listener;
    }

    public Set<DayOfWeek> getSelectedDay() {
        // Returns the live set, not a copy.
        return mSelectedDay;
    }


    @Override
    public int getItemCount() {
        // Fixed count of 7, not taken from mDaysOfWeek.
        return 7;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.day);
        }
    }
}
