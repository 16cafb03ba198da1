/*
 * Pages marketplace melodies in a ViewPager, and since every page takes half the width, two cards
 * show at a time. instantiateItem inflates a new view for each page, fills in the cover, title,
 * artist and crown, and returns that view as the page key, which isViewFromObject then matches by
 * equality. Tapping the cover opens PlayerActivity with the whole list and the tapped index.
 * Tapping the text area opens ArtistActivity for the primary artist. The constructor stores the
 * given list reference rather than copying it.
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

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.RegionManager;
import tele2.goodok.ru.data.entity.Artist;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;
import tele2.goodok.ru.data.entity.enums.CompanyColors;
import tele2.goodok.ru.data.entity.melody.Melody;
import tele2.goodok.ru.ui.activity.artist.ArtistActivity;
import tele2.goodok.ru.ui.activity.player.PlayerActivity;
import tele2.goodok.ru.utils.TextUtils;
import tele2.goodok.ru.utils.ViewUtils;
import tele2.goodok.ru.data.entity.Constants;

public class GenreLikeAdapter extends PagerAdapter {
    private List<MelodyMarketplaceWithImage> melodyList;

    public GenreLikeAdapter(final List<MelodyMarketplaceWithImage> melodyList) {
        this.melodyList = melodyList;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        final Context context = collection.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the view is attached by hand through addView below.
        View layout = inflater.inflate(R.layout.item_genre_like, null, false);

        final MelodyMarketplaceWithImage melodyWithImage = melodyList.get(position);
        final Melody melody = melodyWithImage.getMelodyMarketplace().getMelody();

        ImageView img = layout.findViewById(R.id.icon);
        final CompanyColors colors = CompanyColors.randomColors();
        img.setBackgroundColor(ViewUtils.changeAlpha(colors.getColor(), 255));
        img.setImageResource(R.drawable.img_placeholder_note);
        // The cover is requested only for a non-empty URL; otherwise the placeholder stays over
        // the random background.
        if (!TextUtils.isEmpty(melodyWithImage.getImageUrl())) {
            Picasso.with(context)
                    .load(melodyWithImage.getImageUrl())
                    .placeholder(R.drawable.img_placeholder_note)
                    .into(img);
        }

        // The artist text is simply left unset when there is no primary artist; every page is
        // newly inflated, so no stale text can remain.
        if (melody.getPrimaryArtist() != null) {
            ((TextView) layout.findViewById(R.id.artist)).setText(melody.getPrimaryArtist().getTitle());
        }
        ((TextView) layout.findViewById(R.id.title)).setText(melody.getTitle());

        // The same view is returned as the page key, and destroyItem later removes it.
        collection.addView(layout, 0);

        img.setTag(melody);
        // The page index is captured at creation and later used as the start position in the
        // player.
        img.setOnClickListener((view) -> openPlayer(context, position));
        layout.findViewById(R.id.content)
                .setOnClickListener((view) -> openArtist(melody, context));

        View crown = layout.findViewById(R.id.purchased_crown);
        if (melodyList.get(position).getMelodyMarketplace().getIdPriceCategory() == Constants.PRICE_CATEGORY_GUDOK_PLUS
                && RegionManager.getInstance().isGudokPlusActive()) {
            crown.setVisibility(View.VISIBLE);
        } else {
            crown.setVisibility(View.GONE);
        }

        return layout;
    }

    /**
     * Does nothing when the melody has no primary artist; otherwise the artist is passed as a
     * Parcelable under "artist".
     */
    private void openArtist(Melody melody, Context context) {
        final Artist artist = melody.getPrimaryArtist();
        if (artist != null) {
            final Intent intent = new Intent(context, ArtistActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("artist", artist);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * The tapped index goes under both "melody" and "melody_play_position". A new ArrayList of
     * every item's MelodyMarketplace goes under "list", so the player receives the whole sequence.
     * Tapping the third card sends 2 for both keys.
     */
    private void openPlayer(Context context, int position) {

        Intent intent = new Intent(context, PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("melody", position);
        bundle.putInt("melody_play_position", position);
        bundle.putParcelableArrayList("list", new ArrayList<>(
                CollectionsKt.map(melodyList, MelodyMarketplaceWithImage::getMelodyMarketplace)));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return melodyList.size();
    }

    /**
     * instantiateItem returns the page view itself, so a page belongs to an object exactly when
     * the two are equal.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Gives 0.5, so each page fills half of the pager's width.
     */
    @Override
    public float getPageWidth(int position) {
        return (float) 1 / 2;
    }
}
