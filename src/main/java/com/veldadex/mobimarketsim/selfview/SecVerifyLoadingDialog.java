/*
 * Shows a small square loading dialog that the user can close only with the back key. One static
 * instance is kept: showLoading closes any current dialog before creating and showing a new one,
 * and dismissCurrent closes and forgets it.
 */
package com.veldadex.mobimarketsim.selfview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.R;
import com.mob.tools.utils.ResHelper;

/**
 * Description: loading dialog
 */
public class SecVerifyLoadingDialog extends Dialog {
    private static SecVerifyLoadingDialog instance;
    private WindowManager windowManager;

    private Context context;

    /**
     * onCreate reads context for the screen width. Every constructor stores it, and showLoading
     * uses this one.
     */
    public SecVerifyLoadingDialog(@NonNull Context context) {
        super(context, ResHelper.getStyleRes(context, "Dialog_Common"));
        this.context = context;
    }

    public SecVerifyLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected SecVerifyLoadingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * The finally block clears instance even when dismiss throws, so the next showLoading starts
     * from a fresh dialog.
     */
    public static void dismissCurrent() {
        try {
			if (instance != null) {
				if (instance.isShowing()) {
					instance.dismiss();
				}
			}
        } catch (Exception e) {
        } finally {
			instance = null;
		}
    }

    public static void showLoading(Context context) {
        dismissCurrent();
        instance = new SecVerifyLoadingDialog(context);
        instance.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, the default back handling does not close the dialog, so onKeyDown
        // does it explicitly.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The side is 20% of the screen width, used for both width and height; for example, 1080
        // px gives 216 px.
        int screenWidth = (int) (getScreenWidth(context) * 0.2d);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        setContentView(getLayoutInflater().inflate(
                R.layout.sec_verify_common_progress_login_dialog, null), params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Goes through dismissCurrent so the static reference is cleared too; a dialog other
            // than the one held in instance is not closed this way.
            dismissCurrent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("WrongConstant")
    private int getScreenWidth(Context context) {
        // The window manager is looked up once and cached for later calls.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
