/*
 * Shows a list of strings, one text row per entry, in the given order.
 */
package tele2.goodok.ru.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tele2.goodok.ru.R;

/**
 * One text row per right holder.
 */
public class RightHoldersAdapter extends RecyclerView.Adapter<RightHoldersAdapter.ViewHolder> {

    private final List<String> items;

    public RightHoldersAdapter(List<String> items) {
        // The list is kept as passed, not copied; changes to it show only after the adapter is
        // notified.
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_right_holder, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row's position indexes directly into items.
        holder.text.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
