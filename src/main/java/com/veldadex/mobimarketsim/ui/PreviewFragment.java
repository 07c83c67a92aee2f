/*
 * Shows one preview page: the thumbnail appears first, the full image replaces it once loaded, and
 * when the bean has a non-empty video URL an IjkVideoView is built into the video container and
 * played while the page is visible. onVideoShown and onVideoHidden set isVisibleToUser and call
 * playVideo or pauseVideo; onResume and onPause feed the same two methods. Player callbacks
 * (onInfo, onCompletion, onVideoSizeChanged) swap the caching and play/pause icons, hide the image
 * once frames render, restart playback at the end, and size the container and icon margin. A
 * self-rescheduling handler message copies the playback position into the progress bar every 200
 * ms until paused. Long-pressing the image opens a bottom popup that asks for storage permission
 * and saves the cached original image to the gallery.
 */
package com.veldadex.mobimarketsim.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavoria.widget.media.IjkVideoView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.PairListener;
import com.veldadex.mobimarketsim.common.BaseFragment;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.model.PreviewBean;
import com.veldadex.mobimarketsim.selfview.TipToast;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;
import com.veldadex.mobimarketsim.utils.ListUtils;
import app.util.ContextUtils;
import app.ui.style.ShapeType;
import progress.RingProgress;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PreviewFragment extends BaseFragment implements IMediaPlayer.OnInfoListener, PairListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnCompletionListener {
    /**
     * Argument key for the Parcelable PreviewBean that readArguments loads; every later step
     * dereferences that bean.
     */
    public final static String PREVIEW_INFO_KEY = "preview_info";
    /**
     * Boolean argument; when it is absent the long-press save popup is allowed, because it is read
     * with a default of true.
     */
    public final static String CAN_SAVE_PIC_KEY = "is_can_save_pic";
    /**
     * Boolean argument; when true and the video container reaches below the allowed bottom,
     * onVideoSizeChanged raises the play icon above the bottom goods preview.
     */
    public final static String HAS_GOODS_KEY = "preview_has_goods";

    private SimpleDraweeView thumbView, imageView;
    private IjkVideoView videoView;
    private FrameLayout videoContainer, videoRoot;
    private ProgressBar progressBar;
    private SimpleDraweeView cachingView, playingView;

    private PreviewBean previewBean;
    /**
     * Set in loadImages from whether the video URL is non-empty; pauseVideo and playVideo do
     * nothing while it is false.
     */
    private boolean hasVideo = false;
    /**
     * Only onVideoShown sets this true, so onResume can start playback only after the page has
     * been reported as shown.
     */
    private boolean isVisibleToUser = false;

    private static final int MSG_PROGRESS = 1001;
    private static final int PROGRESS_INTERVAL_MS = 200;

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // Each message schedules the next one, so the loop keeps running until pauseVideo
            // calls removeMessages.
            if (msg.what == MSG_PROGRESS) {
                // Hides the full image as soon as the player reports playing, in addition to the
                // rendering-start event in onInfo.
                if (videoView.isPlaying()) {
                    imageView.setVisibility(View.GONE);
                }
                // The position is in the same units as the maximum that onInfo sets from
                // getDuration, so the bar fills as playback advances.
                progressBar.setProgress(videoView.getCurrentPosition());
                progressHandler.sendEmptyMessageDelayed( // 延迟后再发此消息, 以便循环显示
                        MSG_PROGRESS, PROGRESS_INTERVAL_MS
                );
            }
        }
    };

    @Override
    public void loadContent() {

    }

    private void bindListeners() {
        //长按保存图片
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Assumes arguments are set; the URL passed on is the original image, not the
                // thumbnail.
                if (getArguments().getBoolean(CAN_SAVE_PIC_KEY, true)) {
                    showSaveDialog(previewBean.getPicOriginalUrl());
                }
                // Returning true consumes the long press, so the click listener below does not
                // also fire for the same gesture.
                return true;
            }
        });
        imageView.setOnClickListener(view ->{if (imageClickListener != null) imageClickListener.onImageClick();});
    }

    /**
     * 读取预览信息
     */
    private void readArguments() {
        previewBean = getArguments().getParcelable(PREVIEW_INFO_KEY);
    }

    private void findView(View view) {
        thumbView = view.findViewById(R.id.iv_preview_image_thumb);
        imageView = view.findViewById(R.id.iv_preview_image);
        videoContainer = view.findViewById(R.id.fl_video_container);
        videoRoot = view.findViewById(R.id.fl_video_root);
        progressBar = view.findViewById(R.id.pb_video_progress);

        cachingView = view.findViewById(R.id.iv_video_caching);
        playingView = view.findViewById(R.id.iv_video_playing);

        // Views must be bound before loadImages runs, and loadImages needs previewBean, so this
        // order is required.
        readArguments();
        loadImages();

        bindListeners();
    }

    private void loadImages() {
        thumbView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        // The thumbnail stays visible underneath while the original image is still downloading.
        FrescoImageHelper.loadUri(previewBean.getPicThumbUrl(), thumbView);

        // Attaches a white fan-shaped ring, without text, as the loading indicator on the
        // full-size image view.
        new RingProgress.Builder()
                .setShowText(false)
                .setRingColor(Color.WHITE)
                .setStyle(ShapeType.FAN)
                .getTarget()
                .attachToDraweeView(imageView);

        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        FrescoImageHelper.loadImageWithListener(previewBean.getPicOriginalUrl(), imageView, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo,
                                        Animatable animatable) {
                // Once the original image is final the thumbnail is hidden, so only one image
                // layer stays visible.
                thumbView.setVisibility(View.GONE);
            }
        });

        //load video
        hasVideo = !TextUtils.isEmpty(previewBean.getVideoUrl());
        // No player is created without a video URL; every later video method checks videoView or
        // hasVideo for that reason.
        if (hasVideo) {
            videoRoot.setVisibility(View.VISIBLE);
            videoView = new IjkVideoView(getActivity());
            videoView.setRender(2);
            videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ViewGroup old = (ViewGroup) videoView.getParent();
            if (old != null) {
                old.removeAllViews();
            }
            videoContainer.addView(videoView);

            // The fragment itself receives info, size and completion events; these drive every
            // icon and layout change after start.
            videoView.setOnInfoListener(this);
            videoView.setVideoSizeChangeListener(this);
            videoView.setOnCompletionListener(this);

            // Only the caching icon is loaded here; its visibility is toggled later by playVideo,
            // onCompletion and onInfo.
            FrescoImageHelper.loadUri("res://" + getActivity().getPackageName() + "/" + R.drawable.icon_caching, cachingView);
        }
    }

    private void releaseVideo() {
        if (videoView != null) {
            videoView.release(true);
        }
    }

    /**
     * Pauses the player and stops the progress loop; it leaves isVisibleToUser unchanged, so
     * callers set it.
     */
    private void pauseVideo() {
        if (hasVideo) {
            if (videoView != null) {
                videoView.pause();
                progressHandler.removeMessages(MSG_PROGRESS);
            }
        }
    }

    /**
     * Runs only when the page is visible, has a video and is not already playing, so repeated
     * onResume or onVideoShown calls do not restart a running video.
     */
    private void playVideo() {
        if (isVisibleToUser && hasVideo) {
            if (videoView != null && (!videoView.isPlaying())) {
                // Shows the play icon and the caching indicator until onInfo reports buffering end
                // or rendering start.
                FrescoImageHelper.loadUri("res://" + getActivity().getPackageName() + "/" + R.drawable.play_video, playingView);
                cachingView.setVisibility(View.VISIBLE);
                // The path is set again on every call before start.
                videoView.setVideoPath(previewBean.getVideoUrl());
                videoView.setRender(2);
                videoView.start();

                // The bar restarts at 0 and the loop begins at once; the maximum arrives later
                // from MEDIA_INFO_VIDEO_RENDERING_START.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressHandler.sendEmptyMessage(MSG_PROGRESS);
            }
        }
    }

    @Override
    public void onVideoHidden() {
        isVisibleToUser = false;
        pauseVideo();
    }

    @Override
    public void onVideoShown() {
        isVisibleToUser = true;
        playVideo();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Repeats the start steps of playVideo without the visibility check and without resetting
        // the progress bar, so the video loops.
        if (videoView != null) {
            FrescoImageHelper.loadUri("res://" + getActivity().getPackageName() + "/" + R.drawable.play_video, playingView);
            cachingView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(previewBean.getVideoUrl());
            videoView.setRender(2);
            videoView.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the returned view itself.
        View view = inflater.inflate(R.layout.item_preview, container, false);
        findView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only when the fragment is destroyed, not when it is paused or
        // hidden.
        releaseVideo();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Buffering start shows the caching icon and play icon and hides the bar; buffering end
        // reverses that with the pause icon; rendering start also sets the bar maximum and hides
        // the image.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                cachingView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                String uri = "res://" + getActivity().getPackageName() + "/" + R.drawable.pause_video;
                FrescoImageHelper.loadUri(uri, playingView);
                break;
            }
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                progressBar.setVisibility(View.GONE);
                cachingView.setVisibility(View.VISIBLE);
                String uri = "res://" + getActivity().getPackageName() + "/" + R.drawable.play_video;
                FrescoImageHelper.loadUri(uri, playingView);
                break;
            }
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                progressBar.setMax(videoView.getDuration());
                imageView.setVisibility(View.GONE);
                cachingView.setVisibility(View.GONE);
                String uri = "res://" + getActivity().getPackageName() + "/" + R.drawable.pause_video;
                FrescoImageHelper.loadUri(uri, playingView);
                break;
            }
        }
        // Returns true for every info code, including the ones not handled above.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseVideo itself returns early when there is no video, so this only adds the visibility
        // condition.
        if (isVisibleToUser) {
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // playVideo returns early unless the page is visible and has a video.
        playVideo();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (isActivityInvalid()) {
            return;
        }
        int vh = height;
        int screenHeight = DisplayUtils.getScreenHeight(getActivity());
        // Example: 720x1280 gives 720*1.66 = 1195.2 < 1280, so the container takes the full screen
        // height with aspect 1; 1080x1080 gives 1792.8, so aspect 0 is used.
        if (width * 1.66 < vh) {//视频高度超过宽度的1.66倍时，视频区域高度设为屏幕高度
            setVideoHeight(screenHeight);
            videoView.setAspect(1);
        } else {
            videoView.setAspect(0);
        }

        // 处理底部商品预览的情况
        int maxBottom = screenHeight
                - DisplayUtils.dpToPx(MyApplication.getAppContext(), 55.0F)
                - DisplayUtils.dpToPx(MyApplication.getAppContext(), 10.0F); // 距底部间距是10dp
        // getBottom comes from the latest layout pass. Example: screen 2000 px at density 3 gives
        // maxBottom 2000-165-30 = 1805; a bottom of 2000 with goods yields a margin of 195+9 = 204
        // px.
        int actualBottom = videoContainer.getBottom();
        if (getArguments().getBoolean(HAS_GOODS_KEY) && actualBottom > maxBottom) {
            // 有底部商品预览时，icon需要适当增高
            setBottomMargin(actualBottom - maxBottom + DisplayUtils.dpToPx(MyApplication.getAppContext(), 3.0F));
        } else {
            // 否则底部外边距为10dp
            setBottomMargin(DisplayUtils.dpToPx(MyApplication.getAppContext(), 10.0F));
        }
    }

    /**
     * 保存动态大图弹窗
     */
    private void showSaveDialog(final String url) {
        // Inflated with no parent, because the PopupWindow hosts the view.
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_confirm_save, null);
        ViewGroup contentParent = (ViewGroup) getActivity().findViewById(android.R.id.content);
        // The first child of the activity content view serves only as the anchor for
        // showAtLocation.
        final View parent = contentParent.getChildAt(0);
        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView confirmSave = contentView.findViewById(R.id.tv_confirm);
        confirmSave.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, which also restores the window alpha through the
                // dismiss listener.
                popup.dismiss();
                ContextUtils.requestPermissions(
                        getSafeContext(), // context
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, // permissions
                        (grants, denies) -> { // allowedFunc
                            // The image is taken from the local cache by URL, and the same URL
                            // builds the gallery file name.
                            File file = ListUtils.getInstance().getCachedFile(url);
                            try {
                                if (ListUtils.getInstance().saveImageToGallery(file,
                                        ListUtils.getInstance().buildFileName(url))) {
                                    // The success toast is posted to the main looper so it shows
                                    // on the UI thread whichever thread runs this callback.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(() -> TipToast.getInstance(MyApplication.getAppContext())
                                            .showText(getActivity().getResources().getString(R.string.save_img_success)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                TipToast.getInstance(MyApplication.getAppContext())
                                        .showText(getActivity().getResources().getString(R.string.save_img_fail));
                            }
                            return null;
                        },
                        denies -> { // deniedFunc
                            TipToast.getInstance(getSafeContext())
                                    .showText(getResources().getString(R.string.please_open_external_permission_text));
                            return null;
                        }, null);
            }
        });
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // A background drawable lets the outside-touchable popup close when the user taps outside
        // it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal path, whether confirm, cancel or outside tap, returns the window
                // to full opacity.
                setWindowAlpha(1.0f);
            }
        });
        popup.setAnimationStyle(R.style.popwin_anim_style);
        popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The window is dimmed after the popup is shown; the dismiss listener undoes this.
        setWindowAlpha(0.5f);
    }

    private void setVideoHeight(int vh) {
        ViewGroup.LayoutParams pl = videoContainer.getLayoutParams();
        pl.height = vh;
        videoContainer.setLayoutParams(pl);
    }

    private void setBottomMargin(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playingView.getLayoutParams();
        // The right margin is reset to 10dp on each call; only the bottom margin varies.
        params.rightMargin = DisplayUtils.dpToPx(MyApplication.getAppContext(), 10.0F);
        params.bottomMargin = margin;
        // The new params are applied in a post, so they take effect after the current layout work.
        playingView.post(new Runnable() {
            @Override
            public void run() {
                playingView.setLayoutParams(params);
            }
        });
    }

    private void setWindowAlpha(Float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        // Sets alpha on the activity window itself, so the whole screen fades behind the popup.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    public interface OnImageClickListener {
        void onImageClick();
    }
    /**
     * Optional; when null, taps on the image do nothing.
     */
    private OnImageClickListener imageClickListener;
    public void setImageClickListener(@NonNull OnImageClickListener listener) {
        imageClickListener = listener;
    }
}
