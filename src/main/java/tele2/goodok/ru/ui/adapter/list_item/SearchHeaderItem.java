/*
 * Header entry holding a text payload and an integer id, with view type 3. It always reports TOP
 * as its position, wherever it is placed.
 */
package tele2.goodok.ru.ui.adapter.list_item;

import tele2.goodok.ru.R;

public class SearchHeaderItem extends ListItem<String> {

    public static final int VIEW_TYPE = 3;

    private int id;

    public SearchHeaderItem(String data, int id) {
        super(data, VIEW_TYPE);
        this.id = id;
    }

    @Override
    public ItemPosition getItemPosition() {
        return ItemPosition.TOP;
    }

    public int getId() {
        return id;
    }

    public static int getLayoutId() {
        return R.layout.list_item_search_header;
    }
}
