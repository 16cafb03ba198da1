package tele2.goodok.ru.player

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import tele2.goodok.ru.data.entity.soundfile.SoundFile
import kotlin.math.max
import kotlin.math.min

/**
 * Plays the PCM samples of a SoundFile through a streaming AudioTrack fed by a writer thread.
 * Positions are in milliseconds. The completion listener is called on the main thread.
 */
class SamplePlayer(soundFile: SoundFile) {

    interface OnCompletionListener {
        fun onCompletion()
    }

    // The samples as 16-bit PCM bytes in the platform's order, written with AudioTrack.write(byte[]).
    private val pcm = ByteArray(soundFile.samples.size * 2).also {
        ByteBuffer.wrap(it).order(ByteOrder.nativeOrder()).asShortBuffer().put(soundFile.samples)
    }
    private val sampleRate = soundFile.sampleRate
    private val channels = soundFile.channels
    private val numFrames = soundFile.numSamples
    private val chunkFrames = max(sampleRate / 20, 1)

    @Suppress("DEPRECATION")
    private val track: AudioTrack = run {
        val channelMask = if (channels == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
        val minBuffer = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT)
        AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT,
            max(minBuffer, chunkFrames * channels * 2 * 2), AudioTrack.MODE_STREAM)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: OnCompletionListener? = null
    private var writer: Thread? = null

    @Volatile
    private var keepWriting = false

    // The frame the current or next run starts from, and the track's head position at its start.
    private var startFrame = 0
    private var headBase = 0
    private var run = 0

    var isPlaying = false
        private set

    val currentPosition: Int
        get() = (framePosition().toLong() * 1000 / sampleRate).toInt()

    fun setOnCompletionListener(listener: OnCompletionListener?) {
        this.listener = listener
    }

    /**
     * Plays from the current position, or from the beginning when [flush] is true or the end was
     * reached.
     */
    fun start(flush: Boolean) {
        if (isPlaying) return
        if (flush || startFrame >= numFrames) startFrame = 0
        track.flush()
        headBase = track.playbackHeadPosition
        track.play()
        isPlaying = true
        keepWriting = true
        val thisRun = ++run
        val from = startFrame
        writer = Thread {
            var frame = from
            while (keepWriting && frame < numFrames) {
                val frames = min(chunkFrames, numFrames - frame)
                val written = track.write(pcm, frame * channels * 2, frames * channels * 2)
                if (written < 0) break
                frame += written / (channels * 2)
            }
            // Waits until the written audio has been heard before reporting the end.
            while (keepWriting && track.playbackHeadPosition - headBase < frame - from) {
                Thread.sleep(10)
            }
            if (keepWriting) mainHandler.post { onPlayedToEnd(thisRun) }
        }.apply { start() }
    }

    fun pause() {
        if (!isPlaying) return
        stopWriter()
        startFrame = min(startFrame + track.playbackHeadPosition - headBase, numFrames)
        track.flush()
        isPlaying = false
    }

    fun stop() {
        pause()
        startFrame = 0
    }

    fun release() {
        stop()
        mainHandler.removeCallbacksAndMessages(null)
        track.release()
    }

    fun seekTo(msec: Int) {
        val wasPlaying = isPlaying
        pause()
        startFrame = (msec.toLong() * sampleRate / 1000).toInt().coerceIn(0, numFrames)
        if (wasPlaying) start(false)
    }

    private fun framePosition(): Int =
        if (isPlaying) min(startFrame + track.playbackHeadPosition - headBase, numFrames) else startFrame

    /**
     * The writer finishes its chunk (a blocking write drains while the track plays) before the
     * track is paused.
     */
    private fun stopWriter() {
        keepWriting = false
        writer?.join()
        writer = null
        track.pause()
    }

    private fun onPlayedToEnd(endedRun: Int) {
        if (!isPlaying || endedRun != run) return
        stopWriter()
        track.flush()
        startFrame = numFrames
        isPlaying = false
        listener?.onCompletion()
    }
}
