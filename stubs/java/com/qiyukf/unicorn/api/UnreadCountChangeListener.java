// Stand-in for NetEase Qiyu's unread-count listener (unicorn, not served here): written from this
// app's calls. Customer chat is not rebuilt, so no message ever arrives and nothing calls this
// with a count other than zero.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
