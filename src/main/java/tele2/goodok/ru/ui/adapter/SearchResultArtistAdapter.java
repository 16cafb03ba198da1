/*
 * Lists artist search results and opens ArtistActivity for the tapped artist. updateData replaces
 * the contents with a copy of the given list, and addItems appends a further page with an insert
 * notification. onImageLoaded rebinds the first row whose artist equals the given holder's artist.
 * Each row shows the artist title, a plural melody count when it is above zero, and an image
 * loaded with Picasso.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.Artist;
import tele2.goodok.ru.data.entity.ArtistAdapterHolder;
import tele2.goodok.ru.ui.activity.artist.ArtistActivity;

public class SearchResultArtistAdapter extends RecyclerView.Adapter<SearchResultArtistAdapter.ViewHolder> {

    private List<ArtistAdapterHolder> artists = new ArrayList<>();

    public void updateData(List<? extends ArtistAdapterHolder> artists) {
        // Copied so that later addItems calls extend the adapter's own list and not the caller's.
        this.artists = new ArrayList<>(artists);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search_artist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.image.getContext();
        ArtistAdapterHolder item = artists.get(position);
        Artist artist = item.getArtist();
        int melodiesCount = item.getMelodyCount();

        // The placeholder is set before any load so a recycled row drops its previous image. With
        // an empty URL it stays; otherwise Picasso shows its tint placeholder until the image
        // arrives.
        holder.image.setImageResource(R.drawable.img_placeholder_note);
        String imageUrl = item.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(context).load(imageUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.img_placeholder_tint)
                    .noFade().into(holder.image);
        }
        holder.artist.setText(artist.getTitle());
        if (melodiesCount > 0) {
            holder.title.setVisibility(View.VISIBLE);
            String text = context.getResources().getQuantityString(R.plurals.title_melody_count, melodiesCount, melodiesCount);
            holder.title.setText(text);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        // The Artist is passed as a Parcelable under the key "artist", and the activity starts
        // from the row's context.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ArtistActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("artist", artist);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });

        // The tag records on the row view the adapter position it was bound to.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public void onImageLoaded(ArtistAdapterHolder artistHolder) {
        // Matches by Artist equality and refreshes only the first match; -1 refreshes nothing.
        int position = CollectionsKt.indexOfFirst(artists, listItem ->
                artistHolder.getArtist().equals(listItem.getArtist()));
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void addItems(List<? extends ArtistAdapterHolder> artists) {
        // The old size is the index of the first appended row. For example, 20 rows plus 10 new
        // ones notifies an insertion of 10 at 20.
        int position = this.artists.size();
        this.artists.addAll(artists);
        notifyItemRangeInserted(position, artists.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView artist;
        private ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            artist = itemView.findViewById(R.id.artist);
            image = itemView.findViewById(R.id.icon);

        }
    }
}
