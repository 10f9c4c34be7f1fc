/*
 * Downloads an APK from a caller-supplied URL on a background thread, shows its progress in an
 * ongoing notification and opens the system installer when the stream ends. A client binds to get
 * the VersionBinder, may set a ProgressListener, then calls startDownload. That call spawns a
 * thread which resets state and starts a second thread running downloadTask. The download thread
 * only posts messages to the main-thread handler (what 0 = finished, 1 = progress, 2 = failure).
 * The handler updates or cancels notification 0, installs the file and stops the service.
 */
package com.tortelix.appphoto.lservice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.tortelix.appphoto.R;
import com.tortelix.appphoto.lapplication.MyApplication;
import com.tortelix.appphoto.lutil.DownloadCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class VersionService extends Service {
    /**
     * Evaluated once when the class loads; the download task and installApk both use this same
     * Image/ subfolder.
     */
    private static final String imageDir = MyApplication.getInstance().getExternalFilesDir(null) + "/Image/";// 图片地址
    /**
     * Fixed target path: every download overwrites the same file, and installApk looks for it only
     * here.
     */
    private static final String apkPath = imageDir + "mingsafe.apk";//本地下载保存路径
    private String downloadUrl;//下载链接地址
    private int progress;//下载进度
    /**
     * Thread running downloadTask; the binder's startDownload checks isAlive on it so that a
     * second download does not start while one runs.
     */
    private Thread downloadThread;//下载线程
    /**
     * Set true when read returns end of stream; the loop checks it after each write to leave.
     */
    private boolean downloadFinished;//下载是否完成
    private Context context=this;
    private VersionBinder binder;

    /**
     * Receives onProgress on the download thread and onStatus "finish" or "fail" on the main
     * thread.
     */
    private DownloadCallbacks.ProgressListener progressListener;  //用户监听的进度，
    /**
     * Built in showNotification and mutated by handler case 1, so it must exist before any
     * progress message arrives.
     */
    Notification notification;
    private NotificationManager notificationManager;
    /**
     * Last percentage pushed out; an update is sent only when progress rises by at least one whole
     * point, so there are at most about 100 updates per download.
     */
    private int lastProgress = 0;  //通知栏上显示的进度

    public class VersionBinder extends Binder {
        /**
         * 设置对外回调接口
         */
        public void setProgressListener(DownloadCallbacks.ProgressListener pl){
            progressListener=pl;
        }

        /**
         * The URL is stored before the check, so a call made while a download is alive changes
         * downloadUrl but starts nothing.
         */
        public void startDownload(String url){
            downloadUrl = url;
            //若未下载或下载完成，则可点击下载
            if(downloadThread == null || !downloadThread.isAlive()){
                progress = 0;
                // The notification is built here on the caller's thread before the worker starts,
                // so handler case 1 always finds it.
                showNotification();  //  显示下载状态栏
                new Thread(){
                    public void run(){
                        restartDownload();
                    }
                }.start();
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the service; all notification and install work runs on that thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://下载完成
                    // Case 0 removes the progress notification, opens the installer, then stops
                    // the service; installApk returns quietly if the file is missing.
                    notificationManager.cancel(0);
                    installApk();
                    stopSelf();
                    break;
                case 1:
                    // Clears the vibrate and sound defaults set in showNotification so that each
                    // progress refresh is silent.
                    notification.defaults = 0;
                    // 100% is never drawn; the completion message cancels the notification
                    // instead.
                    if(msg.arg1 < 100){
                        notification.contentView.setTextViewText(R.id.notification_title, getResources().getString(R.string.loading));
                        notification.contentView.setTextViewText(R.id.notification_percent, msg.arg1+"% ");
                        notification.contentView.setProgressBar(R.id.notification_progress, 100, msg.arg1, false);
                        notificationManager.notify(0, notification);
                    }
                    break;
                case 2://下载失败
                    // Failure is reported only to the listener, as status "fail", and no retry is
                    // attempted.
                    notificationManager.cancel(0);
                    if(progressListener != null){
                        progressListener.onStatus("fail");
                    }
                    stopSelf();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the single binder created in onCreate, so every bound client shares one
        // progressListener.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder=new VersionBinder();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 开始下载
     */
    private void startDownload(){
        // Reassigned on each accepted request, while the Runnable is always the same downloadTask
        // instance.
        downloadThread = new Thread(downloadTask);
        downloadThread.start();//开始线程
    }
    //安装apk
    private void installApk(){
        File dir = new File(imageDir);
        //判断目录是否存在
        if(!dir.exists()){
            //不存在，创建
            dir.mkdir();
        }
        //下载后的文件名
        File file = new File(apkPath);
        //判断文件是否存在
        if(!file.exists()){
            // Nothing to install: the listener gets no callback in this case.
            return;
        }
        //调用系统安装界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the activity is started from a Service context, which has no task of
        // its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);

        if(progressListener != null){
            // "finish" is reported once the installer screen is launched, not once the package is
            // actually installed.
            progressListener.onStatus("finish");
        }
    }

    /**
     * 显示下载进度
     */
    private void showNotification(){
        String name = getResources().getString(R.string.loading);
        long when = System.currentTimeMillis();

        // Built with the legacy constructor and a custom RemoteViews layout whose title, percent
        // and progress views handler case 1 fills in.
        notification = new Notification(R.mipmap.ic_launcher, name, when);
        //常驻通知栏
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        //默认振动
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        //发出默认声音
        notification.defaults |= Notification.DEFAULT_SOUND;

        RemoteViews contentView=new RemoteViews(getPackageName(),R.layout.notification_item);

        notification.contentView=contentView;
        //下载显示的目的界面
        Intent notificationIntent = new Intent(this, this.getClass());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //加载到通知栏
        notification.contentIntent=contentIntent;
        // Id 0 is the same id that the handler later updates and cancels.
        notificationManager.notify(0, notification);
    }

    private void restartDownload(){
        // Resetting lastProgress lets the first 1% of a new download be reported again, and
        // clearing downloadFinished keeps the loop running.
        lastProgress = 0;
        downloadFinished = false;
        startDownload();
    }

    /**
     * Streams the response body into apkPath in 1 KB chunks and derives a percentage from the
     * Content-Length header; any MalformedURLException or IOException becomes handler message 2.
     */
    private Runnable downloadTask=new Runnable(){
        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                //打开链接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                //连接
                conn.connect();
                //获取文件大小
                int contentLength = conn.getContentLength();
                //获取下载文件的流
                InputStream is = conn.getInputStream();

                File dir = new File(imageDir);
                //判断文件是否存在
                if (!dir.exists()) {
                    //不存在，创建
                    dir.mkdirs();
                }
                //下载后的文件名
                File file = new File(apkPath);
                //建立文件输出流
                FileOutputStream fos = new FileOutputStream(file);
                byte[] b = new byte[1024];
                int len = -1;
                int count = 0;
                while(true){
                    len = is.read(b);
                    count += len;
                    // Example: count 512000 of contentLength 2048000 gives 0.25 * 100 = 25. With
                    // no Content-Length, getContentLength returns -1, the value is negative and
                    // the threshold below never fires.
                    progress = (int)((float)count / contentLength * 100);  //下载进度
                    // 通知栏上的进度条
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;

                    // Only a gain of at least one whole percent sends a handler message and a
                    // listener callback; the listener runs here on the download thread, not the
                    // main thread.
                    if(progress >= lastProgress+1){
                        handler.sendMessage(msg);
                        lastProgress = progress;
                        if(progressListener != null){  //下载进度暴露给调用者
                            progressListener.onProgress(progress);
                        }
                    }
                    // At end of stream, message 0 makes the main thread cancel the notification
                    // and start installation.
                    if(len <= 0){
                        handler.sendEmptyMessage(0);
                        downloadFinished = true;
                        break;
                    }
                    fos.write(b, 0, len);
                    if(downloadFinished){
                        break;
                    }
                }
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(2);
            }
        }

    };
}
