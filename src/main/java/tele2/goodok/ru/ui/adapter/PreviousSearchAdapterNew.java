/*
 * Shows search rows built elsewhere as ListItem objects, where each item's own view type picks the
 * layout. Type 3 items become header rows with the all view hidden, and type 4 items become
 * tappable search strings that pass the whole item to BaseListItemListener. Each search string's
 * item position picks a background of top, middle, bottom or single, and decides whether its
 * divider shows.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.ui.adapter.list_item.BaseListItemListener;
import tele2.goodok.ru.ui.adapter.list_item.ListItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchHeaderItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchStringItem;

public class PreviousSearchAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setData replaces this with the caller's list instead of copying it.
     */
    private List<ListItem> dataList = new ArrayList<>();
    private BaseListItemListener mListener;

    public PreviousSearchAdapterNew(BaseListItemListener listener) {
        mListener = listener;
    }

    // View types: 3 - header, 4 - search string
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case 3:
                view = layoutInflater.inflate(SearchHeaderItem.getLayoutId(), parent, false);
                viewHolder = new ViewHolderHeader(view);
                break;
            case 4:
                view = layoutInflater.inflate(SearchStringItem.getLayoutId(), parent, false);
                viewHolder = new ViewHolderSimple(view, mListener);
                break;
            default:
                throw new IllegalStateException("Wrong view type");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Each cast relies on the view type matching the class: type 3 must be a SearchHeaderItem
        // and type 4 a SearchStringItem.
        ListItem listItem = dataList.get(position);

        switch (getItemViewType(position)) {
            case 3:
                ((ViewHolderHeader) holder).bind((SearchHeaderItem) listItem);
                break;
            case 4:
                ((ViewHolderSimple) holder).bind((SearchStringItem) listItem);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The type comes from the item itself, so any value other than 3 or 4 makes
        // onCreateViewHolder throw.
        return dataList.get(position).getViewType();
    }

    public void setData(List<ListItem> items) {
        dataList = items;
        notifyDataSetChanged();
    }

    private static class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView header;
        TextView all;

        ViewHolderHeader(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
            all = itemView.findViewById(R.id.all);
        }

        private void bind(SearchHeaderItem headerItem) {
            String t = headerItem.getData();
            header.setText(t);
            // The all view from the shared header layout is hidden in this list.
            all.setVisibility(View.GONE);
        }
    }

    private static class ViewHolderSimple extends RecyclerView.ViewHolder {
        private View divider;
        private TextView textField;
        private LinearLayout rootlayout;
        /**
         * Taken from the item view and used to resolve the background drawables.
         */
        private Context context;
        private BaseListItemListener mListener;

        ViewHolderSimple(@NonNull View itemView, final BaseListItemListener listener) {
            super(itemView);
            context = itemView.getContext();
            textField = itemView.findViewById(R.id.previous_search_text);
            divider = itemView.findViewById(R.id.simple_divider);
            rootlayout = itemView.findViewById(R.id.root);
            mListener = listener;
        }

        private void bind(SearchStringItem item) {
            // Reset to visible first, because a recycled holder may still have the divider hidden
            // from a BOTTOM or SINGLE row.
            divider.setVisibility(View.VISIBLE);

            String t = item.getData();
            textField.setText(t);
            // The listener gets the whole item rather than its position.
            rootlayout.setOnClickListener(v -> mListener.onListItemClick(item));

            // Only the last row of a group and a lone row hide the divider; TOP and MIDDLE rows
            // keep it.
            switch (item.getItemPosition()) {
                case TOP:
                    rootlayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_top_white));
                    break;
                case MIDDLE:
                    rootlayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
                    break;
                case BOTTOM:
                    rootlayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_bottom_white));
                    divider.setVisibility(View.GONE);
                    break;
                case SINGLE:
                    rootlayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_corners));
                    divider.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
