/*
 * Stand-in for the microphone library com.czt.mp3recorder, which no registry here serves: the
 * calls this app makes. It reads 16-bit PCM from AudioRecord on a thread and writes it to the file
 * as it comes, with no MP3 encoding; getVolume is the level of the last samples read.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
    private static final int SAMPLE_RATE = 44100;
    private final File file;
    private volatile boolean recording;
    private volatile int volume;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        final int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        final OutputStream out = new FileOutputStream(file);
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(() -> {
            short[] samples = new short[size / 2];
            byte[] bytes = new byte[size];
            try {
                while (recording) {
                    int read = audioRecord.read(samples, 0, samples.length);
                    long sum = 0;
                    for (int i = 0; i < read; i++) {
                        sum += samples[i] * samples[i];
                        bytes[2 * i] = (byte) samples[i];
                        bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    }
                    if (read > 0) {
                        volume = (int) Math.sqrt(sum / read);
                        out.write(bytes, 0, 2 * read);
                    }
                }
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioRecord.stop();
            audioRecord.release();
        });
        thread.start();
    }

    public int getVolume() {
        return volume;
    }

    public void stop() {
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
