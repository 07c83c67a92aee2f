/*
 * Downloads an APK over HTTP GET on a background thread into the Bazirim/download folder of
 * external storage, then reports the result three ways: by notification, by opening the install
 * screen through the given activity, and by a Message to the given handler. run clears old files,
 * then calls downloadWithRetry, which streams the body to disk and calls itself again on failure,
 * and then picks a notification. The handler's message carries what 1 after success and 2 after
 * failure or any exception.
 */
package com.veldadex.mobimarketsim.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.veldadex.mobimarketsim.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader extends Thread {
    private Context context;
    private Notification notification;
    private RemoteViews remoteViews;
    private PendingIntent pendingIntent;
    private NotificationManager notificationManager;
    private Message message;
    private Handler handler;
    private String downloadUrl;
    private String fileName;
    private Activity activity;
    /**
     * Attempts count from 0 and another is made while the count is below this, so one URL gets at
     * most five requests.
     */
    private final int maxRetries = 4;
    private final int timeoutMillis=3000;
    private final String tagName = "DownDemo";
    private final String fileKey = "apkFile";
    /**
     * run sends 1 on success and 2 on failure as the message's what.
     */
    public static final int STATE_IDLE=0;
    public static final int STATE_RUNNING=1;
    public static final int STATE_SUCCESS=1;
    public static final int STATE_FAILED=2;
    public ApkDownloader(Context context, Handler handler, String downloadUrl, String fileName,Activity activity) {
        this.context = context;
        this.handler = handler;
        this.downloadUrl = downloadUrl;
        this.fileName=fileName;
        this.activity=activity;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        message=new Message();
    }

    /**
     * Called from downloadWithRetry on the worker thread after an attempt gets a response.
     */
    private void openApk(String destinationPath){
        Intent i = createInstallIntent(destinationPath);
        activity.startActivity(i);
    }
    /**
     * Deletes plain files and descends into subdirectories but deletes no directory, so folders
     * stay in place with their files gone; a missing path is ignored.
     */
    public void deleteRecursively(File dir) {
        if (!dir.exists())return;
        if (dir.isFile()){
            dir.delete();
        }else if (dir.isDirectory()){
            File[]files=dir.listFiles();
            for (int i=0; i<files.length; i++) {
                this.deleteRecursively(files[i]);
            }
        }
    }

    @Override
    public void run() {
        try {
                Log.e("tag", Environment.getExternalStorageState());
                Message message=new Message();
                message.what=1;
                String documents = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bazirim/download/";
                Log.e("tag","文件路径是:"+documents);
                File dir = new File (documents);
                // An existing folder is emptied of earlier downloads before the new file is
                // written.
                if (!dir.exists()) {
                    dir.mkdirs();
                    Log.e("tag","已创建文件夹");
                } else {
                    // 清除下载目录中的旧文件
                    deleteRecursively(dir);
                }
                File downloadApkFile=new File(dir,fileName);
            System.out.println(downloadApkFile);
                //设置通知
            notification = new Notification(android.R.drawable.stat_sys_download,
                    "正在下载", System.currentTimeMillis());
            notification.flags = Notification.FLAG_ONGOING_EVENT;//正在下载中
            notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动清除

            Intent blankIntent = new Intent();
            pendingIntent = PendingIntent.getActivity
                    (context, 0, blankIntent, 0);
            // Starts the chain at attempt 0; its result picks the notification and the code sent
            // to the handler.
            boolean downloaded = downloadWithRetry(downloadUrl, downloadApkFile, 0);

            if (downloaded) {
                this.message.what=1;
                Notification doneNotification = new Notification(android.R.drawable.stat_sys_download_done, "下载成功",
                        System.currentTimeMillis());
                doneNotification.flags = Notification.FLAG_ONGOING_EVENT;
                doneNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // Tapping the success notice views the file with the package-archive MIME type,
                // the type the system's package installer handles.
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.fromFile(downloadApkFile),"application/vnd.android.package-archive");
                PendingIntent intent = PendingIntent.getActivity(context, 0, installIntent, 0);
                doneNotification.contentIntent = intent;
                // Both outcomes use the same notification id, so each notice replaces the previous
                // one.
                notificationManager.notify(R.drawable.ic_launcher, doneNotification);
            }else {
                this.message.what=2;
                Notification failedNotification = new Notification(android.R.drawable.stat_sys_download_done, "下载失败",
                        System.currentTimeMillis());
                failedNotification.flags = Notification.FLAG_AUTO_CANCEL;
                final Intent emptyIntent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, emptyIntent, 0);

                notificationManager.notify(R.drawable.ic_launcher, failedNotification);
            }
            handler.sendMessage(this.message);
        } catch (Exception e) {
            // Exceptions outside downloadWithRetry, such as in folder or notification setup, are
            // reported as code 2 through the local message.
            Log.e("", "AppFileDownUtils catch Exception:", e);
            message.what=2;
            handler.sendMessage(message);
        }

    }
    /**
     * Returns true only when the server answered HTTP 200 and the whole body reached file. A bad
     * URL, another status or an I/O error fails the attempt, and the method then calls itself with
     * retry plus one. Each attempt that gets a response also tries to open the install screen;
     * errors there are only logged.
     */
    public boolean downloadWithRetry(String downloadUrl, File file, int retry) {
        boolean flag = false;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            if (httpURLConnection == null) {
                return false;
            }
            httpURLConnection.setReadTimeout(timeoutMillis);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            boolean downloaded = false;
            // Any other status leaves downloaded false, which counts as a failed attempt.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.e("tag","开始下载了");
                int bytesRead = 0;
                int downloadSize = 0;
                int totalSize = 0;
                totalSize = httpURLConnection.getContentLength();
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = httpURLConnection.getInputStream();
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int rate = 0;
                    flag = false;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        downloadSize += bytesRead;
                        // Percentage so far, e.g. 512000 of 1024000 bytes gives 50; it is only
                        // printed.
                        rate = (int) ((double) downloadSize * 100 / (double) totalSize);
                        fileOutputStream.write(buffer, 0, bytesRead);
                        System.out.println(rate);
                    }
                    fileOutputStream.flush();
                } finally {
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (inputStream != null) inputStream.close();
                    httpURLConnection.disconnect();
                }
                Log.e("tag","完成下载");
                downloaded = true;
            }
            // 无论响应码如何都会尝试打开安装界面
            flag = downloaded;
            try {
                openApk(file.toString());
            } catch (Exception e1) {
                Log.e(tagName, "openApk failed", e1);
            }
        } catch (Exception e) {
            flag = false;
        }
        // 文件下载失败，进行有限次的重复下载
        if ((!flag) && (retry < maxRetries)) {
            System.out.println("第" + retry + "次下载失败了!");
            int repeatCount = retry + 1;
            System.out.println("进行第" + repeatCount + "次下载尝试!");
            flag = downloadWithRetry(downloadUrl, file, repeatCount);
        }
        return flag;
    }
    // 打开APK程序代码
    public Intent createInstallIntent(String destinationPath) {

        // A file Uri with the package-archive MIME type lets the system route this intent to the
        // installer.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(destinationPath);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        Log.e("tag","打开程序");
        return intent;
    }
}
