/*
 * Wraps an ijk video view with two sets of playback controls: a normal/full-screen controller with
 * seek bar, times, loading spinner and back and full-screen icons, and a small controller with
 * dismiss and playing icons. Player info callbacks, clicks and seek-bar events all funnel into
 * togglePlayPause, startPlayback and setNormalControllerVisibility, which keep the play button,
 * bottom bar and spinner consistent with the player state. One main-thread handler drives a
 * one-second progress refresh loop and a four-second auto-hide of the bottom bar. The controller
 * mode decides which layout is visible and how taps and completion behave, and the play button
 * view must be supplied through setIv_play_control before play or pause runs.
 */
package com.quavoria;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavoria.listener.OnPlayControlChangedListener;
import com.quavoria.listener.SmallVideoDismissListener;
import com.quavoria.widget.media.IjkVideoView;
import com.veldadex.mobimarketsim.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoWidget extends LinearLayout {
    /*常规视频控制器模式*/
    public static final int MODE_NORMAL = 10001;
    /*底部小视频控制器模式*/
    public static final int MODE_SMALL = 10002;
    /*全屏视频控制器模式*/
    public static final int MODE_FULLSCREEN = 10003;
    /*视频播放控制监听器*/
    private OnPlayControlChangedListener playControlListener;
    /*小控制器关闭视频时的监听器*/
    private SmallVideoDismissListener dismissListener;
    /* ijk视频播放器 */
    private IjkVideoView videoView;
    /* 全屏视频控制器父布局*/
    private View normalController;
    /* 全屏视频控制器上部分布局*/
    private View topController;
    /* 全屏视频控制器下布局*/
    private View bottomController;
    /*播放键，暂停时显示，播放时隐藏*/
    private ImageView playControl;
    /*视频加载进度图标*/
    private ImageView loadingView;
    /*全屏播放时的返回图标，即横转竖图标*/
    private ImageView backView;
    /*视频播放时间*/
    private TextView playedTimeView;
    /*视频总时间*/
    private TextView totalTimeView;
    /*全屏图标*/
    private ImageView fullScreenView;
    /*播放进度*/
    private SeekBar progressBar;
    /*小控制器父布局*/
    private View smallController;
    /*小控制器中的关闭视频播放器图标*/
    private ImageView dismissView;
    /*小控制器中的播放图标*/
    private ImageView playingView;
    /*在waiting 时指示一个等待图标*/
    private Animation loadingAnimation;
    /* 控制器多长时间后隐藏，毫秒*/
    private final int hideDelay = 4000;
    /* 隐藏视频播放控制器的消息what */
    private final int hideWhat = 1000;
    /* 控制器更新视频播放进度的延时，毫秒*/
    private final int progressDelay = 1000;
    /* 更新视频播放进度的消息what */
    private final int progressWhat = 1001;
    /* 控制器模式：常规或者小窗口 */
    private int controllerMode = MODE_NORMAL;
    /**
     * Records which mode full screen was entered from; the click handler sets it to MODE_NORMAL or
     * MODE_SMALL, and it is only read back through its getter.
     */
    private int fullScreenMode = MODE_NORMAL;
    /* 播放源路径 */
    private String playPath = "";
    /* 是否允许用户控制视频状态,默认可控制视频*/
    private boolean playControlEnabled = true;
    /*是否正在缓冲*/
    private boolean isBuffering = false;
    /**
     * 缓冲时显示loading
     */
    public void showLoading() {
        // The small controller has no spinner, so loading is never shown in that mode.
        if (controllerMode == MODE_SMALL) {
            return;
        }
        // The spinner appears only while a buffering-start event is pending and the player still
        // reports playing.
        if (isBuffering && videoView.isPlaying()) {
            loadingView.setVisibility(VISIBLE);
            loadingView.startAnimation(loadingAnimation);
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // The animation is cleared before hiding so the rotation stops and does not resume when
        // the view is shown again.
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
    }

    /**
     * 更新视频播放控制器的消息
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(android.os.Message msg) {
            // Runs on the thread that created the widget, so both message kinds may touch views
            // directly.
            switch (msg.what) {
                // Acts as a toggle rather than a plain hide: while playing, a visible bottom bar
                // is hidden, a hidden one is shown with a new hide scheduled, and nothing happens
                // when paused.
                case hideWhat://隐藏播放控件
                    setNormalControllerVisibility(false);
                    break;
                case progressWhat: // 更新播放进度
                    // Positions and the seek bar maximum are both in milliseconds, cast to int, so
                    // the bar position matches the player position.
                    progressBar.setProgress((int) videoView.getCurrentPosition());
                    playedTimeView.setText(formatTime(videoView.getCurrentPosition()));
                    // Reposts itself every 1000 ms; the loop keeps running until
                    // onDetachedFromWindow removes pending progress messages.
                    uiHandler.sendEmptyMessageDelayed(progressWhat, progressDelay);
                    break;

            }
        }
    };
    private Context context;

    /**
     * 控制视频控制器的隐藏与显示，视频播放或者暂停状态，控制控制器是否隐藏
     *
     * @param hide 为true时同时切换播放与暂停状态
     */
    private void setNormalControllerVisibility(boolean hide) {
        // With hide true, a tap while playing with the bar visible pauses and hides the bar; a tap
        // while paused resumes. With hide false only the bar visibility changes, and only while
        // playing.
        if (videoView.isPlaying()) {
            // Cancels any pending auto-hide first so an older timer cannot hide the bar just after
            // it is shown again.
            uiHandler.removeMessages(hideWhat);
            if (bottomController.getVisibility() == View.VISIBLE) {
                if (hide) {
                    togglePlayPause();
                }
                bottomController.setVisibility(GONE);
            } else {
                bottomController.setVisibility(VISIBLE);
                // Shown bars hide themselves after hideDelay, 4000 ms, through the hideWhat
                // message.
                uiHandler.sendEmptyMessageDelayed(hideWhat, hideDelay);
            }
        } else if (hide) {
            togglePlayPause();
        }
    }

    public VideoWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Starts the progress refresh loop each time the widget is attached.
        uiHandler.sendEmptyMessage(progressWhat);
        showLoading();
        if (controllerMode != MODE_SMALL) {
            setNormalControllerVisibility(false);// 正常全屏时，默认最初控制器隐藏
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing both message kinds stops the progress loop and auto-hide so the handler no
        // longer updates views after detach.
        uiHandler.removeMessages(hideWhat);
        uiHandler.removeMessages(progressWhat);
        hideLoading();
    }


    /**
     * A single class serves clicks and seek events; each registration creates a new instance, so
     * the seekPosition used by the seek bar belongs only to that bar's listener.
     */
    private class ControlListener implements OnClickListener, SeekBar.OnSeekBarChangeListener {

        /*视频滚动时，记录当前进度*/
        private int seekPosition = 0;


        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view; clicks on the widget itself, which has no
            // listed id, reach the default branch.
            switch (v.getId()) {
                case R.id.iv_play_control:
                case R.id.iv_play_control_full:
                    //点击开始播放
                    startPlayback();
                    break;
                case R.id.iv_back:
                    onBackPressed();
                    break;
                // Remembers that full screen was entered from the normal layout before switching.
                case R.id.iv_full_screen:
                    //全屏播放
                    setFullScreenFromMode(MODE_NORMAL);
                    setControllerMode(MODE_FULLSCREEN);
                    break;
                case R.id.iv_dismiss_player:
                    //隐藏播放界面
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                    break;
                // Callback code 3 is reported only when the bottom bar is visible; codes 1 and 2
                // are sent elsewhere for start and stop.
                default:
                    if (playControlListener != null && bottomController.getVisibility() == VISIBLE) {
                        playControlListener.onPlayControlChanged(3);
                    }
                    switch (controllerMode) {
                        case MODE_NORMAL:
                        case MODE_FULLSCREEN:
                            setNormalControllerVisibility(true);
                            break;
                        // A tap on the small controller expands to full screen and records
                        // MODE_SMALL as the origin.
                        case MODE_SMALL:
                            setFullScreenFromMode(MODE_SMALL);
                            setControllerMode(MODE_FULLSCREEN);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Records every change, including the ones made by the progress loop, so seekPosition
            // holds the last bar value when a drag ends.
            seekPosition = progress;
            // Keeps the played-time label in step with the thumb while it moves.
            playedTimeView.setText(formatTime(progress));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 滚动视频进度时，停止隐藏控制器的消息
            uiHandler.removeMessages(hideWhat);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // 滚动完视频进度时，跳转到对应位置
            if (videoView.getDuration() <= 0) {
                videoView.setVideoPath(playPath);
                startPlayback();
                return;
            }
            // A drag to the very start seeks to 1000 ms instead of 0.
            if (seekPosition == 0) {
                seekPosition = 1000;
            }

            // A target at or past the end is moved back one second; for example, duration 60000
            // and target 60000 seek to 59000.
            if (seekPosition >= videoView.getDuration()) {
                seekPosition -= 1000;
            }
            videoView.seekTo(seekPosition);
            // The auto-hide canceled when the drag started is scheduled again after it ends.
            uiHandler.sendEmptyMessageDelayed(hideWhat, hideDelay);
        }

    }

    /**
     * Does nothing unless the context is an Activity; in portrait it finishes the Activity,
     * otherwise it requests portrait.
     */
    public void onBackPressed() {
        if (context instanceof Activity) {
            if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) getContext()).finish();
            } else {
                ((Activity) getContext())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Cancels the pending auto-hide so the controls stay as they are during the
                // rotation.
                uiHandler.removeMessages(hideWhat);
            }
        }
    }

    /**
     * In MODE_FULLSCREEN no branch matches, so the call has no effect.
     */
    public void onControllerClick(boolean isManuallyClick) {
        switch (controllerMode) {
            case MODE_NORMAL:
                if (isManuallyClick) {
                    if (playControlListener != null) {
                        playControlListener.onPlayControlChanged(2);
                    }
                    videoView.stopPlayback();
                    playControl.setVisibility(View.VISIBLE);
                    break;
                }
            case MODE_SMALL:
                // A manual click in MODE_NORMAL stops playback, shows the play button and leaves;
                // any other click in MODE_NORMAL falls through to togglePlayPause.
                togglePlayPause();
                break;
        }
    }

    /**
     * In the normal and full-screen modes it shows the play button, reports code 2, stops playback
     * and sets the stored path again on the view; in small mode it only asks the dismiss listener
     * to close the player.
     */
    private void onPlaybackCompleted() {
        switch (controllerMode) {
            case MODE_NORMAL:
            case MODE_FULLSCREEN:
                togglePlayPause();
                playControl.setVisibility(View.VISIBLE);
                if (playControlListener != null) {
                    playControlListener.onPlayControlChanged(2);
                }
                videoView.stopPlayback();
                videoView.setVideoPath(playPath);
                break;
            case MODE_SMALL:
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                break;
        }
    }

    /**
     * Separate instances are registered for info and completion events; the class keeps no state,
     * so they behave the same.
     */
    private class MediaListener implements IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            logError("onCompletion:");
            onPlaybackCompleted();
        }

        @SuppressLint("SetTextI18n")
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                // When the play button is showing, the first frame only calls togglePlayPause;
                // otherwise it loads the duration into the bar and labels, shows the bar,
                // schedules auto-hide and starts a progress refresh.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 开始绘制视频第一帧
                    logError("MEDIA_INFO_VIDEO_RENDERING_START:");
                    hideLoading();
                    if (playControl.getVisibility() == View.VISIBLE) {
                        togglePlayPause();
                    } else {
                        progressBar.setMax((int) videoView.getDuration());
                        totalTimeView.setText(formatTime(videoView.getDuration()));
                        playedTimeView.setText(formatTime(videoView.getCurrentPosition()));
                        playingView.setVisibility(VISIBLE);
                        bottomController.setVisibility(VISIBLE);
                        uiHandler.sendEmptyMessageDelayed(hideWhat, hideDelay);
                        uiHandler.sendEmptyMessageDelayed(progressWhat, progressDelay);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始缓冲
                    logError("MEDIA_INFO_BUFFERING_START:");
                    // The flag must be set before showLoading, which shows the spinner only while
                    // it is true.
                    isBuffering = true;
                    showLoading();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:// 缓冲结束
                    logError("MEDIA_INFO_BUFFERING_END:");
                    isBuffering = false;
                    hideLoading();
                    // If the play button is showing when buffering ends, togglePlayPause runs,
                    // which also hides the bar and spinner.
                    if (playControl.getVisibility() == View.VISIBLE) {
                        togglePlayPause();
                    }
                    break;
            }
            // Returns true for every info code, including ones not handled above.
            return true;

        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            logError("onPrepared:");
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Reports every error as not handled.
            return false;
        }
    }

    /**
     * Must run after videoView is found, because it registers the info and completion listeners on
     * it.
     */
    private void initNormalController() {
        normalController = findViewById(R.id.view_normal_controller_parent);
        topController = findViewById(R.id.layout_player_top);
        bottomController = findViewById(R.id.layout_player_bottom);
        backView = findViewById(R.id.iv_back);
        playedTimeView = findViewById(R.id.tv_played_time);
        totalTimeView = findViewById(R.id.tv_video_total_time);
        fullScreenView = findViewById(R.id.iv_full_screen);
        progressBar = findViewById(R.id.sb_play_progress);

        loadingView = findViewById(R.id.sdv_video_loading);
        // The rotate animation is reused by every showLoading call; the linear interpolator keeps
        // the spin speed constant.
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();//加载动画匀速播放
        loadingAnimation.setInterpolator(linearInterpolator);

        videoView.setOnInfoListener(new MediaListener());
        videoView.setOnCompletionListener(new MediaListener());

        backView.setOnClickListener(new ControlListener());
        // Registering on the widget itself makes taps anywhere without their own listener reach
        // the default branch of onClick.
        setOnClickListener(new ControlListener());
        fullScreenView.setOnClickListener(new ControlListener());
        progressBar.setOnSeekBarChangeListener(new ControlListener());
        videoView.setAspect(0);//设置视频显示比例
    }

    /**
     * Only the dismiss icon gets a click listener; taps elsewhere in the small layout reach the
     * widget's own listener.
     */
    private void initSmallController() {
        smallController = findViewById(R.id.view_small_controller_parent);
        dismissView = findViewById(R.id.iv_dismiss_player);
        playingView = findViewById(R.id.iv_playing);
        dismissView.setOnClickListener(new ControlListener());
    }

    /**
     * 初始化控制器，全屏控制器和小屏幕控制器
     */
    private void initViews() {
        // Inflates the layout into this widget, so every findViewById below searches its children.
        LayoutInflater.from(context).inflate(R.layout.video_widget, this);
        videoView = findViewById(R.id.ijk_video_view);
        initNormalController();
        initSmallController();
        // At construction controllerMode still holds its initial MODE_NORMAL, so the normal
        // controller is shown.
        if (controllerMode == MODE_NORMAL) {
            normalController.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        // playControl stays null until setIv_play_control provides it, hence the check.
        if (playControl != null) {
            playControl.setVisibility(GONE);
        }
        videoView.start();

        if (playControlListener != null) {
            playControlListener.onPlayControlChanged(1);
        }
        // Before the media is prepared the duration can be 0, which formats as "00:00:00" and
        // makes the check below show the spinner.
        progressBar.setMax((int) videoView.getDuration());
        totalTimeView.setText(formatTime(videoView.getDuration()));
        playedTimeView.setText(formatTime(videoView.getCurrentPosition()));
        playingView.setVisibility(VISIBLE);
        if (controllerMode == MODE_NORMAL || controllerMode == MODE_FULLSCREEN) {
            // Text "00:00:00" means the duration was not yet known, so loading is shown;
            // showLoading still also requires isBuffering.
            if (("" + totalTimeView.getText()).equals("00:00:00") || isBuffering) {
                showLoading();
            }
            // Shows the bottom bar if hidden and schedules its auto-hide after 4000 ms.
            if (bottomController.getVisibility() == View.GONE) {
                bottomController.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessageDelayed(hideWhat, hideDelay);
            }
        }
    }

    /**
     * 播放和暂停切换
     */
    private void togglePlayPause() {
        // playControl is used without a null check here, so setIv_play_control must have been
        // called first.
        if (videoView.isPlaying()) {
            videoView.pause();
            playControl.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            playControl.setVisibility(View.GONE);
        }
        // Whichever way it toggles, the bar, playing icon and spinner all end up hidden.
        bottomController.setVisibility(View.GONE);
        if (playingView != null) {
            playingView.setVisibility(View.GONE);
        }
        hideLoading();
    }

    //region 以下是get、set方法

    /**
     * 是否允许用户控制视频播放
     *
     * @return playControlEnabled
     */
    public boolean isPlayControlEnabled() {
        return playControlEnabled;
    }

    public View getBottom_controller() {
        return bottomController;
    }

    public void setBottom_controller(View bottom_controller) {
        this.bottomController = bottom_controller;
    }

    public int getControllerMode() {
        return controllerMode;
    }

    /**
     * Hides all three layouts first, then shows only those for the new mode, so no earlier mode's
     * layout stays visible.
     */
    public void setControllerMode(int mode) {
        controllerMode = mode;
        bottomController.setVisibility(GONE);
        normalController.setVisibility(GONE);
        smallController.setVisibility(GONE);
        switch (mode) {
            case MODE_NORMAL:
                normalController.setVisibility(VISIBLE);
                showLoading();
                break;
            case MODE_SMALL:
                smallController.setVisibility(VISIBLE);
                break;
            case MODE_FULLSCREEN:
                // Full screen requests landscape only when the Activity is currently locked to
                // portrait; the normal layout is reused for full screen.
                if (context instanceof Activity && ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                normalController.setVisibility(VISIBLE);
                showLoading();
                break;
        }
    }

    public int getFullScreenFromMode() {
        return fullScreenMode;
    }

    public void setFullScreenFromMode(int fullScreenFromMode) {
        this.fullScreenMode = fullScreenFromMode;
    }

    public IjkVideoView getIjkVideoView() {
        return videoView;
    }

    public void setIjkVideoView(IjkVideoView video) {
        this.videoView = video;
    }


    public boolean getIsPlaying() {
        return videoView.isPlaying();
    }


    public ImageView getIv_back() {
        return backView;
    }


    public void setIv_back(ImageView iv_back) {
        this.backView = iv_back;
    }

    public ImageView getIv_full_screen() {
        return fullScreenView;
    }

    public void setIv_full_screen(ImageView iv_full_screen) {
        this.fullScreenView = iv_full_screen;
    }

    public ImageView getIv_play_control() {
        return playControl;
    }

    /**
     * A null argument is ignored; a new view gets a click listener so tapping it starts playback.
     */
    public void setIv_play_control(ImageView iv_play_control) {
        if (iv_play_control != null) {
            this.playControl = iv_play_control;
            this.playControl.setOnClickListener(new ControlListener());
        }
    }

    public OnPlayControlChangedListener getOnPlayControlChangedListener() {
        return playControlListener;
    }

    public void setOnPlayControlChangedListener(OnPlayControlChangedListener onPlayControlChangedListener) {
        this.playControlListener = onPlayControlChangedListener;
    }

    public String getPlayPath() {
        return playPath;
    }

    public SeekBar getSb_play_progress() {
        return progressBar;
    }


    public void setSb_play_progress(SeekBar sb_play_progress) {
        this.progressBar = sb_play_progress;
    }

    public SmallVideoDismissListener getSmallVideoDismissListener() {
        return dismissListener;
    }

    public void setSmallVideoDismissListener(SmallVideoDismissListener smallVideoDismissListener) {
        this.dismissListener = smallVideoDismissListener;
    }

    public View getTop_controller() {
        return topController;
    }

    public void setTop_controller(View top_controller) {
        this.topController = top_controller;
    }

    public TextView getTv_played_time() {
        return playedTimeView;
    }

    public void setTv_played_time(TextView tv_played_time) {
        this.playedTimeView = tv_played_time;
    }

    public TextView getTv_video_total_time() {
        return totalTimeView;
    }

    public void setTv_video_total_time(TextView tv_video_total_time) {
        this.totalTimeView = tv_video_total_time;
    }

    //endregion


    /**
     * 设置视频播放源路径
     */
    public void setPlayPath(String playPath) {
        // The path is also kept for reloads after a seek on unprepared media and after completion.
        this.playPath = playPath;
        videoView.setVideoPath(playPath);
    }

    /**
     * 未开启后台播放时停止并释放播放器，否则进入后台播放
     */
    public void togglePlayback() {
        // Without background play the player is stopped, released and background play stopped;
        // with it, the view is moved to the background.
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
        } else {
            videoView.enterBackground();
        }
    }

    /**
     * 根据屏幕方向调整全屏标志和控制器
     */
    public void setOrientation(Configuration newConfig) {
        // A null configuration is ignored; the cast below requires the context to be an Activity.
        if (newConfig != null) {
            // Portrait leaves full-screen window mode, shows the full-screen icon and hides the
            // top bar; any other orientation does the opposite.
            if (newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullScreenView.setVisibility(View.VISIBLE);
                topController.setVisibility(View.GONE);
            } else {
                ((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fullScreenView.setVisibility(View.GONE);
                topController.setVisibility(View.VISIBLE);
            }
            // Restarts the auto-hide timer so the bar hides 4000 ms after the orientation change.
            uiHandler.removeMessages(hideWhat);
            uiHandler.sendEmptyMessageDelayed(hideWhat, hideDelay);
        }
    }

    /**
     * Requires playControl to be set; enabling attaches a new listener, and disabling removes it
     * and makes the button not clickable.
     */
    public void setPlayControlEnable(boolean isEnable) {
        playControlEnabled = isEnable;
        if (isEnable) {
            playControl.setOnClickListener(new ControlListener());
            playControl.setClickable(true);
        } else {
            playControl.setOnClickListener(null);
            playControl.setClickable(false);
        }
    }


    /**
     * Builds "hh:mm:ss" from milliseconds; for example 3725000 gives hh 1, mm 2, ss 5 and so
     * "01:02:05". Hours wrap at 24, so 25 hours shows "01".
     */
    private String formatTime(long totalTime) {
        StringBuilder sb = new StringBuilder();

        int mm = (int) (totalTime % (60 * 60 * 1000) / (60 * 1000));
        int hh = (int) (totalTime % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        int ss = (int) Math.floor(totalTime % (60 * 1000) / 1000);

        sb.append(formatTimeUnit(hh, "hh"));
        sb.append(formatTimeUnit(mm, "mm"));
        sb.append(formatTimeUnit(ss, "ss"));
        return sb.toString();
    }

    private String formatTimeUnit(int time, String unit) {
        String result = "";
        // Values below 10 get a leading zero; zero and negative values both become "00".
        if (time > 0) {
            result += time;
            if (time < 10) {
                result = "0" + result;
            }
        } else {
            result += "00";
        }
        // A colon follows the hour and minute parts only, so the seconds part ends the string.
        switch (unit) {
            case "hh":
            case "mm":
                result += ":";
                break;
            case "ss":
                break;
        }
        return result;
    }

    private void logError(String msg) {
        Log.e("MyVideoWidget", msg);
    }

    /**
     * Each constructor keeps the passed context and inflates the views the same way.
     */
    public VideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
}
