package com.ralrarix.assistant.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records 44100 Hz mono 16-bit PCM from the microphone into the given file as raw samples with no
 * header. The work runs on a background thread.
 */
public final class AudioRecorder implements Recorder  {
    public static int encoding = AudioFormat.ENCODING_PCM_16BIT;

    private int bufferSize;
    int volume;
    volatile AudioRecord recorder;
    volatile boolean stopped;
    BufferedOutputStream output;
    /**
     * A single thread runs one recording loop at a time. Another start queues behind a running
     * loop until that loop ends.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void start(final String path) {
        // Uses the platform minimum buffer for this format. Each read asks for that many bytes.
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, encoding);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        recorder.startRecording();
        // Resetting the flag lets a later start loop again. stop only sets the flag, and the
        // worker sees it at its next read. Each worker reads and releases only its own recorder,
        // and ends once a later start has replaced it.
        stopped = false;
        final AudioRecord rec = recorder;

        final int size = bufferSize;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];

                try {
                    output = new BufferedOutputStream(new FileOutputStream(path));
                } catch (FileNotFoundException e) {
                    rec.stop();
                    rec.release();
                    return;
                }

                while (!stopped && rec == recorder) {
                    int bufferReadResult = rec.read(buffer, 0, buffer.length);

                    // The loop ends on an error code (only the bytes read are written), on a write
                    // failure, or once stopped is set or a later start has replaced the recorder.
                    if (bufferReadResult < 0) {
                        break;
                    }

                    long energy = 0;

                    for (int i = 0; i < buffer.length; i++) {
                        // Each byte is squared on its own, so bytes 3 and -4 add 9 + 16 = 25. A
                        // mean of 100 gives a volume of 10 * log10(100) = 20.
                        energy += buffer[i] * buffer[i];
                    }

                    // Volume in decibels from the mean energy of the samples read
                    volume = (int) (10 * Math.log10(energy / ((double) bufferReadResult)));

                    try {
                        output.write(buffer, 0, bufferReadResult);
                    } catch (IOException e) {
                        break;
                    }
                }

                // Closing the file and releasing the recorder happen on the worker thread once the
                // loop ends. Exceptions here are ignored.
                try {
                    if (output != null) {
                        output.close();
                    }

                    rec.stop();
                    rec.release();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public int getVolume() {
        return volume;
    }
}
