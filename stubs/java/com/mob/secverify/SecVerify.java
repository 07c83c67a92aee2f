// Stand-in for MobTech SecVerify one-click operator login (SecVerify, not served here): written
// from this app's calls. Operator sign-in is not rebuilt: preVerify and verify report onFailure
// ("not available") on the main thread, so the app falls back to phone-number login, and no
// authorization page ever opens (finishOAuthPage and the page settings have nothing to act on).
// A test may hand the result of the next verify with SecVerify.setNextVerifyResult(result) (used
// once): while one is pending preVerify reports onComplete(null), and verify reports
// onComplete(result) without showing a page.
package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.ui.component.LoginAdapter;

public class SecVerify {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static VerifyResult nextResult;

    private SecVerify() {
    }

    /** Test hook: the result the next verify() reports (used once). */
    public static synchronized void setNextVerifyResult(VerifyResult result) {
        nextResult = result;
    }

    private static synchronized VerifyResult peekNextResult() {
        return nextResult;
    }

    private static synchronized VerifyResult takeNextResult() {
        VerifyResult result = nextResult;
        nextResult = null;
        return result;
    }

    private static VerifyException notAvailable() {
        return new VerifyException("one-click operator login is not available here");
    }

    public static void preVerify(final OperationCallback<?> callback) {
        final boolean ready = peekNextResult() != null;
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    callback.onComplete(null);
                } else {
                    callback.onFailure(notAvailable());
                }
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        final VerifyResult result = takeNextResult();
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onFailure(notAvailable());
                }
            }
        });
    }

    public static void finishOAuthPage() {
    }

    public static void autoFinishOAuthPage(boolean autoFinish) {
    }

    public static void setUiSettings(UiSettings settings) {
    }

    public static void setLandUiSettings(UiSettings settings) {
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> adapterClass) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setTimeOut(int timeoutMillis) {
    }
}
