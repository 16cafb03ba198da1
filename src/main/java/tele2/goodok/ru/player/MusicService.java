/*
 * Wraps a single replaceable Player, forwards playback commands to it, and handles audio focus
 * through the system AudioManager. Each load, through setMelody or a deprecated preparePlayer
 * overload, releases the previous Player and creates a new one. stop and releasePlayer hand the
 * old Player to a background task and clear the field. Queries return 0 or false when no Player
 * exists. Players made by preparePlayer report to this class, which relays their events to the
 * callbacks from setCallbacks; setMelody wires the new Player straight to those callbacks.
 */
package tele2.goodok.ru.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.io.IOException;

import tele2.goodok.ru.data.entity.MelodyMarketplace;
import tele2.goodok.ru.data.entity.melody.Melody;

public class MusicService implements MusicPlayerCallback, Player.PlayerCallbacks {

    private static final String TAG = MusicService.class.getSimpleName();

    private final static String PACKAGE = MusicService.class.getPackage().getName();
    /**
     * Built from this class's package, giving tele2.goodok.ru.player.ACTION_PLAY_MELODY.
     */
    private final static String ACTION_PLAY_MELODY = PACKAGE + ".ACTION_PLAY_MELODY";

    private final Context mContext;
    private Player mPlayer;
    /**
     * Null means events are dropped; Players built by setMelody capture this value when they are
     * created.
     */
    private Player.PlayerCallbacks mCallbacks;

    private AudioManager mAudioManager;

    /**
     * Set only by the preparePlayer overloads; setMelody leaves it unchanged.
     */
    private Melody mCurrentMelody;

    public MusicService( Context context ){
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener
            = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(final int focusChange) {
            // Transient loss only pauses, so playback can continue later; permanent loss also
            // gives up focus. Focus gain is not handled, so playback does not resume on its own.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mAudioManager.abandonAudioFocus(this);
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
        }
    };

    /**
     * Starts async preparation on a fresh Player that reports to this service; readiness arrives
     * through onPrepared. The old Player keeps its callbacks while it is released.
     */
    @Deprecated
    public void preparePlayer( final Melody melody){
        if (mPlayer != null)
            mPlayer.releaseAndReset();
        mPlayer = new Player(this);
        mCurrentMelody = melody;
        prepare(melody);
    }

    @Deprecated
    public void preparePlayer( final MelodyMarketplace melody ){
        if (mPlayer != null){
            // Detaches the old Player so any event it still raises does not reach this service.
            mPlayer.setCallbacks(null);
            mPlayer.releaseAndReset();
        }
        mPlayer = new Player(this);
        mCurrentMelody = melody.getMelody();
        prepare( mCurrentMelody );
    }

    /**
     * Requests lasting focus on the music stream; any result other than an immediate grant gives
     * false.
     */
    public boolean requestAudioFocus(){
        int result = mAudioManager.requestAudioFocus( mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus(){
        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
    }

    @Deprecated
    public void reset(){
        // Returns the Player to idle without releasing it, and logs rather than throws when there
        // is none.
        if (mPlayer != null)
            mPlayer.reset();
        else Log.e(TAG, "mPlayer is null!");
    }

    /**
     * Releases on the calling thread, whereas releasePlayer and stop do it on a background task.
     */
    public void release(){
        if ( mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isPlaying(){
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isIdle(){
        // Also true when no Player exists.
        return mPlayer == null || mPlayer.isIdle();
    }

    public boolean isPreparing(){
        return mPlayer != null && mPlayer.isPreparing();
    }

    public boolean isPrepared(){
        return mPlayer != null && mPlayer.isPrepared();
    }

    public boolean isActive(){
        return mPlayer != null && mPlayer.isActive();
    }

    /**
     * The field is cleared at once, so later calls see no Player while the task resets and
     * releases the old one.
     */
    public void releasePlayer(){
        if (mPlayer != null){
            new Player.ReleaseAsyncTask(mPlayer).execute();
            mPlayer = null;
        }
    }

    private void prepare( final Melody melody ){
        if (mPlayer == null)
            return;

        // A failed prepare is logged and reported through onError. The Player keeps the state it had
        // before.
        try {
            mPlayer.prepare(melody);
        } catch (IOException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            onError();
        }
    }

    @Override
    public int getCurrentPosition(){
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    @Override
    public int getState() {
        // 0 equals Player.STATE_IDLE, so a missing Player reports as idle.
        return mPlayer == null ? 0 : mPlayer.getState();
    }

    /**
     * Events from the new Player go straight to mCallbacks and skip this service's relay methods.
     * Callbacks set later through setCallbacks do not reach this Player.
     */
    @Override
    public void setMelody(String URL) {
        if (mPlayer != null) {
            mPlayer.releaseAndReset();
        }
        mPlayer = new Player(mCallbacks);
        try {
            mPlayer.prepare(URL);
        } catch (IOException e) {
            // setDataSource runs before the state change, so on this path the Player stays in
            // STATE_IDLE.
            if (mCallbacks != null) {
                mCallbacks.onError();
            }
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void stop() {
        // Same as releasePlayer; after this, start does nothing until a new melody is loaded.
        if (mPlayer != null) {
            new Player.ReleaseAsyncTask(mPlayer).execute();
            mPlayer = null;
        }
    }

    @Override
    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void onDestroy(){
        // Only gives up focus; the Player is not released here.
        abandonAudioFocus();
    }

    @Override
    public void seekTo( final int milsec ){
        if (mPlayer == null)
            return;
        mPlayer.seekTo(milsec);
    }

    @Override
    public void setCallbacks( final Player.PlayerCallbacks callbacks ) {
        mCallbacks = callbacks;
    }

    public Melody getCurrentMelody(){
        return mCurrentMelody;
    }

    @Override
    public void onPrepared(Player player) {
        if (mCallbacks != null){
            mCallbacks.onPrepared(player);
        }
    }

    @Override
    public void onCompletion(Player player) {
        if (mCallbacks != null){
            mCallbacks.onCompletion(player);
        }
    }

    @Override
    public void onError() {
        if (mCallbacks != null){
            mCallbacks.onError();
        }
    }
}
