/*
 * Lazy singleton that holds the app's storage paths, mostly under the app-specific external
 * Pictures folder. It also names cached image files, reads files from Fresco's disk cache, copies
 * images into the gallery and reads and writes small text files. Paths are fixed when the instance
 * is built, which calls MyApplication.getAppContext(), so the application context must already be
 * available. The helpers report failure through return values or printed stack traces instead of
 * throwing.
 */
package com.veldadex.mobimarketsim.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.selfview.TipToast;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class ListUtils {


    public static final String DISCOVER_TAB_CONFIG =
            "discover_tab_config";
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ListUtils instance;
    /**
     * Each directory path is built once, at construction.
     */
    private String tabbarDir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/tabbar";
    private String advDir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/adv";
    private String bazirimDir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/bazirim";
    private String publicBazirimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/bazirim";
    private String picDir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/pic";
    private String configDir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/config";
    private String commentDir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/comment";
    /**
     * Only publicBazirimDir and configDir are created here, and mkdir makes just the last level;
     * the other folders are left to callers.
     */
    private ListUtils() {
        File publicFolder = new File(publicBazirimDir);
        if (!publicFolder.exists()) {
            publicFolder.mkdir();
        }
        File configFolder = new File(configDir);
        if (!configFolder.exists()) {
            configFolder.mkdir();
        }
    }

    /**
     * The null check outside the lock skips synchronisation once the instance exists; the second
     * check inside stops two threads from both creating one.
     */
    public static ListUtils getInstance() {
        if (instance == null) {
            synchronized (ListUtils.class) {
                if (instance == null) {
                    instance = new ListUtils();
                }
            }
        }
        return instance;
    }
    public String getAdvDir() {
        return advDir;
    }

    public String getBazirimDir() {
        return bazirimDir;
    }

    public String getCommentDir() {
        return commentDir;
    }

    public String getConfigDir() {
        return configDir;
    }

    public String getPicDir() {
        return picDir;
    }

    public String getPublicBazirimDir() {
        return publicBazirimDir;
    }

    public String getTabbarDir() {
        return tabbarDir;
    }

    /** The app's folder on the external storage, where downloaded game pages and the ad image live. */
    public String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bazirim";
    }

    /** The external storage root. */
    public String getExternalDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Photos taken for comments and reviews. */
    public String getImageDir() {
        // Returns the same path as getCommentDir.
        return commentDir;
    }

    /**
     * The name is DisplayUtils.toFileName(url) plus an extension. Only ".png", ".jpg"/".jpeg" (both
     * become ".jpg") and ".gif" are kept, case-sensitively, at the very end of the URL. For
     * example, "x/a.jpeg" gives toFileName(url) + ".jpg", while "x/a.png?w=1" gets no extension. A
     * null or empty url always maps to the shared name "wrong.png".
     */
    public String buildFileName(String url) {// 分析图片url，获得文件名称。辅助作用。
        if (TextUtils.isEmpty(url))
            return "wrong.png";

        String extension = "";
        if (url.endsWith(".png")) {
            extension = ".png";
        } else if (url.endsWith(".jpg") || url.endsWith(".jpeg")) {
            extension = ".jpg";
        } else if (url.endsWith(".gif")) {
            extension = ".gif";
        }
        return DisplayUtils.toFileName(url) + extension;
    }

    //获取Fresco缓存的文件
    public File getCachedFile(String url) {
        // The key is the raw url, and the cached resource is cast to FileBinaryResource. The
        // method returns null when the url is not in Fresco's main disk cache.
        CacheKey cacheKey = new SimpleCacheKey(url);
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        if(resource == null){
            return null;
        }else {
            return resource.getFile();
        }
    }

    /**
     * 更新图库
     */
    public boolean saveImageToGallery(File file, String title) {
        // Gives false for a null file or an empty title.
        if(file == null || TextUtils.isEmpty(title)) return false;
        // 把文件插入到系统图库
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            try {
                // From Android Q on, insertImage adds the image to MediaStore under the title; a
                // null result counts as failure.
                if (MediaStore.Images.Media.insertImage(MyApplication.getAppContext().getContentResolver(),
                        file.getAbsolutePath(), title, "") == null) {
                    return false;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        // Before Q, the file is copied into publicBazirimDir under the title, and a media scan of
        // the copy is then requested.
        File targetFile = new File(ListUtils.getInstance().getPublicBazirimDir(), title);
        boolean copied = copyFile(file,targetFile);

        Uri uri = Uri.fromFile(targetFile);
        // 通知图库更新
        MyApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        // The scan broadcast is sent even when the copy failed; the result reflects only the copy.
        return copied;
    }

    public boolean  copyFile(File sour, File dest) {
        if(sour == null || dest == null){
            return false;
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            if (!dest.exists()) {// 文件不存在时
                dest.createNewFile();// 创建文件
            }
            is = new FileInputStream(sour);
            os = new FileOutputStream(dest);
            // Copies in 512-byte chunks until read reports end of stream.
            byte[] buffer = new byte[512];
            int length = 0;
            while((length = is.read(buffer))>0){
                os.write(buffer, 0, length);
            }
            // Closes on success. closeQuietly in finally covers the failure paths, and a second
            // close of an already closed stream has no effect.
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            // A message containing "Permission" shows the please_open_external_permission_text
            // toast before the failure is returned.
            if(e.getMessage().contains("Permission")){
                TipToast.getInstance(MyApplication.getAppContext()).showTextResource(R.string.please_open_external_permission_text);
            }
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * Overwrites the file with the text encoded in the platform default charset. If dir does not
     * exist, createNewFile throws, and the exception is only printed.
     */
    public void writeTextFile(String dir, String fileName, String text) {
        FileOutputStream fos = null;
        try {

            File file = new File(dir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(text.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * 读取文件并将内容返回
     */
    public String readTextFile(String dir, String fileName) {
        // A missing file and a read error both return "".
        File file = new File(dir, fileName);
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        if (!file.exists()) {
            return "";
        }
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(
                    file)));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so "a\nb" comes back as "ab".
                sb.append(line);
            }
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(br);
        }
        return sb.toString();
    }

    /**
     * Ignores null and prints, rather than throws, any failure to close.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
