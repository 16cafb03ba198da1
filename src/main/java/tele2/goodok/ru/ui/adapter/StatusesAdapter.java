/*
 * Shows statuses in a staggered grid, followed by one extra "create status" cell. getItemCount
 * adds that cell only when there is at least one status, and onBindViewHolder draws it at the last
 * position. Every other position draws a status, styled by whether it is active and by its
 * condition: in progress, error or normal. Clicks on a cell or its "more" button go through
 * onStatusClicked and onStatusMoreClicked, which turn positions back into statuses for the
 * listener. Positions past the list mean the add cell. Each cell's height is taken from
 * setColumnWidth, so that should be set before the grid binds.
 */
package tele2.goodok.ru.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Status;

public class StatusesAdapter extends RecyclerView.Adapter<StatusesAdapter.ViewHolder> {

    /**
     * Owned by the adapter. setStatuses clears and refills it instead of replacing the reference.
     */
    private final List<Status> mStatuses = new ArrayList<>();
    private final OnStatusClickListener mListener;
    /**
     * Zero until setColumnWidth is called. It is used as every cell's height, not its width.
     */
    private int mColumnWidth;

    public StatusesAdapter(OnStatusClickListener listener) {
        mListener = listener;
    }

    @Override
    public StatusesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_status_new, parent, false);
        return new StatusesAdapter.ViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // The cast holds only while the list uses a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.height = mColumnWidth;

        holder.more.setTag(position);
        holder.image.setTag(position);
        // These defaults are reset before branching because holders are recycled between the add
        // cell and status cells.
        holder.active.setVisibility(View.INVISIBLE);
        holder.background.setBackgroundColor(holder.background.getResources().getColor(R.color.white));

        // Set add button at end
        int lastPosition = getItemCount() - 1;
        // The add cell is always last, because the count is the number of statuses plus one.
        if (position == lastPosition) {
            holder.processing.setVisibility(View.GONE);
            // The add cell spans the full width only when its position is even. Example: with 2
            // statuses it sits at position 2 and spans. With 3 statuses it sits at position 3 and
            // does not.
            layoutParams.setFullSpan(position % 2 == 0);
            holder.image.setImageResource(R.drawable.add);
            holder.image.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.dark));
            ViewGroup.LayoutParams params = holder.title.getLayoutParams();
            // With margin params, the add label gets two lines and the status-item top margin.
            // Status cells below set this margin back to zero.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                holder.title.setLines(2);
                ((ViewGroup.MarginLayoutParams) params).topMargin = holder.title.getResources().getDimensionPixelSize(R.dimen.status_item_name_margin_top);
            } else {
                holder.title.setLines(1);
                ((ViewGroup.MarginLayoutParams) params).topMargin = holder.title.getResources().getDimensionPixelSize(R.dimen.padding_no);
            }
            holder.title.setText(context.getString(R.string.create_status));
            holder.more.setVisibility(View.INVISIBLE);
            holder.active.setVisibility(View.INVISIBLE);
            holder.background.setBackgroundResource(R.drawable.status_background_normal);
        } else {
            holder.active.setVisibility(View.VISIBLE);
            layoutParams.setFullSpan(false);
            // Here position is below the list size, so the get cannot go past the end.
            Status status = mStatuses.get(position);
            holder.image.setImageResource(status.getImage());
            holder.title.setText(status.getTitle());
            holder.title.setLines(1);

            ViewGroup.LayoutParams params = holder.title.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = holder.title.getResources().getDimensionPixelSize(R.dimen.padding_no);
            }

            if (status.isActive()) {
                holder.background.setBackgroundResource(R.drawable.status_background_active);
                holder.active.setImageResource(getActivateIcon());
            } else {
                holder.background.setBackgroundResource(R.drawable.status_background_normal);
                holder.active.setImageResource(R.drawable.status_check_inactive);
            }
            holder.processing.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.VISIBLE);
            // Conditions are compared by their code fields. An in-progress status hides its image
            // and "more" button and shows greyed text. An error status keeps "more" visible.
            if (status.getStatusCondition().code == Status.StatusCondition.CREATE_IN_PROGRESS.code) {
                holder.processing.setText(R.string.statuses_in_processing);
                holder.more.setVisibility(View.GONE);
                holder.title.setTextColor(context.getResources().getColor(R.color.cool_grey));
                holder.processing.setTextColor(context.getResources().getColor(R.color.cool_grey));
                holder.image.setVisibility(View.INVISIBLE);
            } else if (status.getStatusCondition().code == Status.StatusCondition.ERROR.code) {
                holder.processing.setTextColor(context.getResources().getColor(R.color.cool_grey));
                holder.title.setTextColor(context.getResources().getColor(R.color.cool_grey));
                holder.processing.setText(R.string.statuses_error);
                holder.image.setVisibility(View.INVISIBLE);
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.dark));
                holder.processing.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are set on every bind, so each one captures the position currently shown by
        // this holder.
        holder.more.setOnClickListener(v -> onStatusMoreClicked(position));
        holder.background.setOnClickListener(v -> onStatusClicked(position));
        holder.active.setOnClickListener(v -> onStatusClicked(position));
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero cells, so the add cell is not shown either.
        return mStatuses.isEmpty() ? 0 : mStatuses.size() + 1;
    }

    public Status getItem(int position) {
        // Returns null for the add cell position, which equals the list size, and for anything
        // past it.
        return mStatuses.size() > position ? mStatuses.get(position) : null;
    }

    private void onStatusClicked(int position) {
        if (mListener == null) return;
        // Any position past the last status is the add cell. A status click is forwarded unless it
        // is still being created (a failed one gets the retry offer).
        if (position > mStatuses.size() - 1) {
            mListener.onNewStatusClicked();
        } else {
            Status status = mStatuses.get(position);
            if (status != null && status.getStatusCondition().code != Status.StatusCondition.CREATE_IN_PROGRESS.code) {
                mListener.onStatusClicked(status);
            }
        }
    }


    /**
     * Only the "more" button calls this, and that button is hidden on the add cell, so position is
     * a status index.
     */
    private void onStatusMoreClicked(int position) {
        if (mListener == null) return;
        Status status = mStatuses.get(position);
        if (status != null) {
            mListener.onStatusMoreClicked(status);
        }
    }


    public void setStatuses(List<? extends Status> newStatuses) {
        // Both the old and the new count include the add cell. For example, 3 statuses (4 cells)
        // replaced by 4 statuses (5 cells) take the full-refresh path.
        int itemCount = getItemCount();
        mStatuses.clear();
        mStatuses.addAll(newStatuses);
        if (itemCount == getItemCount()) {
            // When the count is unchanged, rows are refreshed in place. The non-null payload lets
            // the default item animator rebind the existing holders instead of cross-fading them.
            notifyItemRangeChanged(0, itemCount, new Object());
        } else {
            notifyDataSetChanged();
        }
    }

    public void setColumnWidth(int columnWidth) {
        mColumnWidth = columnWidth;
    }

    @DrawableRes
    private int getActivateIcon() {
        return R.drawable.status_check_active;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ImageView image;
        private final ImageView active;
        private final View background;
        private final View more;
        private final TextView processing;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.status_title);
            image = itemView.findViewById(R.id.purchased_image);
            active = itemView.findViewById(R.id.active);
            background = itemView.findViewById(R.id.bg);
            more = itemView.findViewById(R.id.more);
            processing = itemView.findViewById(R.id.status_state);
        }
    }

    public interface OnStatusClickListener {

        void onStatusMoreClicked(Status status);

        void onNewStatusClicked();

        void onStatusClicked(Status status);
    }
}
