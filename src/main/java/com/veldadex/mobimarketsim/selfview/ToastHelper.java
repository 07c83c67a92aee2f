package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;

import com.veldadex.mobimarketsim.common.MyApplication;

/**
 * Short toasts in the middle of the screen (the older names CenterToast and ToastView are this
 * class). The shared instance keeps the application context of the last context given, or the
 * app's context when none was given.
 */
public class ToastHelper {

    private static ToastHelper instance;
    private Context context;

    private ToastHelper(Context context) {
        this.context = appContext(context);
    }

    public static ToastHelper getInstance() {
        return getInstance(null);
    }

    public static ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper(context);
        } else if (context != null) {
            instance.context = appContext(context);
        }
        return instance;
    }

    public static ToastHelper with(Context context) {
        return getInstance(context);
    }

    public void show(String message) {
        if (message == null || message.length() == 0) {
            return;
        }
        com.kotlin.utils.ToastHelper.INSTANCE.showToast(context(), message, Gravity.CENTER);
    }

    public void show(int resId) {
        showResource(null, resId);
    }

    public void showMessage(String message) {
        show(message);
    }

    /** Shows a text resource; an id that is no text shows nothing. */
    public void showResource(Context context, int resId) {
        Context ctx = context != null ? context : context();
        if (ctx == null) {
            return;
        }
        try {
            show(ctx.getString(resId));
        } catch (Resources.NotFoundException e) {
            // not a text resource
        }
    }

    /** The application context, so the shared instance does not keep a screen alive. */
    private static Context appContext(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private Context context() {
        return context != null ? context : MyApplication.getAppContext();
    }
}
