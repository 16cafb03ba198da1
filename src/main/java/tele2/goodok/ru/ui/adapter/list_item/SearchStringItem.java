/*
 * Plain text list entry with view type 4 and a position chosen by the caller. The static
 * getLayoutId returns the previous-search row layout.
 */
package tele2.goodok.ru.ui.adapter.list_item;

import tele2.goodok.ru.R;

public class SearchStringItem extends ListItem<String> {

    public static final int VIEW_TYPE = 4;


    private ItemPosition position;

    public SearchStringItem(String data, ItemPosition position) {
        super(data, VIEW_TYPE);
        this.position = position;
    }

    @Override
    public ItemPosition getItemPosition() {
        return position;
    }


    public static int getLayoutId() {
        return R.layout.item_previous_search;
    }

}
