/*
 * Provides one shared instance whose heartbeat start and stop methods have empty bodies, so
 * calling them currently has no effect.
 */
package com.veldadex.statistics.utils;

/**
 * 心跳包工具（心跳上传目前已停用）
 */

public class HeartUtils {

    private static HeartUtils heartUtils;

    public static HeartUtils getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (heartUtils == null) {
            heartUtils = new HeartUtils();
        }
        return heartUtils;
    }

    /**
     * 开始发送心跳，目前不执行任何操作
     */
    public void startHeartUpload() {
    }

    /**
     * 停止发送心跳包，目前不执行任何操作
     */
    public void stopHeartUpload() {
    }
}
