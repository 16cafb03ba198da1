package tele2.goodok.ru.ui.fragment.wave

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.slider.RangeSlider
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import tele2.goodok.ru.R
import tele2.goodok.ru.data.entity.soundfile.SoundFile
import tele2.goodok.ru.player.SamplePlayer

/**
 * Shows the waveform of a SoundFile with a range slider for the part to upload (startTime to
 * endTime, in seconds; the first 40 s at first) and plays that part. play() toggles playback;
 * reaching the end of the part or of the file reports to the completion callback.
 */
class WaveFragment : Fragment() {

    /**
     * Told on every playback tick and when playback stops.
     */
    interface OnPlayingProgress {
        fun onPlayerProgressChanged()
    }

    var completionCallback: SamplePlayer.OnCompletionListener? = null
    var playerProgress: OnPlayingProgress? = null

    // Not parcelable: a fragment restored by the system has none and stays empty until replaced.
    private var soundFile: SoundFile? = null
    private var player: SamplePlayer? = null
    private var rangeSlider: RangeSlider? = null
    private var positionBar: ProgressBar? = null

    private val handler = Handler(Looper.getMainLooper())
    private val progressTick = Runnable { onProgressTick() }
    private val playedToEnd = object : SamplePlayer.OnCompletionListener {
        override fun onCompletion() {
            handler.removeCallbacks(progressTick)
            positionBar?.progress = 0
            completionCallback?.onCompletion()
        }
    }

    val startTime: Double
        get() = rangeSlider?.values?.get(0)?.toDouble() ?: 0.0

    val endTime: Double
        get() = rangeSlider?.values?.get(1)?.toDouble() ?: 0.0

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_wave, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val soundFile = soundFile ?: return
        val seconds = soundFile.numSamples.toFloat() / soundFile.sampleRate

        view.findViewById<ImageView>(R.id.wave_image).setImageBitmap(drawWave(soundFile))
        positionBar = view.findViewById<ProgressBar>(R.id.play_position).apply { max = (seconds * 1000).toInt() }
        rangeSlider = view.findViewById<RangeSlider>(R.id.range).apply {
            valueTo = seconds
            setValues(0f, min(seconds, MAX_PART_SECONDS))
            setLabelFormatter { value -> String.format(Locale.getDefault(), "%d:%02d", value.toInt() / 60, value.toInt() % 60) }
        }
    }

    /**
     * Pauses when playing; otherwise plays from the current position, or from the start of the
     * part when the position lies outside it.
     */
    fun play() {
        val soundFile = soundFile ?: return
        val player = player ?: SamplePlayer(soundFile).also {
            it.setOnCompletionListener(playedToEnd)
            player = it
        }
        if (player.isPlaying) {
            player.pause()
            handler.removeCallbacks(progressTick)
        } else {
            val startMs = (startTime * 1000).toInt()
            if (player.currentPosition < startMs || player.currentPosition >= (endTime * 1000).toInt()) {
                player.seekTo(startMs)
            }
            player.start(false)
            handler.post(progressTick)
        }
    }

    private fun onProgressTick() {
        val player = player ?: return
        positionBar?.progress = player.currentPosition
        if (player.isPlaying && player.currentPosition >= (endTime * 1000).toInt()) {
            player.pause()
            completionCallback?.onCompletion()
        } else if (player.isPlaying) {
            handler.postDelayed(progressTick, TICK_MS)
        }
        playerProgress?.onPlayerProgressChanged()
    }

    /**
     * One vertical line per column for the loudest sample (first channel) in that column's span.
     */
    private fun drawWave(soundFile: SoundFile): Bitmap {
        val bitmap = Bitmap.createBitmap(WAVE_WIDTH, WAVE_HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply { color = ContextCompat.getColor(requireContext(), R.color.blue) }
        val samples = soundFile.samples
        val channels = soundFile.channels
        val frames = soundFile.numSamples
        val middle = WAVE_HEIGHT / 2f
        for (x in 0 until WAVE_WIDTH) {
            val from = (x.toLong() * frames / WAVE_WIDTH).toInt()
            val to = min(frames, max(from + 1, ((x + 1).toLong() * frames / WAVE_WIDTH).toInt()))
            var peak = 0
            for (frame in from until to) {
                peak = max(peak, abs(samples[frame * channels].toInt()))
            }
            val half = max(1f, peak * middle / 32768f)
            canvas.drawLine(x.toFloat(), middle - half, x.toFloat(), middle + half, paint)
        }
        return bitmap
    }

    override fun onDestroyView() {
        handler.removeCallbacks(progressTick)
        player?.release()
        player = null
        rangeSlider = null
        positionBar = null
        super.onDestroyView()
    }

    companion object {
        private const val MAX_PART_SECONDS = 40f
        private const val TICK_MS = 100L
        private const val WAVE_WIDTH = 600
        private const val WAVE_HEIGHT = 160

        @JvmStatic
        fun newInstance(soundFile: SoundFile): WaveFragment = WaveFragment().apply { this.soundFile = soundFile }
    }
}
