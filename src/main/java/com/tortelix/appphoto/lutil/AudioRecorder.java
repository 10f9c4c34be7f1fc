/*
 * Records audio to timestamped MP3 files through an MP3Recorder held by a lazily created
 * singleton, and reports loudness and the finished file to one AudioStatusListener. startRecording
 * creates the recorder if none exists, starts it, stamps startTime and begins pollTask. pollTask
 * reposts itself every pollInterval milliseconds while recorder is non-null. Each session must end
 * with stopRecording or cancelRecording: both null the recorder and stop polling. Stop delivers
 * the path and duration, and cancel deletes the file.
 */
package com.tortelix.appphoto.lutil;

import android.os.Handler;

import com.czt.mp3recorder.MP3Recorder;

import com.tortelix.appphoto.lapplication.ActivityMap;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
	
	private static AudioRecorder instance;
	
    private MP3Recorder recorder;
    private String filePath;
    private String recordDir;
    private final Handler handler = new Handler();
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            pollAmplitude();
        }
    };
    /**
     * Divides the raw volume before the decibel conversion; 1 means the volume is used directly.
     */
    private int amplitudeDivisor = 1;
    private int pollInterval = 100;
    private long startTime;
    private long endTime;

    private AudioRecorder(){
        // File names are appended to RECORD_DIR directly, so it must end with a path separator.
        this(ActivityMap.RECORD_DIR);
    }
    
    public static AudioRecorder getInstance(){
    	if(instance == null){
    		instance = new AudioRecorder();
    	}
    	return instance;
    }

    private void pollAmplitude(){
        // 更新音量振幅
        if(recorder != null) {
            // Example: a volume of 100 gives ratio 100 and 20 * log10(100) = 40 dB; a ratio of 1
            // or less sends no callback, but polling continues.
            double ratio = (double) recorder.getVolume() / amplitudeDivisor;
            if (ratio > 1) {
                double db = 20 * Math.log10(ratio);// 分贝
                if (listener != null) {
                    long curTime = System.currentTimeMillis();
                    // Elapsed milliseconds since startRecording stamped startTime, cast to int.
                    int millis = (int)(curTime - startTime);
                    listener.onAmplitude(db, millis);//单位毫秒
                }
            }
            handler.postDelayed(pollTask, pollInterval);
        }
    }
    //录音保存目录
    private AudioRecorder(String recordDir) {
        File dir = new File(recordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.recordDir = recordDir;
    }
    //开始录音
    public void startRecording() {
        // A recorder left from an unfinished session is reused together with its file path.
        if(recorder == null){
            // The millisecond timestamp gives each session a distinct name of the form
            // record_<millis>.mp3.
            filePath = recordDir + "record_" + System.currentTimeMillis() + ".mp3";//文件命名
            recorder = new MP3Recorder(new File(filePath));
        }

        try {
            recorder.start();

            // Stamped only after start succeeds, so a failed start leaves the previous startTime.
            startTime = System.currentTimeMillis();
            pollAmplitude();
        } catch (IllegalStateException e) {
            LogUtil.log("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        } catch (IOException e) {
            LogUtil.log("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }
    //取消录音
    public void cancelRecording(){
        if(recorder == null){
            return;
        }
        try {
            recorder.stop();
            recorder = null;
            handler.removeCallbacks(pollTask);
        } catch (RuntimeException e) {
            recorder = null;
        }
        // The partial file is deleted whether or not stop succeeded, and filePath is left empty.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
    }
    //停止录音
    public long stopRecording() {
        // Returns 0 when nothing is recording.
        if(recorder == null){
            return 0;
        }
        endTime = System.currentTimeMillis();
        try {
            recorder.stop();
            recorder = null;
            if (listener != null) {
                // Example: startTime 1000 and endTime 6500 give 5500 ms, both to the listener and
                // as the return value.
                listener.onRecordFinished(filePath, (int) (endTime - startTime));
            }
            filePath = "";
            handler.removeCallbacks(pollTask);
        } catch (RuntimeException e) {
            // On failure the file is deleted and onRecordFinished is not sent, but the elapsed
            // time is still returned; polling stops because recorder is null.
            recorder = null;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            filePath = "";
        }
        return endTime - startTime;
    }

    public interface AudioStatusListener {
        //录音振幅回调
        void onAmplitude(double dbValue, int millis);

        //录音完毕
        void onRecordFinished(String filePath, int millis);
    }


    private AudioStatusListener listener;

    /**
     * 设置监听
     */
    public void setOnAudioStatusUpdateListener(AudioStatusListener listener) {
        this.listener = listener;
    }
}
