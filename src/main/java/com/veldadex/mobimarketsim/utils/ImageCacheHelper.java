/*
 * Fetches images over HTTP, shrinks bitmaps and keeps one image on external storage at
 * imageDir/imageName. saveBitmap, imageExists, getAvailableSize and deleteImage all build that
 * path from the two mutable fields, so set the fields before calling them. scaleAndCompress first
 * downsamples a bitmap towards 480x800, then re-encodes it through compressToLimit to about 50 KB.
 */
package com.veldadex.mobimarketsim.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageCacheHelper {

    /**
     * The default location under the external storage root; setImageDir replaces it for later
     * calls.
     */
    private String imageDir = Environment.getExternalStorageDirectory()
            + "/Bazirim/Images";
    private String imageName = "adv";

    /**
     * Sets only a 5 second connect timeout; no read timeout is set.
     */
    public InputStream openStream(String url) throws Exception {
        URLConnection conn = new URL(url).openConnection();
        HttpURLConnection httpConn = (HttpURLConnection) conn;
        httpConn.setConnectTimeout(5000);
        httpConn.setRequestMethod("GET");
        // Returns the body stream only for HTTP 200, leaving the caller to close it. Any other
        // status disconnects and returns null, so callers must check for null.
        if(httpConn.getResponseCode()==200){
            return httpConn.getInputStream();
        }else {
            httpConn.disconnect();
            return null;
        }
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageDir() {
        return imageDir;
    }

    /**
     * Re-encodes as JPEG, dropping quality by 10 from 100 until the size in whole KB is at most
     * 50 or quality reaches 0. Because of integer division, anything up to 51199 bytes passes.
     */
    public Bitmap compressToLimit(Bitmap bitmap) {
        final int LIMIT = 50;// 限制50KB
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        int dataLength = outputStream.toByteArray().length / 1024;
        while (dataLength > LIMIT && quality > 0) {
            outputStream.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            dataLength = outputStream.toByteArray().length / 1024;
        }
        // Decodes the last JPEG encoding into a new bitmap and leaves the input untouched. At most
        // eleven encodings happen: quality 100, 90 and so on down to 0.
        return BitmapFactory.decodeStream(
                new ByteArrayInputStream(outputStream.toByteArray()), null,
                null);
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    /**
     * Always writes JPEG at quality 100, whatever imageName says; the default name "adv" has no
     * extension. Any I/O failure is ignored.
     */
    public void saveBitmap(Bitmap bm) {
        File dir = new File(imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, imageName);

        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
        }
    }

    public long getAvailableSize(File file) throws Exception {
        long size = 0;
        // Existence is checked on the configured path, not on the file passed in, so a missing
        // configured image gives 0 even when the file exists.
        if (imageExists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                // On a freshly opened FileInputStream, available() gives the bytes left to read,
                // which is the file's length.
                size = fis.available();
            } finally {
                fis.close();
            }
        }

        return size;
    }

    public boolean imageExists() {
        boolean result = false;
        try {
            // Builds the same imageDir/imageName path that saveBitmap writes.
            File file = new File((new StringBuilder(String.valueOf(imageDir)))
                    .append("/").append(imageName).toString());
            if (file.exists())
                result = true;

        } catch (Exception e) {
        }
        return result;
    }

    public Bitmap scaleAndCompress(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int size = baos.toByteArray().length / 1024;
        // Only a quality-100 encoding above 1024 KB is redone at quality 50 before decoding.
        if (size > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode returns no bitmap but fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float ww = 480f;
        float hh = 800f;
        int be = 1;
        // For 1920x1080, 1920/480 gives a sample size of 4, or about 480x270. For 1080x1920,
        // 1920/800 = 2.4 truncates to 2. Square images keep 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        // The first decode used up the earlier stream, so a new one is made over the same bytes.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressToLimit(bitmap);
    }

    public void deleteImage() {
        (new File((new StringBuilder(String.valueOf(imageDir))).append("/")
                .append(imageName).toString())).delete();
    }
}
