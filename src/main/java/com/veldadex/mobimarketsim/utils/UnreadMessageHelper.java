package com.veldadex.mobimarketsim.utils;

import com.qiyukf.unicorn.api.UnreadCountChangeListener;

/**
 * 客服未读消息数（旧名）：the count and its listeners of the Qiyu chat in {@link QiyuServiceHelper}.
 */
public class UnreadMessageHelper {

    private UnreadMessageHelper() {
    }

    public static int getUnreadCount() {
        return QiyuServiceHelper.getUnreadCount();
    }

    /**
     * 注册/取消注册未读消息数监听 (register false removes it).
     */
    public static void addUnreadCountListener(UnreadCountChangeListener listener, boolean register) {
        QiyuServiceHelper.addUnreadCountListener(listener, register);
    }
}
