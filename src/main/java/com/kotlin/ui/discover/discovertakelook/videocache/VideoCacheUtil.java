/*
 * Keeps one lazily created HttpProxyCacheServer for the process and answers cache questions
 * through it. Each method goes through getProxy, so the first caller's context builds the server
 * with a 512 MB cap.
 */
package com.kotlin.ui.discover.discovertakelook.videocache;

import android.content.Context;

import java.io.File;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.FileUtils;

public class VideoCacheUtil {
    /**
     * Created on the first getProxy call and reused afterwards; nothing resets it.
     */
    private static HttpProxyCacheServer proxy;

    private VideoCacheUtil() {

    }

    /**
     * 当前是否是缓存过的视频
     */
    public static boolean hasCache(Context context) {
        // True when the proxy's cache root exists, whichever videos it holds.
        return FileUtils.exists(getProxy(context).getCacheRoot());
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        HttpProxyCacheServer proxy = VideoCacheUtil.proxy;
        if (proxy == null) {
            proxy = VideoCacheUtil.newProxy(context);
            VideoCacheUtil.proxy = proxy;
        }
        return proxy;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(512 * 1024 * 1024)//512MB
                .build();
    }

    /**
     * 指定的视频是否已缓存
     */
    public static boolean isCached(Context context, String videoUrl) {
        File file = getProxy(context).getCacheFile(videoUrl); //缓存的文件
        File index = getProxy(context).getCacheIndexFile(videoUrl);//缓存的索引
        // Both the cached data file and its index file must exist; either one alone gives false.
        return FileUtils.exists(file.getAbsolutePath()) && FileUtils.exists(index.getAbsolutePath());

    }

}
