/*
 * Wraps marketplace melody data as a list entry with view type 2 and a position chosen by the
 * caller. The static getLayoutId returns the row layout paired with this view type.
 */
package tele2.goodok.ru.ui.adapter.list_item;

import tele2.goodok.ru.R;
import tele2.goodok.ru.data.entity.MelodyMarketplaceWithImage;

public class SearchMelodyItem extends ListItem<MelodyMarketplaceWithImage> {

    public static final int VIEW_TYPE = 2;

    private ItemPosition position;

    public SearchMelodyItem(MelodyMarketplaceWithImage data, ItemPosition position) {
        super(data, VIEW_TYPE);
        this.position = position;
    }

    @Override
    public ItemPosition getItemPosition() {
        return position;
    }


    public static int getLayoutId() {
        return R.layout.list_item_search_melody_item_new;
    }

}
