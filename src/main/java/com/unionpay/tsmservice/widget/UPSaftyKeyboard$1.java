/*
 * Dispatches keyboard Handler messages to the keyboard's show, hide and editor-change listeners,
 * choosing the callback by message code.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1 implements Handler.Callback {
    final UPSaftyKeyboard keyboard;

    UPSaftyKeyboard$1(UPSaftyKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    // 0: keyboard shown, 1: keyboard hidden, 2: active editor changed (arg1)
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.keyboard.showListener != null)
                    this.keyboard.showListener.onShow();
                // Returning true consumes the message, so the Handler's own handleMessage is not
                // called.
                return true;
            case 1:
                if (this.keyboard.hideListener != null)
                    this.keyboard.hideListener.onHide();
                // Runs whether or not a hide listener is set.
                UPSaftyKeyboard.access$14600(this.keyboard);
                return true;
            case 2:
                if (this.keyboard.editorChangedListener != null) {
                    // currentEditor is updated only when a listener exists; otherwise arg1 is
                    // dropped.
                    this.keyboard.currentEditor = msg.arg1;
                    this.keyboard.editorChangedListener.onEditorChanged(this.keyboard.currentEditor);
                }
                return true;
            default:
                // Unknown codes fall through to the Handler's own handling.
                return false;
        }
    }
}
