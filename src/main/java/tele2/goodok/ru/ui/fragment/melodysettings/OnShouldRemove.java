/*
 * A single-method callback that hands a Fragment to whoever is handling its removal.
 */
package tele2.goodok.ru.ui.fragment.melodysettings;

import androidx.fragment.app.Fragment;

public interface OnShouldRemove {
    public void onRemove(final Fragment fragment);
}
