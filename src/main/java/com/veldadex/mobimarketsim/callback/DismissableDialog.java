/*
 * Contract for a dialog shown with a cancel flag and listener, then dismissed.
 */
package com.veldadex.mobimarketsim.callback;

import android.content.DialogInterface;

public interface DismissableDialog {
    void show(boolean cancelable, DialogInterface.OnCancelListener cancelListener);
    void dismiss();
}
