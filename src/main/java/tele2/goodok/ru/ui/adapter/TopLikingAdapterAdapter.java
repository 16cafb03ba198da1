/*
 * Shows the list of hit melodies, each with its title, its artist, a coloured icon background, a
 * cover loaded by Picasso and a crown mark. Binding picks a background colour that differs from
 * the colour used by the previous bind, cancels any image load still pending for the recycled
 * icon, and starts a new one when there is a URL. Tapping a row opens PlayerActivity with a list
 * built by CommonUtils.sublistByIndex and the index of the tapped melody in it. onImageLoaded
 * refreshes the row whose marketplace entry equals the one passed in.
 */
package tele2.goodok.ru.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.data.entity.Constants;

public class TopLikingAdapterAdapter extends RecyclerView.Adapter<TopLikingAdapterAdapter.ViewHolder> {

    /**
     * Colour of the last bound row. It tracks bind order, not position, so a row's colour can
     * change when it is scrolled away and back.
     */
    private int mLastUsedColor = -1;
    private List<MelodyMarketplaceWithImage> melodies;

    public TopLikingAdapterAdapter(List<MelodyMarketplaceWithImage> melodies) {
        this.melodies = melodies;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hit, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Context context = holder.itemView.getContext();
        MelodyMarketplaceWithImage melodyWithImage = getItem(position);
        Melody melody = melodyWithImage.getMelodyMarketplace().getMelody();
        holder.title.setText(melody.getTitle());
        if (melody.getPrimaryArtist() != null) {
            holder.artist.setText(melody.getPrimaryArtist().getTitle());
        } else {
            holder.artist.setText(null);
        }

        int color = CompanyColors.randomColors().getColor();
        // Colours are drawn again until one differs from the previous bind's colour, so two rows
        // bound one after another never share a colour.
        while (mLastUsedColor == color) {
            color = CompanyColors.randomColors().getColor();
        }
        mLastUsedColor = color;
        holder.icon.setBackgroundColor(ViewUtils.changeAlpha(color, 255));

        // The placeholder is set and the pending request cancelled first, so a recycled icon
        // cannot receive the image meant for the row it showed before.
        holder.icon.setImageResource(R.drawable.img_placeholder_note);
        Picasso.with(context).cancelRequest(holder.icon);
        String imageUrl = melodyWithImage.getImageUrl();
        // For a null or empty URL the placeholder stays in place and nothing is loaded.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.img_placeholder_note)
                    .into(holder.icon);
        }
        holder.root.setOnClickListener(v -> openMelody(context, position));
        if (needShowCrown(position)) {
            holder.crown.setVisibility(View.VISIBLE);
        } else {
            holder.crown.setVisibility(View.GONE);
        }
    }

    /**
     * The crown shows only when the melody's price category equals the Gudok Plus constant and the
     * current region has Gudok Plus active.
     */
    private boolean needShowCrown(int position) {
        return melodies.get(position).getMelodyMarketplace().getIdPriceCategory().intValue() == Constants.PRICE_CATEGORY_GUDOK_PLUS
            && RegionManager.getInstance().isGudokPlusActive();
    }

    private void openMelody(Context context, int position) {
        Intent intent = new Intent(context, PlayerActivity.class);
        Bundle args = new Bundle();
        // The player receives marketplace objects, so the image wrappers are stripped first.
        List marketplaces = CollectionsKt.map(this.melodies, MelodyMarketplaceWithImage::getMelodyMarketplace);
        ArrayList melodies = (ArrayList) CommonUtils.sublistByIndex(marketplaces, position);
        args.putParcelableArrayList("list", melodies);
        // The start index is looked up with indexOf, which uses equals, in the list actually sent.
        // It does not reuse the adapter position. PlayerActivity reads the keys "list", "melody"
        // and "playerActivityTitleKey".
        args.putInt("melody", melodies.indexOf(marketplaces.get(position)));
        args.putString("playerActivityTitleKey", context.getString(R.string.hits));
        intent.putExtras(args);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return melodies.size();
    }

    public MelodyMarketplaceWithImage getItem(final int position) {
        return melodies.get(position);
    }

    public void onImageLoaded(MelodyMarketplaceWithImage melodyWithImage) {
        // Rows are matched by equals on their marketplace entry. indexOfFirst returns -1 when
        // there is no match, and in that case nothing is refreshed.
        int itemPosition = CollectionsKt.indexOfFirst(melodies, melody -> melodyWithImage.getMelodyMarketplace().equals(melody.getMelodyMarketplace()));
        if (itemPosition >= 0) {
            notifyItemChanged(itemPosition);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView artist;
        private ImageView icon;
        private View root;
        private View crown;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);
            icon = itemView.findViewById(R.id.icon);
            root = itemView.findViewById(R.id.root);
            crown = itemView.findViewById(R.id.purchased_crown);
        }
    }
}
