// Stand-in for NetEase Qiyu's message service (unicorn, not served here): written from this app's
// calls. Customer chat is not rebuilt: no chat session is ever open, so a product card has nowhere
// to go and is dropped.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.unicorn.api.ProductDetail;

public class MessageService {
    private MessageService() {
    }

    public static void sendProductMessage(ProductDetail detail) {
    }
}
