/*
 * Full-screen dialog that shows the points earned for a share and plays a short shake animation
 * with sound. onStart schedules two timer tasks, at 500 ms and 2000 ms, that post start and stop
 * messages to ShakeHandler. The handler calls startShake and stopShake on the thread that created
 * the dialog rather than on the timer thread. startShake adds the shared ShakeView to the
 * container and plays the sound; stopShake and onStop remove the view, and onStop also cancels
 * pending tasks and frees the player.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.finddreams.languagelib.MultiLanguageUtil;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseDialog;
import com.veldadex.mobimarketsim.selfview.anim.ShakeView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分享成功对话框
 */

public class ShareSuccessDialog extends BaseDialog implements View.OnClickListener {
    private static final int MSG_START_ANIMATION = 0x01;
    private static final int MSG_STOP_ANIMATION = 0x02;
    /**
     * Built when the dialog is constructed, so it uses that thread's looper. It holds the dialog
     * weakly, so queued messages do not keep the dialog alive.
     */
    private ShakeHandler handler = new ShakeHandler(this);
    private int points;
    private LinearLayout container;
    private ShakeView shakeView;
    private Timer timer;
    private TimerTask firstTask;
    private TimerTask secondTask;
    private MediaPlayer player;
    private Context context;

    public ShareSuccessDialog(@NonNull Context context, int points) {
        super(context);
        this.points = points;
        this.context = context;
    }

    /**
     * On API 21 and up the content is laid out under a transparent status bar; older versions get
     * the translucent-status flag instead.
     */
    private void makeFullscreen() {
        Window window = this.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_success);
        makeFullscreen();
        RelativeLayout rlWy = findViewById(R.id.rl_wy);
        RelativeLayout rlHan = findViewById(R.id.rl_han);
        TextView tvPointWy = findViewById(R.id.tv_point_wy);
        TextView tvPointHan = findViewById(R.id.tv_point_han);
        container = findViewById(R.id.container);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Made once per onCreate and re-added to the container on each startShake.
        shakeView = new ShakeView(context);
        int languageType = MultiLanguageUtil.getInstance().getLanguageType();
        // Language type 1 shows the rl_han block, and every other value shows rl_wy. Both point
        // labels receive the points either way.
        if (languageType == 1) {
            rlWy.setVisibility(View.GONE);
            rlHan.setVisibility(View.VISIBLE);
        } else {
            rlWy.setVisibility(View.VISIBLE);
            rlHan.setVisibility(View.GONE);
        }
        tvPointWy.setText(String.valueOf(points));
        tvPointHan.setText(String.valueOf(points));
        shakeView.setItemCount(0x26);
        shakeView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh Timer is made on each start, because onStop cancels the old one and a cancelled
        // Timer cannot schedule again.
        timer = new Timer();
        firstTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_START_ANIMATION);
            }
        };
        secondTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_STOP_ANIMATION);
            }
        };
        // Both delays count from onStart, so the shake runs for about 1.5 s, from 500 ms to 2000
        // ms.
        timer.schedule(firstTask, 500);
        timer.schedule(secondTask, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (firstTask != null) {
            firstTask.cancel();
            firstTask = null;
        }
        if (secondTask != null) {
            secondTask.cancel();
            secondTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // The player is released here; startShake builds a new one on the next shake.
        if (player != null) {
            player.release();
            player = null;
        }
        shakeView.stop();
        // Removing the view lets a later startShake add the same ShakeView again; addView would
        // throw if it still had a parent.
        container.removeAllViews();
    }

    private void startShake() {
        container.addView(shakeView);
        shakeView.start();
        // 晃动的时候播放音频
        if (player == null) {
            // Created lazily. A player kept from an earlier shake whose sound already ended is
            // reused and started again.
            player = MediaPlayer.create(context, R.raw.shake);
        }
        if (!player.isPlaying()) {
            player.start();
        }
    }

    private void stopShake() {
        shakeView.stop();
        container.removeAllViews();
        // The player is released only while it is playing. If the sound already finished, the
        // player is kept for the next startShake, and onStop releases it.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private static class ShakeHandler extends Handler {
        private WeakReference<ShareSuccessDialog> dialogRef;

        ShakeHandler(ShareSuccessDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            ShareSuccessDialog dialog = dialogRef.get();
            // A cleared reference means the dialog was collected, so the message is dropped.
            if (dialog != null) {
                switch (msg.what) {
                    case MSG_START_ANIMATION:
                        dialog.startShake();
                        break;
                    case MSG_STOP_ANIMATION:
                        dialog.stopShake();
                        break;
                }
            }
        }
    }
}
