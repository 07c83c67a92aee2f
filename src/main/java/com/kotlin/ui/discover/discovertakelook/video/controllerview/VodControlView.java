/*
 * A playback control bar for a video player component: a bottom container with a seek bar and a
 * time label, shown or hidden as the player reports play states. The ControlWrapper given to
 * attach must be set before any callback runs, since progress, seeking, buffering, fade-out and
 * fullscreen all go through it. Progress comes in through setProgress, and user drags go out
 * through the seek bar listener methods into seekTo. The tracking flag they share stops incoming
 * progress from moving the thumb during a drag, and an optional TrackingTouchListener is told when
 * a drag starts and ends.
 */
package com.kotlin.ui.discover.discovertakelook.video.controllerview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.veldadex.mobimarketsim.R;

public class VodControlView extends FrameLayout
        implements IControlComponent, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set by attach; the callbacks use it without a null check, so it must be attached first.
     */
    protected ControlWrapper controlWrapper;

    private LinearLayout bottomContainer;
    private SeekBar seekBar;
    private TextView timeText;
    //底部栏是否显示
    private boolean showBottomBar = true;
    public VodControlView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Only read in the play state 3 branch of onPlayStateChanged.
     */
    public void setShowBottomBar(boolean isShow) {
        showBottomBar = isShow;
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden; only play state 3 in onPlayStateChanged makes the whole view visible.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        bottomContainer = findViewById(R.id.bottom_container);
        seekBar = findViewById(R.id.seekBar);
        // This view receives the drag callbacks below for its own seek bar.
        seekBar.setOnSeekBarChangeListener(this);
        timeText = findViewById(R.id.time);
        // On API 22 and lower the seek bar's layout height is replaced by WRAP_CONTENT.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            seekBar.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Subclasses may return another layout, but it must contain the bottom_container, seekBar and
     * time ids, or the constructor's lookups return null and the listener call on the seek bar
     * fails.
     */
    protected int getLayoutId() {
        return R.layout.view_vod_control;
    }


    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullscreen) {
            toggleFullScreen();
        } else if (id == R.id.iv_play) {
            controlWrapper.togglePlay();
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Forwards the inverse of the lock state as visibility, with no animation.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Cases 0 and 5 also reset both progress values to zero so the bar starts empty next time;
        // the other listed states only hide the view, and unlisted values leave it unchanged.
        switch (playState) {
            case 0:
            case 5:
                setVisibility(GONE);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                break;
            case -1:
            case 1:
            case 2:
            case 8:
                setVisibility(GONE);
                break;
            case 3:
                if(showBottomBar){
                    if(controlWrapper.isShowing()){
                        bottomContainer.setVisibility(VISIBLE);
                    }else{
                        bottomContainer.setVisibility(VISIBLE);
                    }
                }else{
                    bottomContainer.setVisibility(VISIBLE);
                }


                setVisibility(VISIBLE);
                // Lets the wrapper resume pushing positions into setProgress.
                controlWrapper.startProgress();
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Padding is only adjusted when the device reports a display cutout and an Activity can be
        // found from the context.
        if (activity == null || !controlWrapper.hasCutout())
            return;

        //适配刘海屏，全面屏
        int orientation = activity.getRequestedOrientation();
        int cutoutHeight = controlWrapper.getCutoutHeight();
        // Pads the side where the cutout sits by its height: none in portrait, left in landscape,
        // right in reverse landscape; any other orientation keeps the previous padding.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            bottomContainer.setPadding(0, 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            bottomContainer.setPadding(cutoutHeight, 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            bottomContainer.setPadding(0, 0, cutoutHeight, 0);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // 防止出现松开滑块后短暂显示实际进度与滑块位置不符的问题
        if (tracking)
            return;
        // Example: duration 200000, position 50000 and a max of 1000 give 50000 * 1.0 / 200000 *
        // 1000 = 250; the double math keeps integer division from truncating to 0. A duration of 0
        // or less disables dragging instead of dividing by it.
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            // The buffered percent is multiplied by 10, so 40 percent gives 400; at 95 or above
            // the secondary bar snaps to the full max.
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekBar.setSecondaryProgress(seekBar.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
            }
        }
        if (timeText != null)
            timeText.setText(PlayerUtils.stringForTime(position) + "/" + PlayerUtils.stringForTime(duration));
    }

    /**
     * 滑动控制
     */
    private boolean tracking;
    /**
     * Public and also settable through setTrackingTouchListener; it may stay null, which each use
     * checks.
     */
    public TrackingTouchListener trackingListener;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the label; updates made by setProgress are ignored here.
        if (!fromUser) return;

        long duration = controlWrapper.getDuration();
        // Long math keeps the product from overflowing: progress 250 of max 1000 with duration
        // 200000 gives 50000. The label previews the target without seeking yet.
        long newPosition = progress * duration / this.seekBar.getMax();

        if (timeText != null)
            timeText.setText(PlayerUtils.stringForTime((int) newPosition)
                    + "/" + PlayerUtils.stringForTime((int) duration));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set first so setProgress stops moving the thumb; progress updates and the fade-out are
        // also paused for the drag.
        tracking = true;
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
        if (timeText != null) {
            timeText.setVisibility(VISIBLE);
        }
        if (trackingListener != null) {
            trackingListener.onTrackingStateChanged(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = controlWrapper.getDuration();
        // Seeks to the thumb's share of the duration, then clears tracking before restarting
        // progress so new positions are shown again.
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();
        controlWrapper.seekTo((int) newPosition);
        tracking = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
        if (timeText != null) {
            timeText.setVisibility(GONE);
        }
        if (trackingListener != null) {
            trackingListener.onTrackingStateChanged(false);
        }
    }

    public interface TrackingTouchListener {
        void onTrackingStateChanged(boolean touched);
    }

    public void setTrackingTouchListener(TrackingTouchListener listener) {
        trackingListener = listener;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Ignores both arguments and makes the bottom container visible.
        bottomContainer.setVisibility(VISIBLE);
    }

    /**
     * 横竖屏切换
     */
    private void toggleFullScreen() {
        // Finds the Activity behind the view's context and hands it to the wrapper for the
        // orientation switch.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        controlWrapper.toggleFullScreen(activity);
    }
}
