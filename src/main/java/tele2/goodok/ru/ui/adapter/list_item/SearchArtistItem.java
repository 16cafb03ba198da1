/*
 * Wraps artist data as a list entry with view type 1 and a position chosen by the caller. The
 * static getLayoutId gives the row layout that goes with this view type without needing an
 * instance.
 */
package tele2.goodok.ru.ui.adapter.list_item;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.ArtistInfoWithImage;

public class SearchArtistItem extends ListItem<ArtistInfoWithImage> {

    public static final int VIEW_TYPE = 1;

    private ItemPosition position;

    public SearchArtistItem(ArtistInfoWithImage data, ItemPosition position) {
        super(data, VIEW_TYPE);
        this.position = position;
    }

    @Override
    public ItemPosition getItemPosition() {
        return position;
    }


    public static int getLayoutId() {
        return R.layout.list_item_search_artist;
    }
}
