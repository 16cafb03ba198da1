/*
 * RecyclerView adapter that shows an artist's melodies as titled rows and reports taps by position
 * to an optional listener. Items are only appended through addItems, which notifies just the
 * inserted range. A premium icon is drawn after a title when the item's price category and the
 * region state both allow it.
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
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.melody.Melody;
import tele2.goodok.ru.data.entity.Constants;

public class ArtistMelodiesAdapter extends RecyclerView.Adapter<ArtistMelodiesAdapter.ViewHolder> {

    /**
     * Starts empty; addItems only ever appends to this list.
     */
    private List<MelodyMarketplace> melodies;
    private OnItemClickListener listener;

    public ArtistMelodiesAdapter() {
        melodies = new ArrayList<>();
    }

    @NonNull
    @Override
    public ArtistMelodiesAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_artist_melody, viewGroup, false);
        return new ArtistMelodiesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final MelodyMarketplace marketplace = melodies.get(position);
        final Melody melody = marketplace.getMelody();

        viewHolder.title.setText(melody.getTitle());
        viewHolder.root.setOnClickListener(root -> {
            // The position captured when the row was bound is what gets reported to the listener;
            // a null listener ignores the tap.
            if (listener != null) listener.onListItemClick(position);
        });

        // The else branch clears the drawable, because a recycled row may still show the icon from
        // its previous item.
        if (marketplace.getIdPriceCategory() == Constants.PRICE_CATEGORY_GUDOK_PLUS && RegionManager.getInstance().isGudokPlusActive()) {
            viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0 ,0, R.drawable.premium_y_16,0);
        }else {
            viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0 ,0, 0,0);
        }
    }

    @Override
    public int getItemCount() {
        return melodies.size();
    }

    public MelodyMarketplace getItem(final int position) {
        return melodies.get(position);
    }

    public void addItems(final List<? extends MelodyMarketplace> items) {
        final int itemCount = melodies.size();
        melodies.addAll(items);
        // Notifies only the new range, starting at the old size; with 3 items and 2 added, this is
        // notifyItemRangeInserted(3, 2).
        notifyItemRangeInserted(itemCount, items.size());
    }

    public void setListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private View root;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.song_title);
            root = itemView.findViewById(R.id.root);
        }
    }
}
