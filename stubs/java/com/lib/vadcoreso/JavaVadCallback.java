// Stand-in for the voice-activity-detection library's callback (vadcoreso native library, not
// served here): written from this app's calls.
package com.lib.vadcoreso;

public interface JavaVadCallback {
    void CancelRequest();

    boolean RequestCloud(int sessionId, byte[] data, int dataLength, boolean isSilent, boolean isLast);
}
