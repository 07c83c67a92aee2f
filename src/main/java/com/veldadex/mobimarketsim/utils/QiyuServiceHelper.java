package com.veldadex.mobimarketsim.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.msg.MessageService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 七鱼客服的封装：打开客服会话、未读消息数及其监听、退出登录时清除客服里的用户信息。
 * The Qiyu chat itself is a stand-in here (stubs/java/com/qiyukf): no chat screen opens and no
 * agent message arrives, so the unread count is always 0 and the listeners are kept but never
 * called.
 */
public class QiyuServiceHelper {

    private static final List<UnreadCountChangeListener> unreadListeners = new CopyOnWriteArrayList<>();

    private QiyuServiceHelper() {
    }

    /**
     * 注册/取消注册未读消息数监听：register true adds the listener (once), false removes it.
     */
    public static void addUnreadCountListener(UnreadCountChangeListener listener, boolean register) {
        if (listener == null) return;
        if (register) {
            if (!unreadListeners.contains(listener)) {
                unreadListeners.add(listener);
            }
        } else {
            unreadListeners.remove(listener);
        }
    }

    /** Same as {@link #addUnreadCountListener}. */
    public static void addUnReadCountListener(UnreadCountChangeListener listener, boolean register) {
        addUnreadCountListener(listener, register);
    }

    /** Same as {@link #addUnreadCountListener}. */
    public static void registerUnreadCountListener(UnreadCountChangeListener listener, boolean register) {
        addUnreadCountListener(listener, register);
    }

    /** Same as {@link #addUnreadCountListener}. */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean register) {
        addUnreadCountListener(listener, register);
    }

    /**
     * 客服未读消息数：no agent message ever arrives, so nothing is unread.
     */
    public static int getUnreadCount() {
        return 0;
    }

    /**
     * 打开客服会话：groupId is the service group ("" for the default one), headPic the avatar
     * shown for the user. The chat screen is not available, so nothing opens.
     */
    public static void startConsult(Context context, String groupId, String headPic) {
    }

    /** Same as {@link #startConsult}. */
    public static void openService(Context context, String groupId, String headPic) {
        startConsult(context, groupId, headPic);
    }

    /**
     * 打开客服会话并发送商品/订单卡片 (the card goes to the chat's message service).
     */
    public static void startConsultWithProduct(Context context, String groupId, String headPic, ProductDetail product) {
        startConsult(context, groupId, headPic);
        if (product != null) {
            MessageService.sendProductMessage(product);
        }
    }

    /**
     * 退出登录、切换账号时清除客服里的用户信息：the chat keeps no user info here.
     */
    public static void clearUserInfo(Context context) {
    }

    /**
     * 清除客服缓存（设置页清除缓存）：the chat keeps no cache here.
     */
    public static void clearCache() {
    }

    /**
     * 切换语言后调用：the chat has no texts of its own here, so there is nothing to switch.
     */
    public static void onLanguageChanged() {
    }
}
