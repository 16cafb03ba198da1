/*
 * Wraps one android MediaPlayer and tracks its lifecycle in an int state field. Each prepare
 * overload sets a data source, moves to STATE_PREPARING and calls prepareAsync. The MediaPlayer
 * then calls onPrepared, onCompletion or onError on this object, which update the state and
 * forward to the optional PlayerCallbacks. isActive and isPrepared compare the state by range, so
 * the order of the STATE_ constants matters.
 */
package tele2.goodok.ru.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.FileDescriptor;
import java.io.IOException;

import tele2.goodok.ru.data.entity.melody.Melody;

public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener{

    private static final String TAG = Player.class.getSimpleName();

    /**
     * Ordered for range checks: isActive is state >= 1 and isPrepared is state > 1, so STARTED
     * (3), PAUSED (4), END (5) and ERROR (6) all count as prepared.
     */
    public static final int STATE_IDLE      = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED  = 2;
    public static final int STATE_STARTED   = 3;
    public static final int STATE_PAUSED    = 4;
    public static final int STATE_END       = 5;
    public static final int STATE_ERROR     = 6;

    private MediaPlayer mMediaPlayer;
    private PlayerCallbacks mPlayerCallbacks;

    private int mState;

    public Player( ){
        this(null);
    }

    public Player( final PlayerCallbacks callbacks ){
        mPlayerCallbacks = callbacks;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Listeners are registered before any prepare can run, so no event is missed.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);

        mState = STATE_IDLE;
    }

    @Override
    public void onPrepared(final MediaPlayer mp ) {
        // Ignores a prepared event when no prepare is pending, for example after reset or release
        // changed the state.
        if (mState != STATE_PREPARING)
            return;
        mState = STATE_PREPARED;
        if (mPlayerCallbacks != null) {
            mPlayerCallbacks.onPrepared(this);
        }
    }

    @Override
    public void onCompletion( final MediaPlayer mp) {
        // PAUSED makes isPlaying false while isPrepared stays true.
        mState = STATE_PAUSED;
        if (mPlayerCallbacks != null)
            mPlayerCallbacks. onCompletion(this);
    }

    @Override
    public boolean onError( final MediaPlayer mp, int what, int extra ) {
        // reset moves the state back to IDLE before the callback runs. Returning true marks the
        // error as handled, so MediaPlayer does not also call onCompletion.
        mState = STATE_ERROR;
        reset();
        if (mPlayerCallbacks != null) {
            mPlayerCallbacks.onError();
        }
        return true;
    }

    public void setCallbacks( final PlayerCallbacks playerCallbacks ){
        mPlayerCallbacks = playerCallbacks;
    }

    public void prepare( final Melody melody ) throws IOException{
        // Builds the stream URL from the melody id; for example, id 42 gives .../demo_mp3/42.mp3.
        String demo = String.valueOf(melody.getId());
        final String URL = "https://melody-content.example/melody/demo_mp3/"+demo+".mp3";
        mMediaPlayer.setDataSource(URL);
        // Set only after setDataSource succeeds, so an IOException leaves the state unchanged. The
        // other overloads follow the same order.
        mState = STATE_PREPARING;
        mMediaPlayer.prepareAsync();
    }

    public void prepare(FileDescriptor fd) throws IOException{
        mMediaPlayer.setDataSource(fd);
        mState = STATE_PREPARING;
        mMediaPlayer.prepareAsync();
    }

    public void prepare(FileDescriptor fd, long offset, long length) throws IOException{
        mMediaPlayer.setDataSource(fd, offset, length);
        mState = STATE_PREPARING;
        mMediaPlayer.prepareAsync();
    }

    public void prepare( final String url ) throws IOException{
        mMediaPlayer.setDataSource(url);
        mState = STATE_PREPARING;
        mMediaPlayer.prepareAsync();

    }

    public void prepare(Context context, Uri uri) throws IOException{
        mMediaPlayer.setDataSource(context, uri);
        mState = STATE_PREPARING;
        mMediaPlayer.prepareAsync();
    }

    public int getCurrentPosition(){
        // Gives 0 until the state is past PREPARING.
        return mMediaPlayer!= null && isPrepared() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration(){
        return isPrepared() ? mMediaPlayer.getDuration() : 0;
    }

    public void start(){
        mMediaPlayer.start();
        // Set after the MediaPlayer call, so if start throws, the state stays as before.
        mState = STATE_STARTED;
    }

    public void pause(){
        mMediaPlayer.pause();
        mState = STATE_PAUSED;
    }

    public void reset() {
        mState = STATE_IDLE;
        mMediaPlayer.reset();
    }

    public void release(){
        mState = STATE_END;
        mMediaPlayer.release();
    }

    /**
     * Leaves the MediaPlayer released while the state reads IDLE; MusicService discards the Player
     * afterwards and creates a new one.
     */
    public void releaseAndReset() {
        mState = STATE_IDLE;
        if (isActive()) {
            mMediaPlayer.reset();
        }
        mMediaPlayer.release();
    }

    public void seekTo( final int msec ){
        // No state check or change here; seeking depends on the MediaPlayer being prepared.
        mMediaPlayer.seekTo(msec);
    }

    public boolean isIdle(){
        return mState == STATE_IDLE;
    }

    public boolean isEnd(){
        return mState == STATE_END;
    }

    public boolean isActive() {
        return mState >= STATE_PREPARING;
    }

    public boolean isPreparing(){
        return mState == STATE_PREPARING;
    }

    public boolean isPrepared(){
        return mState > STATE_PREPARING;
    }

    public boolean isPlaying(){
        return mState == STATE_STARTED;
    }

    public int getState(){
        return mState;
    }

    public interface PlayerCallbacks {
        void onPrepared( final Player player );
        void onCompletion( final Player player );
        void onError();
    }

    /**
     * Resets and then releases the Player on AsyncTask's background thread, ending in STATE_END,
     * so the MediaPlayer teardown stays off the caller's thread.
     */
    public static final class ReleaseAsyncTask extends AsyncTask<Void, Void, Void> {

        private Player mPlayer;

        public ReleaseAsyncTask( final Player player ){
            mPlayer = player;
        }

        @Override
        protected Void doInBackground(Void... params) {
            mPlayer.reset();
            mPlayer.release();
            return null;
        }
    }

}
