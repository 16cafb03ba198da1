/*
 * Lists melody search results as one rounded group and opens PlayerActivity for a tapped melody.
 * Each row gets a title, the primary artist and an image loaded with Picasso. A crown appears for
 * the PRICE_CATEGORY_GUDOK_PLUS category while RegionManager reports it active. Each row's divider
 * and background depend on whether it is first, last, in the middle or the only row. updateData
 * replaces the list and addItems appends to it, rebinding the row that used to be last.
 * onImageLoaded rebinds the row that matches a loaded image.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.melody.Melody;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.data.entity.Constants;

public class SearchResultMelodyAdapter extends RecyclerView.Adapter<SearchResultMelodyAdapter.ViewHolder> {

    private List<MelodyMarketplaceWithImage> melodies = new ArrayList<>();

    public void updateData(List<MelodyMarketplaceWithImage> melodies) {
        // Keeps the caller's list itself, so addItems later appends into that same list.
        this.melodies = melodies;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_melodies, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchResultMelodyAdapter.ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        final MelodyMarketplaceWithImage item = melodies.get(position);
        final MelodyMarketplace melodyMarketplace = item.getMelodyMarketplace();
        final Melody melody = melodyMarketplace.getMelody();
        holder.image.setImageResource(R.drawable.img_placeholder_note);
        String imageUrl = item.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl)
                    .placeholder(R.drawable.img_placeholder_note)
                    .fit()
                    .noFade().into(holder.image);
        }
        holder.title.setText(melody.getTitle());
        holder.artist.setText(melody.getPrimaryArtist().getTitle());
        // On tap, the whole result list is mapped to its MelodyMarketplace objects and passed to
        // CommonUtils.sublistByIndex with the tapped position. The result goes under "list", and
        // the tapped melody's index within it goes under "melody".
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, PlayerActivity.class);
            Bundle bundle = new Bundle();
            List<MelodyMarketplace> marketplaces =
                    CollectionsKt.map(melodies,
                            MelodyMarketplaceWithImage::getMelodyMarketplace);
            ArrayList<MelodyMarketplace> list = (ArrayList<MelodyMarketplace>) CommonUtils.sublistByIndex(marketplaces, position);
            bundle.putParcelableArrayList("list", list);
            bundle.putInt("melody", list.indexOf(marketplaces.get(position)));
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        holder.itemView.setTag(position);

        if (melodyMarketplace.getIdPriceCategory() == Constants.PRICE_CATEGORY_GUDOK_PLUS && RegionManager.getInstance().isGudokPlusActive()) {
            holder.crown.setVisibility(View.VISIBLE);
        } else {
            holder.crown.setVisibility(View.GONE);
        }


        // Every row except the last shows a divider, so the group ends without one.
        if (holder.divider != null && position != melodies.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // A single row rounds all four corners. Otherwise the first row rounds its top, the last
        // its bottom, and the rest are square. For example, with three rows, row 0 gets the
        // rounded top, row 1 the square background and row 2 the rounded bottom.
        if (melodies.size() == 1) {
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_corners));
        } else if (position == 0) {
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_top_white));
        } else if (position == melodies.size() - 1) {
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_bottom_white));
        } else {
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
        }
    }

    @Override
    public int getItemCount() {
        return melodies.size();
    }

    public void onImageLoaded(MelodyMarketplaceWithImage melodyWithImage) {
        // Matches on MelodyMarketplace equality and refreshes only the first match; -1 refreshes
        // nothing.
        int position = CollectionsKt.indexOfFirst(melodies, listItem ->
                melodyWithImage.getMelodyMarketplace().equals(listItem.getMelodyMarketplace()));
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void addItems(List<MelodyMarketplaceWithImage> melodies) {
        int position = this.melodies.size();
        this.melodies.addAll(melodies);
        notifyItemRangeInserted(position, melodies.size());
        // The row that was last before the append now has rows after it, so it is rebound to show
        // its divider and lose its bottom rounding. For example, 5 rows plus 3 new ones inserts 3
        // at 5 and rebinds row 4.
        notifyItemChanged(position - 1);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView title;
        private final TextView artist;
        private final ImageView image;
        private final ImageView crown;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            title = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);
            image = itemView.findViewById(R.id.icon);
            crown = itemView.findViewById(R.id.purchased_crown);
            divider = itemView.findViewById(R.id.simple_divider);
        }
    }
}
