/*
 * Callback for a click on a list row, identified by its position.
 */
package tele2.goodok.ru.ui.adapter;

public interface OnItemClickListener {

    void onListItemClick(final int position);
}
