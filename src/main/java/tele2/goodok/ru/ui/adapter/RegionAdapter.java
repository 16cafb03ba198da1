/*
 * Shows a clickable list of region names under single-letter header rows, and filters it by
 * substring. The constructor builds one sorted master list that holds both the names and their
 * first letters. setCondition rebuilds the visible list from that master list, reports whether the
 * result is empty and refreshes the view. Binding treats any one-character entry as a header.
 * Every other row gets a click that looks the region up by name and passes it to the listener
 * given through setListener.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.enums.RegionLocal;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private OnRegionSelected listener;
    private OnEmptyResultsListener emptyResultsListener;

    public void setEmptyResultsListener(OnEmptyResultsListener emptyResultsListener) {
        this.emptyResultsListener = emptyResultsListener;
    }

    public interface OnEmptyResultsListener {
        void onEmptyResults(boolean isEmpty);
    }

    /**
     * Master list, fixed after construction. regionLocalSearchResultList is the list the
     * RecyclerView actually shows.
     */
    private List<String> regionLocalList = new ArrayList<>();
    private List<String> regionLocalSearchResultList = new ArrayList<>();

    public RegionAdapter(Context context) {
        final List<String> names = RegionLocal.getNames(context);
        // The TreeSet sorts with String.compareTo and drops duplicates, so each first letter
        // appears once, just before the names that begin with it. For example, "Moscow" and
        // "Murmansk" give "M", "Moscow", "Murmansk". The order follows character codes, so it is
        // case-sensitive.
        Set<String> temp = new TreeSet<>(String::compareTo);
        for (String s : names) {
            String letter = s.substring(0, 1);
            temp.add(letter);
        }
        temp.addAll(names);
        regionLocalList.addAll(temp);
        regionLocalSearchResultList.addAll(temp);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_region, parent, false);
        return new RegionAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RegionAdapter.ViewHolder holder, final int position) {
        final String s = regionLocalSearchResultList.get(position);
        holder.text.setText(s);
        if (s.length() == 1) {
            holder.text.setBackgroundResource(R.color.white_two);
            // letter headers are not selectable; a recycled view may still carry a region listener
            holder.itemView.setOnClickListener(null);
        } else {
            holder.text.setBackgroundResource(R.drawable.selector_blue_secondary);
            holder.itemView.setOnClickListener(view -> {
                if (listener != null) {
                    // Reads the name at the position captured when the row was bound, not at the
                    // holder's current position.
                    final String name = regionLocalSearchResultList.get(position);
                    final RegionLocal regionLocal = RegionLocal.findByName(view.getContext(), name);
                    listener.onRegionSelected(regionLocal);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return regionLocalSearchResultList.size();
    }

    public String getItem(final int position) {
        // Returns null when the position is at or past the end of the visible list.
        return regionLocalSearchResultList.size() > position ? regionLocalSearchResultList.get(position) : null;
    }

    public void setListener(OnRegionSelected listener) {
        this.listener = listener;
    }

    public void setCondition(String condition) {
        regionLocalSearchResultList.clear();
        // A null condition, or one shorter than two characters, shows the full list. Matching is
        // case-insensitive. A condition of two or more characters can never be contained in a
        // one-letter header, so filtered results hold only region names.
        if (condition != null && condition.length() >= 2) {
            for (String s : regionLocalList) {
                if (s.toLowerCase().contains(condition.toLowerCase())) {
                    regionLocalSearchResultList.add(s);
                }
            }
        } else {
            regionLocalSearchResultList.addAll(regionLocalList);
        }
        // emptyResultsListener is called on every setCondition call, so it has to be set before
        // the first one.
        if (regionLocalSearchResultList.isEmpty()) {
            emptyResultsListener.onEmptyResults(true);
        } else {
            emptyResultsListener.onEmptyResults(false);
        }
        notifyDataSetChanged();
    }

    public interface OnRegionSelected {
        void onRegionSelected(RegionLocal regionLocal);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
