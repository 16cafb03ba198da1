/*
 * Declares the playback controls that MusicService implements over a Player: loading a URL,
 * transport control, position and state queries, and event callbacks.
 */
package tele2.goodok.ru.player;

public interface MusicPlayerCallback {

    void setMelody( final String url );

    void stop();

    void start();

    void seekTo( final int msec );

    void pause();

    int getCurrentPosition();

    int getDuration();

    void setCallbacks( final Player.PlayerCallbacks callbacks );

    int getState();

    boolean isPlaying();
}
