// Stand-in for iFlytek MSC's speech recognizer (msc, not served here): written from this app's
// calls. iFlytek's cloud engine is not reachable here, so no speech is ever recognised:
// - createRecognizer reports a non-zero (failed) code, ENGINE_NOT_AVAILABLE, to its InitListener;
// - startListening records nothing and reports onError ("not available") to its listener, on the
//   main thread after the call returns. onError (rather than an empty result) is chosen because it
//   is the answer the app's voice sheet handles as "not understood, try again" and ends cleanly on;
// - after destroy() nothing more is reported.
// setParameter keeps the parameters; a null value removes one, and "params" = null clears them all.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The code InitListener gets: the recognition engine is not available. */
    public static final int ENGINE_NOT_AVAILABLE = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<String, String> parameters = new HashMap<>();
    private volatile boolean destroyed;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!recognizer.destroyed) {
                        listener.onInit(ENGINE_NOT_AVAILABLE);
                    }
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        synchronized (parameters) {
            if (value == null) {
                if ("params".equals(key)) {
                    parameters.clear();
                } else {
                    parameters.remove(key);
                }
            } else {
                parameters.put(key, value);
            }
        }
        return true;
    }

    public void startListening(final RecognizerListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onError(new SpeechError("speech recognition is not available here"));
                }
            }
        });
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}
