/*
 * Renders a mixed search result list of artist rows, melody rows and section headers built from
 * ListItem objects. The row kind comes from each item's view type: 1 is an artist, 2 a melody, 3 a
 * header. Artist and melody rows get rounded or square backgrounds from their ItemPosition within
 * a group and show a cover image loaded with Picasso. Clicks on every row kind go to the
 * BaseListItemListener given at construction. Callers replace the whole list with setData. When an
 * image arrives later, onMelodyImageLoaded or onArtistImageLoaded rebinds only the affected row.
 */
package tele2.goodok.ru.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.Artist;
import tele2.goodok.ru.data.entity.ArtistInfo;
import tele2.goodok.ru.data.entity.ArtistInfoWithImage;
import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.melody.Melody;
import tele2.goodok.ru.ui.adapter.list_item.BaseListItemListener;
import tele2.goodok.ru.ui.adapter.list_item.ItemPosition;
import tele2.goodok.ru.ui.adapter.list_item.ListItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchArtistItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchHeaderItem;
import tele2.goodok.ru.ui.adapter.list_item.SearchMelodyItem;
import tele2.goodok.ru.data.entity.Constants;

public class SearchAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseListItemListener mListener;
    /**
     * Holds the list passed to setData itself, not a copy, so clearData also empties the caller's
     * list.
     */
    private List<ListItem<?>> dataList = new ArrayList<>();

    public SearchAdapterNew(BaseListItemListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Each case number must match the value returned by the item's getViewType. Any other
        // value throws IllegalStateException.
        switch (viewType) {
            case 1:
                rootView = inflater.inflate(SearchArtistItem.getLayoutId(), viewGroup, false);
                return new ViewHolderArtist(rootView);

            case 2:
                rootView = inflater.inflate(SearchMelodyItem.getLayoutId(), viewGroup, false);
                return new ViewHolderMelody(rootView);

            case 3:
                rootView = inflater.inflate(SearchHeaderItem.getLayoutId(), viewGroup, false);
                return new ViewHolderHeader(rootView);

            default:
                throw new IllegalStateException("Wrong view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem listItem = dataList.get(position);

        // The casts rely on getItemViewType reading the same list, so the item at a position
        // always has the kind of the holder created for it.
        switch (getItemViewType(position)) {
            case 1: {
                ((ViewHolderArtist) holder).bind((SearchArtistItem) listItem);
                return;
            }

            case 2: {
                ((ViewHolderMelody) holder).bind((SearchMelodyItem) listItem);
                return;
            }

            case 3: {
                ((ViewHolderHeader) holder).bind((SearchHeaderItem) listItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getViewType();
    }

    /**
     * Replaces the list and redraws every row, with no per-item diffing.
     */
    public void setData(List<ListItem<?>> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void onMelodyImageLoaded(MelodyMarketplaceWithImage melodyWithImage) {
        // Finds the first melody row whose MelodyMarketplace equals the loaded one and rebinds
        // only that row. The passed object is used only for matching, because binding reads the
        // image URL from the item already in the list. When nothing matches, indexOfFirst gives -1
        // and no row is refreshed.
        int position = CollectionsKt.indexOfFirst(dataList, listItem ->
                listItem.getViewType() == 2 &&
                        listItem instanceof SearchMelodyItem &&
                        ((SearchMelodyItem) listItem).getData().getMelodyMarketplace().equals(melodyWithImage.getMelodyMarketplace()));
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void onArtistImageLoaded(ArtistInfoWithImage artistInfoWithImage) {
        // Same lookup for artist rows, matching on ArtistInfo equality.
        int position = CollectionsKt.indexOfFirst(dataList, listItem ->
                listItem.getViewType() == 1 &&
                        listItem instanceof SearchArtistItem &&
                        ((SearchArtistItem) listItem).getData().getArtistInfo().equals(artistInfoWithImage.getArtistInfo()));
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }


    /**
     * Maps the row's place in its group to a background: TOP rounds the upper corners, MIDDLE is
     * square, BOTTOM rounds the lower corners, SINGLE rounds all four. BOTTOM and SINGLE also hide
     * the divider because no row follows them in the group. A null divider is skipped.
     */
    private void setRootViewBackgroundInPosition(Context context,
                                                 ItemPosition itemPosition,
                                                 View rootView,
                                                 View divider) {
        switch (itemPosition) {
            case TOP:
                rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_top_white));
                break;
            case MIDDLE:
                rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_white));
                break;
            case BOTTOM:
                rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded_bottom_white));
                if (divider != null) divider.setVisibility(View.GONE);
                break;
            case SINGLE:
                rootView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_corners));
                if (divider != null) divider.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * VIEWHOLDERS
     */
    private class ViewHolderArtist extends RecyclerView.ViewHolder {
        /**
         * Context of the inflated row, used for resources, drawables and Picasso.
         */
        private Context context;
        private TextView title;
        private TextView artist;
        private ImageView image;
        private View divider;
        private LinearLayout rootlayout;

        ViewHolderArtist(View v) {
            super(v);
            context = v.getContext();
            title = v.findViewById(R.id.title);
            artist = v.findViewById(R.id.artist);
            image = v.findViewById(R.id.icon);
            divider = v.findViewById(R.id.simple_divider);
            rootlayout = v.findViewById(R.id.root);
        }

        private void bind(SearchArtistItem item) {
            ArtistInfoWithImage data = item.getData();
            ArtistInfo artistInfo = data.getArtistInfo();
            Artist artistData = artistInfo.getArtist();
            // A zero count hides the count line below, so only counts above zero reach the plural
            // lookup.
            int melodiesCount = artistInfo.getMelodiesCount().intValue();

            // Reset to visible first, because a recycled holder may still have it GONE from a
            // BOTTOM or SINGLE row, and setRootViewBackgroundInPosition only ever hides it.
            divider.setVisibility(View.VISIBLE);
            setRootViewBackgroundInPosition(context, item.getItemPosition(), rootlayout, divider);
            artist.setText(artistData.getTitle());
            if (melodiesCount > 0) {
                title.setVisibility(View.VISIBLE);
                // The count is passed twice: once to choose the plural form and once as the format
                // argument. For example, 3 selects the form for three and inserts "3".
                String countText = context.getResources().getQuantityString(R.plurals.title_melody_count, melodiesCount, melodiesCount);
                title.setText(countText);
            } else {
                title.setVisibility(View.GONE);
            }
            String imageUrl = data.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.with(context).load(imageUrl)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.img_placeholder_tint)
                        .noFade().into(image);
            } else {
                // Cancelling the load still pending for this ImageView keeps an image requested
                // for an earlier item in a recycled holder from replacing the placeholder.
                Picasso.with(context).cancelRequest(image);
                image.setImageResource(R.drawable.img_placeholder_tint);
            }
            rootlayout.setOnClickListener(view -> mListener.onListItemClick(item));
        }
    }

    private class ViewHolderMelody extends RecyclerView.ViewHolder {
        private Context context;
        private TextView title;
        private TextView artist;
        private ImageView image;
        private ImageView crown;
        private View divider;
        private LinearLayout rootlayout;

        ViewHolderMelody(View v) {
            super(v);
            context = v.getContext();
            title = v.findViewById(R.id.title);
            artist = v.findViewById(R.id.artist);
            image = v.findViewById(R.id.icon);
            crown = v.findViewById(R.id.purchased_crown);
            divider = v.findViewById(R.id.simple_divider);
            rootlayout = v.findViewById(R.id.root);
        }

        private void bind(SearchMelodyItem item) {
            MelodyMarketplaceWithImage data = item.getData();
            MelodyMarketplace marketplaceData = data.getMelodyMarketplace();
            Melody melodyData = marketplaceData.getMelody();

            divider.setVisibility(View.VISIBLE);
            setRootViewBackgroundInPosition(context, item.getItemPosition(), rootlayout, divider);
            title.setText(melodyData.getTitle());
            artist.setText(melodyData.getPrimaryArtist().getTitle());

            // The crown shows only for the PRICE_CATEGORY_GUDOK_PLUS category while RegionManager
            // reports it active. Otherwise it is hidden, so a recycled row does not keep it.
            if (marketplaceData.getIdPriceCategory() == Constants.PRICE_CATEGORY_GUDOK_PLUS && RegionManager.getInstance().isGudokPlusActive()) {
                crown.setVisibility(View.VISIBLE);
            } else {
                crown.setVisibility(View.GONE);
            }

            String imageUrl = data.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.with(context).load(imageUrl)
                        .placeholder(R.drawable.img_placeholder_note)
                        .fit()
                        .noFade().into(image);
            } else {
                // As for artists, any pending load is cancelled before the note placeholder is
                // set.
                Picasso.with(context).cancelRequest(image);
                image.setImageResource(R.drawable.img_placeholder_note);
            }

            rootlayout.setOnClickListener(view -> mListener.onListItemClick(item));
        }
    }

    private class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView header;
        TextView all;
        RelativeLayout rootLayout;
        Context context;

        ViewHolderHeader(View v) {
            super(v);
            header = v.findViewById(R.id.header);
            all = v.findViewById(R.id.all);
            rootLayout = v.findViewById(R.id.header_root);
            context = v.getContext();
        }

        private void bind(SearchHeaderItem item) {
            String header = item.getData();
            this.header.setText(header);

            // Shown by default and hidden only for the two not-found headers, found by comparing
            // the header text with the localized strings. Resetting it each time means a recycled
            // holder never keeps the hidden state.
            all.setVisibility(View.VISIBLE);
            if (header.equals(context.getResources().getString(R.string.not_found_artist))
                    || header.equals(context.getResources().getString(R.string.not_found_melodies))) {
                all.setVisibility(View.GONE);
            }
            // The click reaches the listener with the header item, including for the not-found
            // headers.
            rootLayout.setOnClickListener(v -> mListener.onListItemClick(item));
        }
    }
}
