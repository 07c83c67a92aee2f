// Stand-in for iFlytek MSC's init listener (msc, not served here): written from this app's calls.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
