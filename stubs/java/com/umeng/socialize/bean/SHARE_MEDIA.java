// Stand-in for Umeng Share's platform enum (share-core, not served here): written from this app's calls.
package com.umeng.socialize.bean;

/**
 * The share and sign-in platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
