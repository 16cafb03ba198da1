/*
 * Shows marketplace melodies as RecyclerView rows, each with a cover image loaded by Picasso, a
 * title, the primary artist, a crown marker and a background that depends on the row's place in
 * the list. Rows arrive through addItems, which appends to the list and notifies the inserted
 * range, and leave only through clearData. onImageLoaded re-binds a row once its image URL is
 * known. A click hands the row's MelodyMarketplace to the optional consumer, and anything it
 * throws is logged rather than propagated. Rounded corners, dividers and the top margin depend on
 * list size, so neighbouring rows must be re-bound whenever the list grows.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.enums.CompanyColors;
import tele2.goodok.ru.data.entity.melody.Melody;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.data.entity.Constants;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {

    /**
     * May be null when built with the no-argument constructor; row clicks then do nothing.
     */
    private final Consumer<MelodyMarketplace> onClickListener;
    /**
     * The adapter owns this list and fills it by copying elements in addItems, so the caller's
     * list is never stored.
     */
    private List<MelodyMarketplaceWithImage> melodies = new ArrayList<>();

    public GenreAdapter() {
        this(null);
    }

    public GenreAdapter(Consumer<MelodyMarketplace> onClickListener) {
        this.onClickListener = onClickListener;
    }


    @NonNull
    @Override
    public GenreAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_genre, parent, false);
        return new GenreAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenreAdapter.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        final MelodyMarketplaceWithImage melodyWithImage = melodies.get(position);
        final MelodyMarketplace melodyMarketplace = melodyWithImage.getMelodyMarketplace();
        final Melody melody = melodyMarketplace.getMelody();
        // A new random color is drawn on every bind, so the icon background can change whenever a
        // row is re-bound, for example after onImageLoaded.
        final CompanyColors colors = CompanyColors.randomColors();
        holder.icon.setBackgroundColor(ViewUtils.changeAlpha(colors.getColor(), 255));
        // Cancelling any pending load and resetting to the placeholder keeps a recycled holder
        // from showing the previous row's cover when this row has no URL or its load is still
        // running.
        Picasso.with(context).cancelRequest(holder.icon);
        holder.icon.setImageResource(R.drawable.img_placeholder_note);
        if (!TextUtils.isNullOrEmpty(melodyWithImage.getImageUrl())) {
            Picasso.with(context)
                    .load(melodyWithImage.getImageUrl())
                    .placeholder(R.drawable.img_placeholder_note)
                    .into(holder.icon);
        }
        holder.title.setText(melody.getTitle());

        holder.rootView.setOnClickListener((view) -> {
            if (onClickListener == null) {
                return;
            }
            // Consumer.accept is declared to throw Throwable, so the call must be wrapped;
            // failures are logged and swallowed so a click never crashes the list.
            try {
                onClickListener.accept(melodyMarketplace);
            } catch (Throwable e) {
                Log.e(this.getClass().getName(), "error", e);
            }
        });

        if (melody.getPrimaryArtist() != null) {
            holder.name.setText(melody.getPrimaryArtist().getTitle());
        } else {
            // Clearing the text keeps a recycled holder from showing the previous row's artist
            // when this melody has none.
            holder.name.setText(null);
        }

        if (needDrawCrown(position)) {
            holder.crown.setVisibility(View.VISIBLE);
        } else {
            holder.crown.setVisibility(View.GONE);
        }

        // The cast relies on the root view sitting directly in the RecyclerView, so that its
        // params are RecyclerView.LayoutParams; the margin changes below reuse this object.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();

        // The divider appears on every row except the last; the null checks allow a layout without
        // a divider view.
        if (holder.divider != null && position != (melodies.size() - 1)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else if (holder.divider != null) {
            holder.divider.setVisibility(View.GONE);
        }

        // There are four cases. A lone row gets all corners rounded and a 50 px top margin. The
        // first of several gets a rounded top and the same margin. The last gets a rounded bottom.
        // Middle rows are plain with no top margin. With 3 rows, row 0 is top, row 1 is plain and
        // row 2 is bottom. The margin is set in every branch because holders are recycled across
        // positions.
        if (melodies.size() == 1) {
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_corners));
            layoutParams.setMargins(layoutParams.leftMargin, 50, layoutParams.rightMargin, layoutParams.bottomMargin);
            holder.rootView.setLayoutParams(layoutParams);
        } else if (position == 0) {
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_top_white));
            layoutParams.setMargins(layoutParams.leftMargin, 50, layoutParams.rightMargin, layoutParams.bottomMargin);
            holder.rootView.setLayoutParams(layoutParams);
        } else if (position == melodies.size() - 1) {
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_bottom_white));
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            holder.rootView.setLayoutParams(layoutParams);
        } else {
            holder.rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
            layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
            holder.rootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The crown shows only when the item's price category equals PRICE_CATEGORY_GUDOK_PLUS and
     * RegionManager reports that feature as active.
     */
    private boolean needDrawCrown(int position) {
        return melodies.get(position).getMelodyMarketplace().getIdPriceCategory() == Constants.PRICE_CATEGORY_GUDOK_PLUS
                && RegionManager.getInstance().isGudokPlusActive();
    }

    @Override
    public int getItemCount() {
        return melodies.size();
    }

    public MelodyMarketplaceWithImage getItem(final int position) {
        return melodies.get(position);
    }

    /**
     * New rows go after the existing ones. The old last row at lastPosition - 1 is re-bound
     * because it now needs a divider, and a top or plain background instead of a bottom or single
     * one. With 5 rows and 3 added, positions 5 to 7 are inserted and row 4 is refreshed.
     */
    public void addItems(final List<? extends MelodyMarketplaceWithImage> melodies) {

        final int lastPosition = this.melodies.size();
        this.melodies.addAll(melodies);
        this.notifyItemRangeInserted(lastPosition, melodies.size());
        this.notifyItemChanged(lastPosition - 1);
    }

    /**
     * Finds the first row whose MelodyMarketplace is equal to the given one and re-binds it so the
     * new image URL is loaded; an unknown item changes nothing.
     */
    public void onImageLoaded(MelodyMarketplaceWithImage melodyWithImage) {
        final int index = CollectionsKt.indexOfFirst(melodies, it ->
                melodyWithImage.getMelodyMarketplace().equals(it.getMelodyMarketplace()));
        if (index >= 0) {
            this.notifyItemChanged(index);
        }
    }

    /**
     * A full refresh is used because every row disappears at once.
     */
    public void clearData() {
        this.melodies.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per holder; divider may be null, which onBindViewHolder allows
     * for.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView name;
        private final ImageView icon;
        private final View rootView;
        private final View crown;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            name = itemView.findViewById(R.id.artist);
            icon = itemView.findViewById(R.id.icon);
            rootView = itemView.findViewById(R.id.root);
            crown = itemView.findViewById(R.id.purchased_crown);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
