/*
 * Keeps decoded or recorded audio as one ShortArray of interleaved 16-bit samples and writes a
 * time range of it back out as AAC. create pulls an audio track through MediaExtractor into a
 * MediaCodec decoder, and record reads the microphone in fixed chunks. Both gather samples in a
 * PcmBuffer and hand its trimmed array to the private constructor. WriteFile feeds a slice of that
 * array to a MediaCodec encoder and a MediaMuxer. The listener can end decoding or recording
 * early, and the partial audio is kept.
 */
package tele2.goodok.ru.data.entity.soundfile

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import java.io.File
import java.io.IOException
import java.nio.ByteOrder
import java.nio.ShortBuffer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 16-bit PCM audio held in memory, interleaved by channel: decoded from a file (create) or
 * recorded from the microphone (record). numSamples counts samples per channel.
 */
class SoundFile private constructor(
    val sampleRate: Int,
    val channels: Int,
    samples: ShortArray,
    val fileSizeBytes: Int
) {

    /**
     * Returning false stops the decoding or recording. While decoding the first value is the
     * fraction read, while recording the seconds recorded; amp is the last chunk's peak, 0 to 1.
     */
    fun interface ProgressListener {
        fun reportProgress(fractionComplete: Double, amp: Double): Boolean
    }

    /**
     * Only this class replaces the array, through clear(); other code in the module can read it.
     */
    internal var samples: ShortArray = samples
        private set

    /**
     * Counts frames: 88200 shorts in stereo give 44100, one second at 44100 Hz.
     */
    val numSamples: Int
        get() = samples.size / channels

    /**
     * Drops the samples; numSamples is 0 afterwards.
     */
    fun clear() {
        // A WriteFile call afterwards clamps both ends to 0 and queues end of stream at once.
        samples = ShortArray(0)
    }

    /**
     * Encodes the part from startTime to endTime (seconds) as AAC into an MPEG-4 (m4a) file.
     */
    @Suppress("FunctionName")
    @Throws(IOException::class)
    fun WriteFile(outputFile: File, startTime: Float, endTime: Float) {
        // Read once, so the whole encode copies from one array even if clear() swaps it meanwhile.
        val samples = samples
        // Times become frame indices clamped to the audio: at 44100 Hz a start of 1.5 s gives
        // frame 66150, and an end past the audio or before the start is pulled back to numSamples
        // or to the start.
        val startFrame = (startTime * sampleRate).toInt().coerceIn(0, numSamples)
        val endFrame = (endTime * sampleRate).toInt().coerceIn(startFrame, numSamples)

        val format = MediaFormat.createAudioFormat(AAC_MIME, sampleRate, channels).apply {
            setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            // The bit rate grows with the channel count, so stereo asks for 128000 bit/s.
            setInteger(MediaFormat.KEY_BIT_RATE, AAC_BIT_RATE_PER_CHANNEL * channels)
        }
        val codec = MediaCodec.createEncoderByType(AAC_MIME)
        val muxer = MediaMuxer(outputFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // Stays -1 until the encoder reports its output format, which is when the track is added
        // and the muxer started.
        var muxerTrack = -1
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var frame = startFrame
            var inputDone = false
            var outputDone = false
            while (!outputDone) {
                if (!inputDone) {
                    val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (inIndex >= 0) {
                        val input = codec.getInputBuffer(inIndex)!!
                        input.clear()
                        // Fills each input buffer with whole frames: capacity is in bytes, at 2
                        // per sample, so an 8192-byte buffer holds 2048 stereo frames, or fewer
                        // near endFrame.
                        val frames = min(input.capacity() / (2 * channels), endFrame - frame)
                        // Timestamps start at 0 for startFrame: 44100 frames in at 44100 Hz give
                        // 1000000 us.
                        val timeUs = (frame - startFrame) * 1_000_000L / sampleRate
                        // Once all frames are sent, an empty buffer with the end-of-stream flag
                        // tells the encoder to flush.
                        if (frames <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            input.order(ByteOrder.nativeOrder()).asShortBuffer()
                                .put(samples, frame * channels, frames * channels)
                            codec.queueInputBuffer(inIndex, 0, frames * channels * 2, timeUs, 0)
                            frame += frames
                        }
                    }
                }
                // Output is polled on every pass of the loop, including passes where no input
                // buffer was free.
                val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerTrack = muxer.addTrack(codec.outputFormat)
                    muxer.start()
                } else if (outIndex >= 0) {
                    val output = codec.getOutputBuffer(outIndex)!!
                    // The codec config (AAC header) is already in the format given to the muxer.
                    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && info.size > 0 && muxerTrack >= 0) {
                        output.position(info.offset)
                        output.limit(info.offset + info.size)
                        muxer.writeSampleData(muxerTrack, output, info)
                    }
                    codec.releaseOutputBuffer(outIndex, false)
                    // The loop ends only after the encoder returns the buffer carrying end of
                    // stream, so all encoded data has reached the muxer.
                    outputDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                }
            }
        } finally {
            codec.stop()
            codec.release()
            // MediaMuxer.stop throws if the muxer was never started, hence the check on the track.
            if (muxerTrack >= 0) muxer.stop()
            muxer.release()
        }
    }

    /**
     * Growing store for decoded or recorded samples.
     */
    private class PcmBuffer {
        /**
         * Starts at 65536 shorts, about 1.5 s of mono at 44100 Hz.
         */
        private var data = ShortArray(64 * 1024)
        var size = 0
            private set

        fun append(source: ShortBuffer) {
            val count = source.remaining()
            ensure(count)
            source.get(data, size, count)
            size += count
        }

        fun append(source: ShortArray, count: Int) {
            ensure(count)
            System.arraycopy(source, 0, data, size, count)
            size += count
        }

        private fun ensure(count: Int) {
            if (size + count > data.size) {
                // Doubles the capacity or grows to the exact need, whichever is larger: a buffer
                // full at 65536 that gets 1000 more grows to 131072.
                data = data.copyOf(max(data.size * 2, size + count))
            }
        }

        /**
         * Returns a copy cut to the filled length, so the stored array has no unused tail.
         */
        fun toArray(): ShortArray = data.copyOf(size)
    }

    companion object {
        private const val AAC_MIME = "audio/mp4a-latm"
        private const val AAC_BIT_RATE_PER_CHANNEL = 64000
        /**
         * Each dequeue waits up to 10 ms before returning no buffer.
         */
        private const val TIMEOUT_US = 10_000L
        private const val RECORD_SAMPLE_RATE = 44100

        /**
         * Decodes the audio file at [path] (m4a, mp3, wav ...) to PCM with MediaExtractor and
         * MediaCodec.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun create(path: String, listener: ProgressListener?): SoundFile {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                // Picks the first track whose MIME type starts with "audio/", skipping video or
                // other tracks.
                val track = (0 until extractor.trackCount).firstOrNull {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                } ?: throw IOException("No audio track in $path")
                extractor.selectTrack(track)
                val format = extractor.getTrackFormat(track)
                var sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                // Without a known duration, progress is reported as 0.
                val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else 0L

                val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                val pcm = PcmBuffer()
                try {
                    codec.configure(format, null, null, 0)
                    codec.start()
                    val info = MediaCodec.BufferInfo()
                    var inputDone = false
                    var outputDone = false
                    while (!outputDone) {
                        if (!inputDone) {
                            val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                            if (inIndex >= 0) {
                                val fraction = if (durationUs > 0) extractor.sampleTime.toDouble() / durationUs else 0.0
                                // The listener is asked before each read, and a false answer is
                                // handled like the end of the file, so the decoder flushes what it
                                // already has and the partial audio is returned.
                                val size = if (listener?.reportProgress(fraction, 0.0) == false) -1
                                else extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                                if (size < 0) {
                                    codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    inputDone = true
                                } else {
                                    // sampleTime is read before advance(), so the timestamp
                                    // belongs to the sample just queued.
                                    codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                    extractor.advance()
                                }
                            }
                        }
                        val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                        if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // The decoder's output rate and channel count replace the container's
                            // values, since the stored samples are laid out by them.
                            sampleRate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                            channels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        } else if (outIndex >= 0) {
                            val output = codec.getOutputBuffer(outIndex)!!
                            output.position(info.offset)
                            output.limit(info.offset + info.size)
                            // info.offset and info.size bound the view, so only the decoded bytes
                            // of this buffer are appended.
                            pcm.append(output.order(ByteOrder.nativeOrder()).asShortBuffer())
                            codec.releaseOutputBuffer(outIndex, false)
                            outputDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        }
                    }
                } finally {
                    codec.stop()
                    codec.release()
                }
                // fileSizeBytes is the size of the source file on disk, not of the PCM.
                return SoundFile(sampleRate, channels, pcm.toArray(), File(path).length().toInt())
            } finally {
                extractor.release()
            }
        }

        /**
         * Records mono 16-bit audio at 44100 Hz from the microphone on the calling thread until
         * the listener returns false.
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        @Throws(IOException::class)
        fun record(listener: ProgressListener): SoundFile {
            // getMinBufferSize is in bytes, and the recorder gets at least 8820 bytes, which is
            // two 2205-sample chunks.
            val minBuffer = AudioRecord.getMinBufferSize(RECORD_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            // Chunks of 50 ms, so the listener is asked often enough to stop in time.
            val chunk = ShortArray(RECORD_SAMPLE_RATE / 20)
            val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, max(minBuffer, chunk.size * 4))
            // A recorder that failed to initialise is released and reported as an IOException.
            if (recorder.state != AudioRecord.STATE_INITIALIZED) {
                recorder.release()
                throw IOException("Microphone not available")
            }
            val pcm = PcmBuffer()
            try {
                recorder.startRecording()
                do {
                    val read = recorder.read(chunk, 0, chunk.size)
                    // Negative read results are AudioRecord error codes and end the recording with
                    // an exception, while the finally block still releases the recorder.
                    if (read < 0) throw IOException("Microphone read failed: $read")
                    // After 20 full chunks the buffer holds 44100 samples, which is reported below
                    // as 1.0 second.
                    pcm.append(chunk, read)
                    var peak = 0
                    // Takes the chunk's largest absolute value; dividing by 32768 maps it to 0 to
                    // 1, so a full-scale -32768 gives 1.0.
                    for (i in 0 until read) peak = max(peak, abs(chunk[i].toInt()))
                } while (listener.reportProgress(pcm.size.toDouble() / RECORD_SAMPLE_RATE, peak / 32768.0))
            } finally {
                // stop() runs only if recording actually began, so a failed startRecording does
                // not raise a second error here.
                if (recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING) recorder.stop()
                recorder.release()
            }
            // There is one channel, so the PCM size in bytes is two per sample.
            return SoundFile(RECORD_SAMPLE_RATE, 1, pcm.toArray(), pcm.size * 2)
        }
    }
}
