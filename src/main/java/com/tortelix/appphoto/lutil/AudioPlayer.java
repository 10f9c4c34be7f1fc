/*
 * Wraps a single MediaPlayer that plays one audio file at a time and reports playback to an
 * AudioPlayListener. prepare releases any previous player and synchronously prepares the given
 * path, and start must follow it. After start, progressTask reposts itself on the handler every
 * progressInterval milliseconds with the current position. Pause, stop or completion removes it.
 */
package com.tortelix.appphoto.lutil;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {
    private MediaPlayer player;
    /**
     * Bound to the looper of the constructing thread, which must have one; progress callbacks run
     * on it.
     */
    private final Handler handler = new Handler();
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };
    /**
     * Milliseconds between progress reports; positions are in milliseconds, as getCurrentPosition
     * returns them.
     */
    private int progressInterval = 1000;
    private String audioPath;

    /**
     * Self-rescheduling loop that ends by itself once player has been set to null.
     */
    private void reportProgress(){
        if(player != null){
            if(listener != null){
                listener.onProgress(player.getCurrentPosition());
            }
            handler.postDelayed(progressTask, progressInterval);
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (player == null) {
            return;
        }
        try {
            player.pause();
            handler.removeCallbacks(progressTask);
            if(listener != null){
                listener.onPause();
            }
        } catch (Exception e) {
        }
    }

    public MediaPlayer prepare(String audioPath){
        this.audioPath = audioPath;
        if (player != null) {
            // Releasing the old player first keeps one native player per AudioPlayer.
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setOnCompletionListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.reset();
            player.setDataSource(this.audioPath);
            player.prepare();
        } catch (Exception e) {
        }
        // Returned whether or not setDataSource and prepare succeeded, since their exceptions are
        // caught above.
        return player;

    }

    /**
     * 开始播放音频
     */
    public void start() {
        try {
            // Calling start before prepare leaves player null; the resulting exception is caught
            // and printed.
            player.start();
            reportProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放音频
     */
    public void stop() {
        if (player == null) {
            return;
        }
        try {
            // stop, reset and release free the native player, and nulling it makes a second stop
            // return early.
            player.stop();
            player.reset();
            player.release();
            player = null;
            if(listener != null){
                listener.onStop();
            }
            handler.removeCallbacks(progressTask);
        } catch (RuntimeException e) {
            // If stop throws, the player is still reset and released, but onStop is not delivered;
            // progressTask then ends on its own when it sees player null.
            player.reset();
            player.release();
            player = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion removes the progress task but keeps the player, so start can replay the same
        // file.
        handler.removeCallbacks(progressTask);
        if(listener != null){
            listener.onComplete();
        }
    }

    public interface AudioPlayListener {
        // 播放结束回调
        void onComplete();
        // 播放进度回调
        void onProgress(int pos);
        /**
         * 暂停播放
         */
        void onPause();
        /**
         * 停止播放
         */
        void onStop();
    }

    private AudioPlayListener listener;
    /**
     * 设置监听
     */
    public void setOnAudioPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }





}
