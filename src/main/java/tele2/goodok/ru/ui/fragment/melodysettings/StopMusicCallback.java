/*
 * A single-method hook; both settings fragments implement it and forward the call to their
 * presenter's onNeedStopMusic.
 */
package tele2.goodok.ru.ui.fragment.melodysettings;

public interface StopMusicCallback {
    public void stopMusic();
}
