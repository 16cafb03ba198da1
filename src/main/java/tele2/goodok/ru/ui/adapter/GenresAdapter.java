/*
 * Lists genre tags as rows that show the localized name and an image. The first row gets a rounded
 * top, index 12 gets a rounded bottom, and the rest are plain. A click reports the holder's
 * current adapter position to the listener set through setOnGenreClickListener, and the caller can
 * turn that index back into a GenreTag with getItem.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.enums.GenreTag;

public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.ViewHolder> {

    private List<GenreTag> genres;
    /**
     * Optional; clicks are ignored until a listener is set.
     */
    private OnItemClickListener listener;
    /**
     * These are fixed indexes. The bottom rounding goes to index 12 whatever the list size, so it
     * lands on the last row only when there are 13 genres.
     */
    private final int FIRS_POSITION = 0;
    private final int LAST_POSITION = 12;

    public GenresAdapter(List<GenreTag> genres) {
        this.genres = genres;
    }

    @NonNull
    @Override
    public GenresAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_genres, parent, false);
        return new GenresAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenresAdapter.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (position == FIRS_POSITION) {
            holder.mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_top_white));
        } else if (position == LAST_POSITION) {
            holder.mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_bottom_white));
        } else {
            holder.mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        }
        GenreTag genre = genres.get(position);
        String text = context.getString(genre.getStringRes());
        holder.root.setText(text);
        // A failure while setting the image is printed and binding continues, so the text and
        // click handler are still applied.
        try {
            holder.image.setImageResource(genre.getTagImageResId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position is read when the click happens instead of being captured at bind time, so
        // the reported index follows later changes; it can be NO_POSITION, which is -1, while the
        // row is being removed.
        holder.root.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onListItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    public GenreTag getItem(final int position) {
        return genres.get(position);
    }

    public void setOnGenreClickListener(final OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView root;
        private ImageView image;
        private LinearLayout mainLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            image = itemView.findViewById(R.id.image);
            mainLayout = itemView.findViewById(R.id.main_layout);
        }
    }
}
