// Stand-in for MobTech MobSDK (not served here): written from this app's calls.
// - submitPolicyGrantResult keeps the user's privacy-policy answer in memory and reports it done;
//   isAuth() is 1 once the last answer was "granted", else 0.
// - getPrivacyPolicyAsync: MobTech's policy text lives on MobTech's servers, which are not
//   reachable here, so the listener gets onFailure on the main thread.
// - getContext() is the running Application (MobSDK is never given a context by this app).
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class MobSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean granted;

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean grant, final OperationCallback<Void> callback) {
        granted = grant;
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(null);
                }
            });
        }
    }

    public static int isAuth() {
        return granted ? 1 : 0;
    }

    public static void getPrivacyPolicyAsync(int type, Locale locale, final PrivacyPolicy.OnPolicyListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new IllegalStateException("the MobTech privacy policy is not available here"));
            }
        });
    }

    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
