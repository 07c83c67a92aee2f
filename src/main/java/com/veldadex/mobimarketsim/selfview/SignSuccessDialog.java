/*
 * Full-screen sign-in reward dialog that shows the earned points and plays a short animation with
 * a sound. onStart schedules two timer tasks, at 500 ms and 2000 ms. Their messages reach
 * startAnimation and stopAnimation through DialogMessageHandler, on the thread that created the
 * dialog. onStop cancels the timer and tasks, releases the player and removes the animation view,
 * so the sequence can run again on the next start.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.selfview.anim.AnimationView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SignSuccessDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    private AnimationView animView;

    private Timer timer;
    private TimerTask showTask;
    private TimerTask hideTask;

    private static final int MSG_START_ANIMATION = 1;
    private static final int MSG_STOP_ANIMATION = 2;

    private MediaPlayer player;

    private int points;

    private LinearLayout container;
    /**
     * Created along with the dialog, so it binds to the Looper of the thread that constructs the
     * dialog.
     */
    private DialogMessageHandler messageHandler = new DialogMessageHandler(this);

    public SignSuccessDialog(@NonNull Context context, int points) {
        super(context);
        this.points = points;
        this.context = context;
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // From API 21, the layout extends under a transparent status bar. Older versions add
            // the translucent status flag instead.
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_success);
        setupWindow();
        RelativeLayout rl_wy = findViewById(R.id.rl_wy);
        RelativeLayout rl_han = findViewById(R.id.rl_han);
        BazirimTextView tv_point_wy = findViewById(R.id.tv_point_wy);
        BazirimTextView tv_point_han = findViewById(R.id.tv_point_han);
        container = findViewById(R.id.container);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // The view is built here but only added to container when startAnimation runs.
        animView = new AnimationView(context);
        // Language type 1 shows rl_han, and any other value shows rl_wy. Both point labels get the
        // same value, so whichever is visible shows it.
        if (MultiLanguageUtil.getInstance().getLanguageType() == 1) {
            rl_wy.setVisibility(View.GONE);
            rl_han.setVisibility(View.VISIBLE);
        } else {
            rl_wy.setVisibility(View.VISIBLE);
            rl_han.setVisibility(View.GONE);
        }

        tv_point_wy.setText(String.valueOf(points));
        tv_point_han.setText(String.valueOf(points));
        // Passes 38 to setCount and gives the view no offscreen layer.
        animView.setCount(38);
        animView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new Timer and new tasks are made on every start, because onStop cancels and drops them
        // and a cancelled Timer cannot accept new tasks.
        timer = new Timer();
        showTask = new TimerTask() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(MSG_START_ANIMATION);
            }
        };
        hideTask = new TimerTask() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(MSG_STOP_ANIMATION);
            }
        };
        // The animation therefore runs from about 500 ms to about 2000 ms after start, roughly 1.5
        // s.
        timer.schedule(showTask, 500);
        timer.schedule(hideTask, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (showTask != null) {
            showTask.cancel();
            showTask = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Covers a stop that arrives before hideTask has fired, when the sound may still be
        // playing.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        animView.stop();
        // Removing the view means the next startAnimation can add animView again. addView refuses
        // a child that still has a parent.
        container.removeAllViews();
    }

    private void startAnimation() {
        container.addView(animView);
        animView.start();
        // Reuses the existing player if there is one. stopAnimation and onStop set it back to null
        // after releasing it.
        if (player == null) {
            player = MediaPlayer.create(context, R.raw.shake);
        }
        if (!player.isPlaying()) {
            player.start();
        }
    }

    private void stopAnimation() {
        animView.stop();
        container.removeAllViews();
        // The player is released here only if it is still playing. One that has already finished
        // stays until onStop releases it.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private static class DialogMessageHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while messages are still queued, and
         * handleMessage ignores them once the dialog is gone.
         */
        private WeakReference<SignSuccessDialog> dialogRef;

        DialogMessageHandler(SignSuccessDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SignSuccessDialog dialog = dialogRef.get();
            if (dialog != null) {
                switch (msg.what) {
                    case MSG_START_ANIMATION:
                        dialog.startAnimation();
                        break;
                    case MSG_STOP_ANIMATION:
                        dialog.stopAnimation();
                        break;
                }
            }
        }
    }

}
