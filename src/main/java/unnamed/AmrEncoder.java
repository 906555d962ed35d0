/*
 * Encodes PCM to AMR-NB in three steps: start opens the codec and writes the file header, encode
 * feeds chunks and writes whatever frames are ready, and finish signals end of stream, drains the
 * rest and releases. The codec, the output and the queued-sample count are shared across these
 * calls, so they must come in that order on one encoder.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Encodes 16-bit mono PCM to an AMR-NB file (the "#!AMR\n" header, then the frames) through the
 * platform's AMR-NB encoder (MediaCodec, synchronous).
 */
public class AmrEncoder {
    public static final long TIMEOUT_US = 10000;

    public MediaCodec codec;
    public FileOutputTarget output;
    public int sampleRate;
    /**
     * Counts the 16-bit samples queued so far and gives each buffer's presentation time in
     * microseconds.
     */
    public long samplesQueued;

    public void start(int sampleRate, FileOutputTarget output) throws AudioException {
        this.sampleRate = sampleRate;
        this.output = output;
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, sampleRate, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 12200);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            // Frees a half-built codec before reporting error -10; release copes with a codec that
            // never started.
            release();
            throw new AudioException(-10, e);
        }
        byte[] header = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        try {
            output.write(header, 0, header.length);
        } catch (Exception e) {
            release();
            throw e;
        }
    }

    public void encode(byte[] pcm, int length) throws AudioException {
        int offset = 0;
        while (offset < length) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                // With no free input buffer, writing out finished frames lets the codec free one,
                // and the loop retries at the same offset.
                drain(false);
                continue;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int size = Math.min(input.remaining(), length - offset);
            input.put(pcm, offset, size);
            // Example: at 8000 Hz with 1600 samples already queued the time is 1600 * 1000000 /
            // 8000 = 200000 µs, and a 4096-byte chunk then adds 2048 samples.
            codec.queueInputBuffer(index, 0, size, samplesQueued * 1000000L / sampleRate, 0);
            samplesQueued += size / 2;
            offset += size;
            drain(false);
        }
    }

    /** Ends the stream, writes the last frames and frees the encoder. */
    public void finish() throws AudioException {
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, samplesQueued * 1000000L / sampleRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
        } finally {
            release();
        }
    }

    public void drain(boolean untilEnd) throws AudioException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Without untilEnd it polls once with no wait and returns on the first empty poll. With
        // untilEnd it waits 10 ms per poll and gives up after 100 empty polls (about one second)
        // if no end-of-stream frame comes.
        for (int tries = 0; tries < 100; ) {
            int index = codec.dequeueOutputBuffer(info, untilEnd ? TIMEOUT_US : 0);
            if (index < 0) {
                if (!untilEnd) {
                    return;
                }
                tries++;
                continue;
            }
            // Codec config buffers hold no audio frame, so they are not written to the file.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer frame = codec.getOutputBuffer(index);
                byte[] bytes = new byte[info.size];
                frame.position(info.offset);
                frame.get(bytes);
                output.write(bytes, 0, bytes.length);
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    public void release() {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            ErrorLogger.logError(e);
        }
        // This runs even when stop fails, and the null reset makes any later release call do
        // nothing.
        codec.release();
        codec = null;
    }
}
