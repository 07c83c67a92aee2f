// Stand-in for the AndroidVideoCache fork (com.danikula.videocache, not served here): written from this app's calls.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Local video cache layout: every video URL maps to a cache file (MD5 of the URL plus the URL's
 * extension) and an index file next to it in one cache directory. Building the server creates the
 * directory and trims it, oldest files first, to the configured maximum size. This stand-in keeps
 * no proxy socket; the app only asks it where cached videos live.
 */
public class HttpProxyCacheServer {

    private static final String CACHE_DIR = "video-cache";
    private static final String INDEX_SUFFIX = ".index";

    private final File cacheRoot;
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }
        trim();
    }

    /** Path of the directory the cached videos are kept in. */
    public String getCacheRoot() {
        return cacheRoot.getAbsolutePath();
    }

    /** Where the cached copy of this video is (or would be) kept. */
    public File getCacheFile(String url) {
        return new File(cacheRoot, fileName(url));
    }

    /** The index file that records how much of this video has been cached. */
    public File getCacheIndexFile(String url) {
        return new File(cacheRoot, fileName(url) + INDEX_SUFFIX);
    }

    private static String fileName(String url) {
        String name = md5(url == null ? "" : url);
        String ext = null;
        if (!TextUtils.isEmpty(url)) {
            String last = Uri.parse(url).getLastPathSegment();
            int dot = last == null ? -1 : last.lastIndexOf('.');
            if (dot >= 0 && last.length() - dot <= 5) {
                ext = last.substring(dot + 1);
            }
        }
        return TextUtils.isEmpty(ext) ? name : name + "." + ext;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the least recently modified files until the directory fits maxCacheSize. */
    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        long total = 0;
        for (File f : list) {
            total += f.length();
        }
        if (total <= maxCacheSize) {
            return;
        }
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : list) {
            if (total <= maxCacheSize) {
                break;
            }
            long len = f.length();
            if (f.isFile() && f.delete()) {
                total -= len;
            }
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            File base = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
            this.cacheRoot = new File(base, CACHE_DIR);
        }

        public Builder maxCacheSize(long maxCacheSize) {
            if (maxCacheSize <= 0) {
                throw new IllegalArgumentException("max cache size must be positive");
            }
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
