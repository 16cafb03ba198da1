/*
 * Callback for a click on a melody, passing the item and its position.
 */
package tele2.goodok.ru.ui.adapter;

import tele2.goodok.ru.data.entity.melody.Melody;

public interface OnMelodyClickListener {

    void onMelodyClick(Melody item, int position);
}
