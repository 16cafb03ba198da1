/*
 * Shows one card per genre, each with a title and up to four cover images, and opens GenreActivity
 * for that genre on click. A row's position indexes GenreTag.getHardCodedGenres(), and the tag id
 * found there is the key into the data map, so the map and that list must line up. onImagesLoaded
 * maps a genre id back to its row through the same list and refreshes just that card.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.enums.GenreTag;
import tele2.goodok.ru.ui.activity.genre.GenreActivity;

public class PopularGenresAdapter extends RecyclerView.Adapter<PopularGenresAdapter.ViewHolder> {

    /**
     * Cover items per genre, keyed by genre tag id; the size of the map sets the row count.
     */
    private Map<Integer, ? extends List<? extends MelodyMarketplaceWithImage>> data;

    public PopularGenresAdapter(@NonNull Map<Integer, ? extends List<? extends MelodyMarketplaceWithImage>> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_popular_genre, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final Context context = viewHolder.itemView.getContext();
        // Margins are rebuilt on every bind because a recycled view may have served a different
        // position.
        appendLateralMargins(context, viewHolder, position);

        final List<? extends MelodyMarketplaceWithImage> items = getItem(position);
        // The title and the click target both come from the hardcoded genre list at this position,
        // not from the map.
        GenreTag genreTag = GenreTag.getHardCodedGenres().get(position);
        int titleResId = genreTag.getStringRes();

        viewHolder.title.setText(titleResId);
        // Missing images fall back to the placeholder; with two items, icons 3 and 4 show the note
        // drawable.
        loadImage(viewHolder.icon1, getImageUrlByPosition(items, 0));
        loadImage(viewHolder.icon2, getImageUrlByPosition(items, 1));
        loadImage(viewHolder.icon3, getImageUrlByPosition(items, 2));
        loadImage(viewHolder.icon4, getImageUrlByPosition(items, 3));
        viewHolder.itemView.setOnClickListener(v -> openGenre(context, position));
    }

    private void appendLateralMargins(final Context context, final ViewHolder viewHolder, final int position) {
        // Copies the current params so that only the side margins change.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
        final Resources res = context.getResources();

        // Outer edges get 16dp and inner gaps 8dp. With three rows, position 0 gets 16 on the left
        // and 8 on the right, and position 2 gets 8 on the left and 16 on the right; a single row
        // gets 16 on both sides.
        if (position == 0) {
            params.leftMargin = Math.round(res.getDimension(R.dimen.margin_16_dp));
        } else {
            params.leftMargin = Math.round(res.getDimension(R.dimen.margin_8_dp));
        }
        if (position == getItemCount() - 1) {
            params.rightMargin = Math.round(res.getDimension(R.dimen.margin_16_dp));
        } else {
            params.rightMargin = Math.round(res.getDimension(R.dimen.margin_8_dp));
        }

        viewHolder.itemView.setLayoutParams(params);
    }

    private String getImageUrlByPosition(List<? extends MelodyMarketplaceWithImage> items, int pos) {
        if (items == null) return null;
        // getOrNull returns null for an index past the end, so short lists need no size check.
        MelodyMarketplaceWithImage item = CollectionsKt.getOrNull(items, pos);
        return item != null ? item.getImageUrl() : null;
    }

    private void loadImage(ImageView imageView, String imageUrl) {
        // A null or empty URL sets the placeholder directly; otherwise Picasso shows the
        // placeholder while the image loads.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.img_placeholder_note);
        } else {
            Picasso.with(imageView.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.img_placeholder_note)
                    .into(imageView);
        }
    }

    private void openGenre(final Context context, final int position) {
        GenreTag genreTag = GenreTag.getHardCodedGenres().get(position);
        Intent intent = new Intent(context, GenreActivity.class);
        // GenreActivity receives the genre's tag id under the "tag" extra.
        intent.putExtra("tag", genreTag.getTagId());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<? extends MelodyMarketplaceWithImage> getItem(int pos) {
        GenreTag genreTag = GenreTag.getHardCodedGenres().get(pos);
        // Returns null if the map has no entry for this genre, and getImageUrlByPosition then
        // yields null for every icon.
        return data.get((Integer) genreTag.getTagId());
    }

    public void onImagesLoaded(int genreId) {
        // Finds the row whose hardcoded genre has this tag id; -1 means there is no such row, and
        // nothing is refreshed.
        int index = CollectionsKt.indexOfFirst(GenreTag.getHardCodedGenres(), new Function1<GenreTag, Boolean>() {
            @Override
            public Boolean invoke(GenreTag genreTag) {
                return genreTag.getTagId() == genreId;
            }
        });
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ImageView icon1;
        private final ImageView icon2;
        private final ImageView icon3;
        private final ImageView icon4;

        public ViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            icon1 = itemView.findViewById(R.id.icon_1);
            icon2 = itemView.findViewById(R.id.icon_2);
            icon3 = itemView.findViewById(R.id.icon_3);
            icon4 = itemView.findViewById(R.id.icon_4);
        }
    }
}
