/*
 * Shows recent searches and popular searches under two headers and reports the text of a tapped
 * entry to Listener. All strings live in one list, with the previous entries first and the popular
 * ones after, and previousRequestsNumber records where the split lies. Row count, view type and
 * the mapping from row to data index are all computed from that number, assuming exactly three
 * popular rows after the popular header.
 */
package tele2.goodok.ru.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;

public class PreviousSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ELEMENT = 2;
    private List<String> data = new ArrayList<>();
    private Listener listener;
    /**
     * How many entries at the head of data are previous searches; 0 means only the popular section
     * is shown.
     */
    private int previousRequestsNumber;
    private String previousTitle;
    private String popularTitle;

    public PreviousSearchAdapter(String previousTitle, String popularTitle) {
        this.previousTitle = previousTitle;
        this.popularTitle = popularTitle;
    }

    public void updateData(List<String> data) {
        // previousRequestsNumber stays as the last fill set it, so the section layout does not
        // change here.
        this.data = data;
        notifyDataSetChanged();
    }

    public void fillHardcodedDataForPopular(List<String> last, List<String> popular) {
        // popular is appended to the passed last list itself, so data and last are the same list
        // afterwards.
        this.data = last;
        previousRequestsNumber = last.size();
        this.data.addAll(popular);
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case TYPE_HEADER: {
                View view = layoutInflater.inflate(R.layout.list_item_search_header, viewGroup, false);
                return new ViewHolderHeader(view);
            }
            case TYPE_ELEMENT: {
                View view = layoutInflater.inflate(R.layout.item_previous_search, viewGroup, false);
                return new ViewHolderElement(view);
            }
            default:
                throw new IllegalStateException("Wrong view type");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ViewHolderHeader viewHolderHeader = (ViewHolderHeader) viewHolder;
                // Position 0 is the previous-searches header only when previous entries exist;
                // every other header row gets the popular title.
                if (previousRequestsNumber > 0 && position == 0) {
                    viewHolderHeader.header.setText(previousTitle);
                } else {
                    viewHolderHeader.header.setText(popularTitle);
                }
                break;
            case TYPE_ELEMENT:
                ViewHolderElement viewHolderElement = (ViewHolderElement) viewHolder;
                // Skip the headers that precede this element
                int number;
                // Example with two previous entries: position 1 maps to data 0 and 2 maps to 1,
                // position 3 is the popular header, and position 4 maps to data 2, that is,
                // position minus two.
                if (previousRequestsNumber > 0 && position > previousRequestsNumber) {
                    number = position - 2;
                } else {
                    number = position - 1;
                }
                viewHolderElement.previousSearchElement.setText(data.get(number));
                viewHolderElement.previousSearchRoot.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onPreviousItemClicked(data.get(number));
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        int number;
        if (previousRequestsNumber > 0) {
            // One header, the previous entries, a second header and three popular entries, so two
            // previous entries give 7 rows; with none, one header plus three entries give 4.
            number = previousRequestsNumber + 1 + 3 + 1;
        } else {
            number = 4;
        }
        return number;
    }

    @Override
    public int getItemViewType(int position) {
        if (previousRequestsNumber == 0) {
            if (position == 0 ) {
                return TYPE_HEADER;
            } else if (position > 0) {
                return TYPE_ELEMENT;
            }
        } else {
            // The second header sits right after the last previous entry, at
            // previousRequestsNumber + 1.
            if (position == 0 || position == previousRequestsNumber + 1) {
                return TYPE_HEADER;
            } else if (position > 0){
                return TYPE_ELEMENT;
            }
        }
        // Reached only for a negative position.
        throw new IllegalStateException("Item " + position + " out of range");
    }

    private static class ViewHolderHeader extends RecyclerView.ViewHolder {

        TextView header;

        public ViewHolderHeader(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.header);
        }
    }

    private static class ViewHolderElement extends RecyclerView.ViewHolder {

        TextView previousSearchElement;
        View previousSearchRoot;

        public ViewHolderElement(@NonNull View itemView) {
            super(itemView);
            previousSearchRoot = itemView.findViewById(R.id.previous_search_root);
            previousSearchElement = itemView.findViewById(R.id.previous_search_text);
        }
    }

    public interface Listener {
        void onPreviousItemClicked(String value);
    }
}
