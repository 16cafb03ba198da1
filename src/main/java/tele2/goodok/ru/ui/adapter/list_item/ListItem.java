/*
 * Base for list entries that pair a payload with an integer view type, both fixed by a
 * package-private constructor, so only subclasses here can create them.
 */
package tele2.goodok.ru.ui.adapter.list_item;

public abstract class ListItem<T> {

    private T data;
    private int viewType;

    ListItem(T data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public T getData() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }

    public abstract ItemPosition getItemPosition();
}
