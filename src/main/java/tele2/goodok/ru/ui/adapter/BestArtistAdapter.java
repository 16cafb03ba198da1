/*
 * RecyclerView adapter for a row of artist cards, each with a title, a pluralised melody count and
 * an image loaded by Picasso. The artist list and the id-to-count map come from the constructor
 * and are kept by reference. Binding also sets each card's side margins from its position, and
 * tapping a card opens ArtistActivity with that artist. onImageLoaded lets the caller refresh a
 * single card once its image URL is ready.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Artist;
import tele2.goodok.ru.data.entity.ArtistWithImage;
import tele2.goodok.ru.ui.activity.artist.ArtistActivity;
import tele2.goodok.ru.view.CircleImageView;

public class BestArtistAdapter extends RecyclerView.Adapter<BestArtistAdapter.ViewHolder> {

    private List<? extends ArtistWithImage> artists;
    /**
     * Maps an artist id to the number of melodies shown on the card. Every bound artist needs an
     * entry, because the value is unboxed into an int on bind.
     */
    private Map<Integer, Integer> idMapCount;


    public BestArtistAdapter(final List<? extends ArtistWithImage> artist, Map<Integer, Integer> idMapCount) {
        artists = artist;
        this.idMapCount = idMapCount;
    }

    @NonNull
    @Override
    public BestArtistAdapter.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_best_artist, viewGroup, false);
        return new BestArtistAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BestArtistAdapter.ViewHolder viewHolder,final int position) {
        Context context = viewHolder.itemView.getContext();
        appendLateralMargins(context, viewHolder, position);

        ArtistWithImage artistWithImage = artists.get(position);
        Artist artist = artistWithImage.getArtist();
        viewHolder.title.setText(artist.getTitle());

        int count = idMapCount.get(artist.getId());
        // The count picks the plural form and is also the format argument, so a count of 5 yields
        // that number in the matching plural wording.
        String melody = context.getResources().getQuantityString(R.plurals.melody_count, count, count);
        viewHolder.name.setText(melody);

        String imageUrl = artistWithImage.getImageUrl();
        // A null or empty URL skips Picasso and shows the placeholder directly. Otherwise the
        // placeholder is shown while the image loads.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl).fit().placeholder(R.drawable.img_placeholder_tint).into(viewHolder.icon);
        } else {
            viewHolder.icon.setImageResource(R.drawable.img_placeholder_tint);
        }

        // The click uses the position from bind time to look up the artist.
        viewHolder.parent.setOnClickListener(root -> openArtist(context, position));
    }

    private void appendLateralMargins(Context context, ViewHolder viewHolder, int position) {
        // Copies the current width and height into fresh LinearLayout params before only the side
        // margins are changed.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewHolder.itemView.getLayoutParams());
        Resources resources = context.getResources();
        // Outer edges get 16dp and inner edges 8dp. With three cards the left and right margins
        // are 16 and 8, then 8 and 8, then 8 and 16; a single card gets 16 on both sides.
        if (position == 0) {
            layoutParams.leftMargin = Math.round(resources.getDimension(R.dimen.margin_16_dp));
        }
        else {
            layoutParams.leftMargin = Math.round(resources.getDimension(R.dimen.margin_8_dp));
        }
        if (position == getItemCount() - 1) {
            layoutParams.rightMargin = Math.round(resources.getDimension(R.dimen.margin_16_dp));
        }
        else {
            layoutParams.rightMargin = Math.round(resources.getDimension(R.dimen.margin_8_dp));
        }
        viewHolder.itemView.setLayoutParams(layoutParams);
    }

    private void openArtist(Context context, int artistPosition) {
        Intent intent = new Intent(context, ArtistActivity.class);
        Bundle extras = new Bundle();
        // Under the "artist" key, ArtistActivity receives the Artist itself as a Parcelable, not
        // the wrapper with the image.
        extras.putParcelable("artist", artists.get(artistPosition).getArtist());
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public ArtistWithImage getItem(final int position) {
        return artists.get(position);
    }

    public void onImageLoaded(ArtistWithImage artist) {
        // Finds the first card whose Artist equals the loaded one and rebinds it, so the new image
        // URL is picked up. An artist that is not in the list gives -1 and nothing is refreshed.
        int index = CollectionsKt.indexOfFirst(artists,
            (artistWithImage) -> artist.getArtist().equals(artistWithImage.getArtist()));

        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private View parent;
        private TextView title;
        private TextView name;
        private CircleImageView icon;
        private ViewGroup content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.root);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.artist);
            icon = itemView.findViewById(R.id.icon);
            content = itemView.findViewById(R.id.text_content);
        }
    }
}
