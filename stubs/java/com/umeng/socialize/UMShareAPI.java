// Stand-in for Umeng Share's UMShareAPI (share-core/share-wx, not served here): written from this
// app's calls. Third-party sign-in is not rebuilt: no WeChat/QQ/Weibo app is installed here
// (isInstall answers false) and getPlatformInfo reports an error ("not available") to its listener
// on the main thread, after onStart. A test may hand the profile of the next getPlatformInfo call
// with UMShareAPI.setNextPlatformInfo(map) (used once); the listener then gets onComplete with a
// copy of that map.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action number passed to {@link UMAuthListener} for a profile request. */
    public static final int ACTION_GET_INFO = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UMShareAPI instance;
    private static Map<String, String> nextPlatformInfo;

    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Test hook: the profile the next getPlatformInfo call answers with (used once). */
    public static synchronized void setNextPlatformInfo(Map<String, String> data) {
        nextPlatformInfo = data;
    }

    private static synchronized Map<String, String> takeNextPlatformInfo() {
        Map<String, String> data = nextPlatformInfo;
        nextPlatformInfo = null;
        return data;
    }

    public UMShareConfig getShareConfig() {
        return shareConfig;
    }

    public void setShareConfig(UMShareConfig config) {
        this.shareConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = takeNextPlatformInfo();
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, ACTION_GET_INFO, new HashMap<>(data));
                } else {
                    listener.onError(platform, ACTION_GET_INFO, new IllegalStateException(
                            platform + " sign-in is not available here"));
                }
            }
        });
    }

    /**
     * No sign-in screen is ever started, so no result is waited for; results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
