package com.veldadex.mobimarketsim.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.veldadex.mobimarketsim.selfview.LoadingDialog;

/**
 * The app's one loading dialog (the older names utils.LoadingDialog and LoadingDialogUtils are this
 * class). Showing a new one closes the one shown before; the dismiss calls close it and are safe
 * when none is shown or its screen is gone. The dialog needs a screen: other contexts show
 * nothing.
 */
public class DialogUtils {

    private static LoadingDialog dialog;

    private DialogUtils() {
    }

    public static void showCancelableDialog(Context context, boolean cancelable) {
        showDialogWithCancelListener(context, cancelable, null);
    }

    /** Shows the loading dialog; the listener runs when the user cancels it (back key). */
    public static void showDialogWithCancelListener(Context context, boolean cancelable,
                                                    DialogInterface.OnCancelListener cancelListener) {
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dismissDialog();
        LoadingDialog loading = new LoadingDialog(activity);
        loading.setCancelable(cancelable);
        loading.setOnCancelListener(cancelListener);
        dialog = loading;
        loading.show();
    }

    public static void show(Context context, boolean cancelable) {
        showDialogWithCancelListener(context, cancelable, null);
    }

    public static void show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        showDialogWithCancelListener(context, cancelable, cancelListener);
    }

    public static void showLoading(Context context, boolean cancelable) {
        showDialogWithCancelListener(context, cancelable, null);
    }

    public static void showLoading(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        showDialogWithCancelListener(context, cancelable, cancelListener);
    }

    public static void showLoadingDialog(Context context, boolean cancelable) {
        showDialogWithCancelListener(context, cancelable, null);
    }

    public static void dismissDialog() {
        LoadingDialog current = dialog;
        dialog = null;
        if (current == null || !current.isShowing()) {
            return;
        }
        Activity owner = activityOf(current.getContext());
        if (owner != null && owner.isDestroyed()) {
            return;
        }
        try {
            current.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already removed with its screen.
        }
    }

    public static void dismiss() {
        dismissDialog();
    }

    public static void dismissLoading() {
        dismissDialog();
    }

    public static void dismissDialogSafely() {
        dismissDialog();
    }

    private static Activity activityOf(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
