/*
 * Records 16-bit mono microphone PCM. start opens the microphone, output and encoder.
 * startRecording launches run on its own thread, which encodes each read until a stop code ends
 * the loop. run then reports the path, the stop code and the duration in milliseconds to the
 * callback, while release frees the microphone.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone (16-bit mono PCM) on its own thread, through the encoder into the
 * output. The stop code set to end it comes back in the RecordResult (2: cancelled, the file is
 * deleted).
 */
public class AudioRecorder implements Runnable {
    public AmrEncoder encoder;
    public FileOutputTarget output;
    public TaskCallback callback;
    public int sampleRate = 8000;
    public AudioRecord audioRecord;
    public Thread thread;
    public volatile boolean recording;
    public volatile int stopCode;
    public long bytesRead;

    public void setEncoder(AmrEncoder encoder) {
        this.encoder = encoder;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setOutput(FileOutputTarget output) {
        this.output = output;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /** Opens the microphone, the file and the encoder. */
    @SuppressLint("MissingPermission")
    public void start() throws AudioException {
        // The buffer is at least 1600 bytes even when the platform minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1600);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            release();
            throw new AudioException(-7, "AudioRecord not initialized");
        }
        output.open();
        try {
            // If the encoder fails, the already opened output and the microphone are closed before
            // the error is rethrown.
            encoder.start(sampleRate, output);
        } catch (AudioException e) {
            output.close();
            release();
            throw e;
        }
    }

    /**
     * Needs a successful start first; on failure it also releases the encoder, output and
     * microphone.
     */
    public void startRecording() throws AudioException {
        audioRecord.startRecording();
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            encoder.release();
            output.close();
            release();
            throw new AudioException(-7, "AudioRecord not recording");
        }
        recording = true;
        thread = new Thread(this, "audio-record");
        thread.start();
        callback.onStart();
    }

    public void stop() throws AudioException {
        setStopCode(0);
    }

    /**
     * Throws -8 when recording has already stopped; clearing the volatile flag ends run's loop
     * after its current read.
     */
    public void setStopCode(int code) throws AudioException {
        if (!recording) {
            throw new AudioException(-8, "not recording");
        }
        stopCode = code;
        recording = false;
    }

    /** Waits for the recording thread to end, then frees the microphone. */
    public void release() {
        recording = false;
        // Skipping the join on the recording thread itself avoids waiting on its own end.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void run() {
        // 20 ms of 16-bit samples: at 8000 Hz that is 8000 / 50 * 2 = 320 bytes.
        byte[] buffer = new byte[sampleRate / 50 * 2];
        try {
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new AudioException(-7, "AudioRecord read: " + read);
                }
                bytesRead += read;
                encoder.encode(buffer, read);
            }
            encoder.finish();
            output.close();
            audioRecord.stop();
            if (stopCode == 2) {
                new File(output.getPath()).delete();
            }
            // Bytes are halved to samples, and samples times 1000 over the rate give milliseconds:
            // 16000 bytes at 8000 Hz is 1000 ms.
            callback.onComplete(new RecordResult(stopCode, output.getPath(), bytesRead * 500 / sampleRate));
        } catch (AudioException e) {
            encoder.release();
            output.close();
            callback.onError(e);
        }
    }
}
