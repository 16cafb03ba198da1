/*
 * Callback interface for a click on a list item, marked deprecated.
 */
package tele2.goodok.ru.ui.adapter.list_item;

@Deprecated
public interface BaseListItemListener {
    void onListItemClick(ListItem<?> item);
}
