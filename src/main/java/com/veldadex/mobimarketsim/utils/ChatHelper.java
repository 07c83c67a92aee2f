package com.veldadex.mobimarketsim.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;

/**
 * 客服会话的入口（旧名）：the same Qiyu chat as {@link QiyuServiceHelper}, which does the work.
 */
public class ChatHelper {

    private ChatHelper() {
    }

    public static int getUnreadCount() {
        return QiyuServiceHelper.getUnreadCount();
    }

    /**
     * 注册/取消注册未读消息数监听 (register false removes it).
     */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean register) {
        QiyuServiceHelper.addUnreadCountListener(listener, register);
    }

    /** Same as {@link #addUnreadCountChangeListener}. */
    public static void registerUnreadCountListener(UnreadCountChangeListener listener, boolean register) {
        QiyuServiceHelper.addUnreadCountListener(listener, register);
    }

    /** Same as {@link #addUnreadCountChangeListener}. */
    public static void registerUnreadListener(UnreadCountChangeListener listener, boolean register) {
        QiyuServiceHelper.addUnreadCountListener(listener, register);
    }

    /** Same as {@link #addUnreadCountChangeListener}. */
    public static void setUnreadListener(UnreadCountChangeListener listener, boolean register) {
        QiyuServiceHelper.addUnreadCountListener(listener, register);
    }

    /**
     * 打开客服会话 (groupId: the service group; userInfo: the user's avatar or id).
     */
    public static void openServiceChat(Context context, String groupId, String userInfo) {
        QiyuServiceHelper.startConsult(context, groupId, userInfo);
    }

    /** Same as {@link #openServiceChat}. */
    public static void openService(Context context, String groupId, String userInfo) {
        QiyuServiceHelper.startConsult(context, groupId, userInfo);
    }

    /** Same as {@link #openServiceChat}. */
    public static void openChat(Context context, String groupId, String userInfo) {
        QiyuServiceHelper.startConsult(context, groupId, userInfo);
    }

    /**
     * 打开客服会话并发送商品卡片
     */
    public static void startService(Context context, String groupId, String userInfo, ProductDetail product) {
        QiyuServiceHelper.startConsultWithProduct(context, groupId, userInfo, product);
    }
}
