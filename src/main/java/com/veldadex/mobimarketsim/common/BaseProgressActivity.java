/*
 * Activity base that implements DismissableDialog by delegating show and dismiss to static
 * DialogUtils helpers, so DialogUtils, not this activity, holds the dialog.
 */
package com.veldadex.mobimarketsim.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.veldadex.mobimarketsim.callback.DismissableDialog;
import com.veldadex.mobimarketsim.utils.DialogUtils;

public class BaseProgressActivity extends BaseActivity implements DismissableDialog {
    @Override
    protected void launchActivity(Class tar) {
        try {
            Intent intent = new Intent(this, tar);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        DialogUtils.dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so a dialog still showing is closed when the activity is
        // destroyed.
        DialogUtils.dismissDialogSafely();
    }

    @Override
    protected void launchActivityWithIntent(Intent intent, Class tar) {
        try {
            intent.setClass(this, tar);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void launchActivityWithBundle(Class tar, String key, Bundle bundle) {
        try {
            Intent intent = new Intent(this, tar);
            intent.putExtra(key, bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show(boolean isCancelable, DialogInterface.OnCancelListener onCancelListener) {
        // A null listener selects showCancelableDialog; otherwise the listener variant is used,
        // with isCancelable passed either way.
        if (onCancelListener != null) {
            DialogUtils.showDialogWithCancelListener(this, isCancelable, onCancelListener);
        } else {
            DialogUtils.showCancelableDialog(this, isCancelable);
        }

    }
}
