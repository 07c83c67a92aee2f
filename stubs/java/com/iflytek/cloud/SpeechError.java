// Stand-in for iFlytek MSC's error type (msc, not served here): written from this app's calls.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String message) {
        super(message);
    }
}
