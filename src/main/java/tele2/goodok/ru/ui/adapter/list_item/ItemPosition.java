/*
 * Enumerates the four positions an item can report within a list.
 */
package tele2.goodok.ru.ui.adapter.list_item;

public enum ItemPosition {

    TOP, MIDDLE, BOTTOM, SINGLE

}
