/*
 * Shows a row of hit melodies as cards with a title, an artist, a cover image and a crown badge.
 * Binding puts a random CompanyColors color behind the image and loads the cover with Picasso over
 * a placeholder. It also gives the first and last cards wider outer margins. A tap opens
 * PlayerActivity with a list of melody marketplace entries, the tapped index and a screen title.
 * onImageLoaded lets the host redraw the card for a given entry.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.enums.CompanyColors;
import tele2.goodok.ru.data.entity.melody.Melody;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.utils.CommonUtils;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.data.entity.Constants;

public class LoudHitsAdapter extends RecyclerView.Adapter<LoudHitsAdapter.ViewHolder> {
    private List<MelodyMarketplaceWithImage> melodies;
    /**
     * Color used by the most recent bind, or -1 before the first bind; new colors are checked
     * against it to avoid repeats.
     */
    private int mLastUsedColor = -1;

    public LoudHitsAdapter(List<MelodyMarketplaceWithImage> melodies) {
        this.melodies = melodies;
    }

    @Override
    public LoudHitsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater
                .from(viewGroup.getContext()).inflate(R.layout.list_item_loud_hit, viewGroup, false);
        return new LoudHitsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoudHitsAdapter.ViewHolder viewHolder, final int position) {
        // The root view's context is reused for resources, for Picasso and for starting the
        // player.
        Context context = viewHolder.root.getContext();
        appendLateralMargins(context, viewHolder, position);

        MelodyMarketplaceWithImage melodyWithImage = getItem(position);
        Melody melody = melodyWithImage.getMelodyMarketplace().getMelody();
        viewHolder.title.setText(melody.getTitle());
        if (melody.getPrimaryArtist() != null) {
            viewHolder.artist.setText(melody.getPrimaryArtist().getTitle());
        } else {
            // Cleared explicitly so a recycled card does not keep the previous artist.
            viewHolder.artist.setText(null);
        }

        //get random color
        int color = CompanyColors.randomColors().getColor();
        // Draws again until the color differs from the one given to the previously bound card, so
        // two consecutive binds never share a color.
        while (mLastUsedColor == color) {
            color = CompanyColors.randomColors().getColor();
        }
        mLastUsedColor = color;
        viewHolder.icon.setBackgroundColor(ViewUtils.changeAlpha(color, 0xFF));

        // Cancels any load still aimed at this recycled view and shows the placeholder first, so
        // an old image cannot land on a new card; an empty URL leaves the placeholder.
        Picasso.with(context).cancelRequest(viewHolder.icon);
        viewHolder.icon.setImageResource(R.drawable.img_placeholder_note);
        String imageUrl = melodyWithImage.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.img_placeholder_note)
                    .into(viewHolder.icon);
        }

        viewHolder.root.setOnClickListener(view -> openMelody(context, position));
        if (needShowCrown(position)) {
            viewHolder.crown.setVisibility(View.VISIBLE);
        } else {
            viewHolder.crown.setVisibility(View.GONE);
        }
    }

    private void appendLateralMargins(Context context, ViewHolder holder, int position) {
        // Fresh LinearLayout params are built from the current ones, and the new margins apply on
        // setLayoutParams.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.itemView.getLayoutParams());
        Resources resources = context.getResources();
        // The first card gets margin_16_dp on the left, the last card gets it on the right, and
        // every other side gets margin_4_dp; a single card gets margin_16_dp on both sides.
        if (position == 0) {
            params.leftMargin = (int) Math.round(resources.getDimension(R.dimen.margin_16_dp));
        } else {
            params.leftMargin = (int) Math.round(resources.getDimension(R.dimen.margin_4_dp));
        }

        if (position == getItemCount() - 1) {
            params.rightMargin = (int) Math.round(resources.getDimension(R.dimen.margin_16_dp));
        } else {
            params.rightMargin = (int) Math.round(resources.getDimension(R.dimen.margin_4_dp));
        }
        holder.itemView.setLayoutParams(params);
    }

    private boolean needShowCrown(int position) {
        // The crown shows only when the melody is in the Gudok Plus price category and
        // RegionManager reports Gudok Plus as active.
        return melodies.get(position).getMelodyMarketplace().getIdPriceCategory() == Constants.PRICE_CATEGORY_GUDOK_PLUS && RegionManager.getInstance().isGudokPlusActive();
    }

    private void openMelody(Context context, int position) {
        Intent intent = new Intent(context, PlayerActivity.class);

        Bundle bundle = new Bundle();
        // The marketplace entries are taken out of the wrappers before CommonUtils.sublistByIndex,
        // and the result is passed as a parcelable list under the key list.
        ArrayList melodyMarketplaces = (ArrayList) CommonUtils
                .sublistByIndex(CollectionsKt.map(melodies, MelodyMarketplaceWithImage::getMelodyMarketplace), position);
        bundle.putParcelableArrayList("list", melodyMarketplaces);
        // Stores indexOf of the element at position, which is the first equal entry in that list.
        bundle.putInt("melody", melodyMarketplaces.indexOf(melodyMarketplaces.get(position)));
        bundle.putString("playerActivityTitleKey", context.getString(R.string.best_hits));
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return melodies.size();
    }

    public MelodyMarketplaceWithImage getItem(final int position) {
        return melodies.get(position);
    }

    public void onImageLoaded(final MelodyMarketplaceWithImage melodyWithImage) {
        // Matches entries by equals on the marketplace entry; -1 means the entry is not shown, so
        // nothing is redrawn.
        int position = CollectionsKt.indexOfFirst(melodies, image -> melodyWithImage.getMelodyMarketplace().equals(image.getMelodyMarketplace()));
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView artist;
        private ImageView icon;
        private View root;
        private View crown;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);
            icon = itemView.findViewById(R.id.icon);
            root = itemView.findViewById(R.id.root);
            crown = itemView.findViewById(R.id.purchased_crown);
        }
    }
}
