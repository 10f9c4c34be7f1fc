/*
 * Tests AudioRecorder and AudioPlayer with Robolectric's audio shadows. The recording test feeds a
 * synthetic tone in real time while idling the main looper, so the amplitude and finish callbacks
 * are delivered. It then checks the saved file and the reported duration, and a cancelled second
 * recording must leave no file behind. The player test stands in a 3000 ms fake for the media file
 * and checks the exact order of progress, pause, complete and stop callbacks.
 */
package com.tortelix.appphoto.lutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortelix.appphoto.lapplication.ActivityMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Advances the main looper's fake clock and runs whatever became due; no real time passes.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void recordsATone() throws Exception {
        // the microphone hears a 440 Hz tone, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // The 10 ms sleep on every read keeps reading close to real time, so the
                    // elapsed time keeps growing. An interrupt returns 0 samples.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < sizeInShorts; i++) {
                    // The wave has amplitude 8000 out of 32767 at 440 Hz for a 44100 Hz rate. Its
                    // phase restarts at i = 0 in every buffer.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
                }
                return sizeInShorts;
            }
        });
        List<Double> levels = new ArrayList<>();
        List<String> files = new ArrayList<>();
        List<Integer> times = new ArrayList<>();
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.setOnAudioStatusUpdateListener(new AudioRecorder.AudioStatusListener() {
            @Override
            public void onAmplitude(double dbValue, int second) {
                levels.add(dbValue);
            }

            @Override
            public void onRecordFinished(String filePath, int second) {
                files.add(filePath);
                times.add(second);
            }
        });
        recorder.startRecording();
        // The real sleep lets the recording thread read samples; idleFor then runs the callbacks
        // posted to the main looper.
        Thread.sleep(200);
        idleFor(500);
        long elapsed = recorder.stopRecording();

        assertFalse(levels.isEmpty());
        assertTrue(levels.stream().allMatch(db -> db > 0));
        File record = new File(files.get(0));
        assertEquals(new File(ActivityMap.RECORD_DIR), record.getParentFile());
        assertTrue(record.getName().matches("record_\\d+\\.mp3"));
        assertTrue(record.length() > 0);
        // stopRecording returns at least the 200 ms slept. The same number reaches
        // onRecordFinished as its second argument.
        assertTrue(elapsed >= 200);
        assertEquals(elapsed, (long) times.get(0));

        recorder.startRecording();
        Thread.sleep(50);
        recorder.cancelRecording();
        // The cancelled recording's file is removed, so the record directory holds only the first
        // file.
        assertArrayEquals(new File[] {record}, record.getParentFile().listFiles());
    }

    @Test
    public void playsPausesCompletesAndStops() {
        String song = "/sdcard/Music/song.mp3";
        // MediaInfo(3000, 0) gives the fake song a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<String> events = new ArrayList<>();
        AudioPlayer player = new AudioPlayer();
        player.setOnAudioPlayListener(new AudioPlayer.AudioPlayListener() {
            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onProgress(int pos) {
                events.add("progress " + pos);
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }
        });
        player.prepare(song);
        player.start();
        idleFor(1000);
        player.pause();
        idleFor(1000);
        player.start();
        idleFor(2500);
        player.stop();
        // Progress fires every 1000 ms of looper time: 0 and 1000 in the first second, nothing
        // while paused, then 1000 and 2000 after resuming. Completion comes once the remaining
        // 2000 ms of the 3000 ms song have passed within the 2500 ms idle.
        assertEquals(List.of("progress 0", "progress 1000", "pause", "progress 1000", "progress 2000", "complete", "stop"), events);
    }
}
