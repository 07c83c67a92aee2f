// Stand-in for Umeng Share's config (share-core, not served here): written from this app's calls.
package com.umeng.socialize;

/**
 * Whether fetching a user's profile asks for a fresh grant. Java callers use the
 * {@code isNeedAuthOnGetUserInfo(boolean)} form, Kotlin callers the property form.
 */
public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }

    public void setNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
    }
}
