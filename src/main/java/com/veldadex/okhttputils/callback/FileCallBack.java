package com.veldadex.okhttputils.callback;

import com.veldadex.okhttputils.OkHttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把响应体存成 destDir/destFileName（目录不存在时创建），边写边在主线程报进度。
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destDir;
    private final String destFileName;

    public FileCallBack(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseResponse(Response response, final int id) throws Exception {
        ResponseBody body = response.body();
        File dir = new File(destDir);
        if (!dir.exists()) dir.mkdirs();
        File target = new File(dir, destFileName);
        if (body == null) throw new java.io.IOException("empty body");
        final long total = body.contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    final float progress = done * 1f / total;
                    OkHttpManager.getInstance().runOnMain(() -> inProgress(progress, total, id));
                }
            }
            out.flush();
        }
        return target;
    }
}
