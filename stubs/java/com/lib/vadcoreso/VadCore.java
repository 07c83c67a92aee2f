// Stand-in for the voice-activity-detection native library (vadcoreso, not served here): written
// from this app's calls. It detects nothing: Init succeeds, pushed audio reports volume 0 and never
// yields a speech segment, so the callback is never called.
package com.lib.vadcoreso;

public class VadCore {
    private VadCore() {
    }

    public static boolean Init(JavaVadCallback callback, int mode) {
        return true;
    }

    public static void Reset() {
    }

    public static int PushAudioData(int sessionId, byte[] data, int size, boolean isLast) {
        return 0;
    }
}
