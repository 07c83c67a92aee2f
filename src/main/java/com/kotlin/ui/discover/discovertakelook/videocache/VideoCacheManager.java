package com.kotlin.ui.discover.discovertakelook.videocache;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Preloads the start of the short videos the feed binds: on prepare the first PRELOAD_BYTES of
 * the video are fetched in the background into its cache file (the VideoCacheUtil layout), with
 * the number of bytes held written to the index file. release(url) cancels one preload, release()
 * all of them; files already written stay in the cache.
 */
public final class VideoCacheManager {

    private static final int PRELOAD_BYTES = 512 * 1024;
    private static final int TIMEOUT_MS = 15000;

    private static volatile VideoCacheManager instance;

    private final Context appContext;
    private final ExecutorService executor;
    private final Map<String, Future<?>> tasks = new HashMap<>();

    private VideoCacheManager(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "video-preload");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static VideoCacheManager getInstance(Context context) {
        VideoCacheManager manager = instance;
        if (manager == null) {
            synchronized (VideoCacheManager.class) {
                manager = instance;
                if (manager == null) {
                    manager = new VideoCacheManager(context);
                    instance = manager;
                }
            }
        }
        return manager;
    }

    /**
     * Starts preloading the video at url (position is its place in the feed; the preload does not
     * depend on it). A url already being preloaded is not started twice.
     */
    public synchronized void prepare(String url, int position) {
        if (TextUtils.isEmpty(url) || tasks.containsKey(url)) {
            return;
        }
        tasks.put(url, executor.submit(() -> preload(url)));
    }

    /** Stops the preload of this url if it is still pending or running. */
    public synchronized void release(String url) {
        if (url == null) {
            return;
        }
        Future<?> task = tasks.remove(url);
        if (task != null) {
            task.cancel(true);
        }
    }

    /** Stops every pending or running preload. */
    public synchronized void release() {
        List<Future<?>> all = new ArrayList<>(tasks.values());
        tasks.clear();
        for (Future<?> task : all) {
            task.cancel(true);
        }
    }

    private void preload(String url) {
        HttpProxyCacheServer proxy = VideoCacheUtil.getProxy(appContext);
        File file = proxy.getCacheFile(url);
        File index = proxy.getCacheIndexFile(url);
        if (file.length() >= PRELOAD_BYTES) {
            return;
        }
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return;
            }
            int total = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while (total < PRELOAD_BYTES
                        && (read = in.read(buffer, 0, Math.min(buffer.length, PRELOAD_BYTES - total))) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    total += read;
                }
            }
            if (total > 0 && !Thread.currentThread().isInterrupted() && part.renameTo(file)) {
                try (OutputStream out = new FileOutputStream(index)) {
                    out.write(String.valueOf(total).getBytes(Charset.forName("UTF-8")));
                }
            }
        } catch (IOException | ClassCastException ignored) {
            // a failed preload only means the player fetches the start itself
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (part.exists()) {
                part.delete();
            }
        }
    }
}
