/*
 * An overlay that enlarges one image from its on-screen rectangle to fill this layout, then
 * shrinks it back. setData stores the starting rectangle and posts the image load at that spot.
 * waitForLayout waits for one layout pass, measures this layout, sizes the image view to the start
 * width with the layout's aspect ratio and plays the scale-up. playScaleDownAnimation runs the
 * reverse and then removes the overlay from the activity's content view. imageBounds is shared
 * state: computeScale widens it to the layout's aspect ratio, scale-down returns to that widened
 * rectangle, and canAnimate blocks a second animation while one runs.
 */
package com.veldadex.mobimarketsim.selfview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.model.ClickPicInfo;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

/**
 * 图片放大预览框的布局(单张放大预览)
 */
public class PreviewLayout extends FrameLayout {

    /**
     * Duration in milliseconds for both the scale-up and the scale-down animation.
     */
    public static final long ANIM_DURATION = 500;

    private Rect imageBounds = new Rect(); // 初始布局的范围
    private Rect layoutBounds = new Rect(); // 实际布局的范围

    private View backgroundView; // 背景色布局
    private SimpleDraweeView scalableImageView; // 放大的图片布局
    private ClickPicInfo picInfo;

    public void setData(final ClickPicInfo info) {
        picInfo = info;
        imageBounds = info.getBounds();
        // Positioning and image loading run later on the main thread, after setData returns.
        post(new Runnable() {
            @Override
            public void run() {
                // 新位置
                scalableImageView.setX(imageBounds.left);
                scalableImageView.setY(imageBounds.top);
                FrescoImageHelper.loadUri(info.getUrl(),scalableImageView);
            }
        });
    }

    public interface AnimationCallback {
        void onAnimationDone();
    }

    // 用于通知调用者播放完放大动画
    private AnimationCallback scaleUpListener;
    /**
     * Called when scale-up ends, or straight away if starting the animation throws.
     */
    public void setScaleUpAnimListener(AnimationCallback listener) {
        this.scaleUpListener = listener;
    }

    /**
     * False from the start to the end of either animation; both play methods return early while it
     * is false.
     */
    private boolean canAnimate = true;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 计算缩放比例(scale)，并按布局比例扩展初始范围
    private float computeScale() {
        float scale;

        // 根据比例确定图片的缩放方向
        if ((float) layoutBounds.width() / layoutBounds.height() > (float) imageBounds.width() / imageBounds.height()) {
            // When the layout is relatively wider than the image, heights are matched, so the
            // start rectangle widens to the layout's ratio.
            scale = (float) imageBounds.height() / (float) layoutBounds.height();

            // 图片新宽度
            float scaledImageWidth = scale * layoutBounds.width();

            // 新宽度与初始宽度差值的一半
            float xOfChange = (scaledImageWidth - imageBounds.width()) / 2f;

            // Rect fields are ints, so the compound assignment truncates the float shift.
            imageBounds.left -= xOfChange;
            imageBounds.right += xOfChange;
        } else {
            // For example, a 1080x1920 layout (ratio 0.5625) and a 540x540 image (ratio 1) take
            // this branch. Scale = 540 / 1080 = 0.5 and the new height is 0.5 * 1920 = 960, so top
            // and bottom each move out by (960 - 540) / 2 = 210.
            scale = (float) imageBounds.width() / (float) layoutBounds.width();

            // 图片新长度
            float scaledImageHeight = scale * layoutBounds.height();

            // 新长度与初始长度差值的一半
            float yOfChange = (scaledImageHeight - imageBounds.height()) / 2f;

            imageBounds.top -= yOfChange;
            imageBounds.bottom += yOfChange;
        }
        // The scale is start size over layout size. The animation scales by its inverse, which is
        // 1 / 0.5 = 2 in the example.
        return scale;
    }

    private void playScaleUpAnimation() {
        if (!canAnimate) return;

        // computeScale widens imageBounds in place, so the X and Y start values below use the
        // widened rectangle.
        float scale = computeScale();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(backgroundView, ALPHA, 0F, 1F),
                ObjectAnimator.ofFloat(scalableImageView, X, imageBounds.left, layoutBounds.left),
                ObjectAnimator.ofFloat(scalableImageView, Y, imageBounds.top, layoutBounds.top),
                ObjectAnimator.ofFloat(scalableImageView, SCALE_X, 1F / scale),
                ObjectAnimator.ofFloat(scalableImageView, SCALE_Y, 1F / scale)
        );
        set.setDuration(ANIM_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                canAnimate = false;
                scalableImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canAnimate = true;
                if (scaleUpListener != null) {
                    scaleUpListener.onAnimationDone();
                }
            }
        });
        set.start();
    }

    public void waitForLayout() {

        // Runs on the next layout pass and unregisters itself at the end, so this work happens
        // once per call.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // 获取当前布局的位置大小
                Point offset = new Point();
                getGlobalVisibleRect(layoutBounds, offset);
                // getGlobalVisibleRect gives window coordinates, and offset holds the view's
                // global origin. Subtracting the offset turns the rectangle into this view's own
                // coordinates.
                layoutBounds.offset(-offset.x, -offset.y); // 转换为相对自身的坐标

                FrameLayout.LayoutParams params;
                // 按布局宽高比算出图片控件高
                if (layoutBounds.width() != 0) {
                    // For example, a start width of 540 in a 1080x1920 layout gives a height of
                    // 540 * 1920 / 1080 = 960. A zero layout width takes the WRAP_CONTENT branch
                    // instead of dividing by zero.
                    params = new LayoutParams(
                            imageBounds.width(),
                            imageBounds.width() * layoutBounds.height() / layoutBounds.width()
                    );
                } else {
                    params = new LayoutParams(
                            imageBounds.width(),
                            LayoutParams.WRAP_CONTENT
                    );
                }
                scalableImageView.setLayoutParams(params);

                // 开始播放动画
                try {
                    // If starting the animation throws, the callback still fires, so the caller is
                    // not left waiting.
                    playScaleUpAnimation();
                } catch (Exception e) {
                    if (scaleUpListener != null) {
                        scaleUpListener.onAnimationDone();
                    }
                }

                // 完成布局监听后移除监听
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化控件
        LayoutInflater.from(context).inflate(R.layout.layout_preview, this, true);
        backgroundView = findViewById(R.id.background_view);
        scalableImageView = findViewById(R.id.scalable_image_view);

        // 修改默认锚点为0,0
        scalableImageView.setPivotX(0);
        // With the pivot at the top-left corner, scaling grows right and down from X/Y. Animating
        // X/Y to the layout's corner therefore lines the enlarged image up with the layout.
        scalableImageView.setPivotY(0);

        // 设置默认缩放方式为居中适配
        scalableImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);

        setClickable(true); // 屏蔽视图下的触摸反馈
    }

    public void setStartPosition(int x, int y) {
        // Sets only the corner and leaves width and height unchanged; a later setData replaces the
        // whole rectangle.
        imageBounds.left = x;
        imageBounds.top = y;
    }

    /**
     * 播放恢复动画
     */
    public void playScaleDownAnimation() {
        if (!canAnimate) return;
        AnimatorSet set = new AnimatorSet();
        // Animates from the current values back to the widened start rectangle at scale 1 while
        // the background fades out.
        set.playTogether(
                ObjectAnimator.ofFloat(backgroundView, ALPHA, 1F, 0F),
                ObjectAnimator.ofFloat(scalableImageView, X, imageBounds.left),
                ObjectAnimator.ofFloat(scalableImageView, Y, imageBounds.top),
                ObjectAnimator.ofFloat(scalableImageView, SCALE_X, 1F),
                ObjectAnimator.ofFloat(scalableImageView, SCALE_Y, 1F)
        );
        set.setDuration(ANIM_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                canAnimate = false;
                scalableImageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scalableImageView.setVisibility(INVISIBLE);
                canAnimate = true;
                // Requires the context to be an Activity and this layout to sit in
                // android.R.id.content, where the overlay removes itself after shrinking.
                Activity activity = (Activity) getContext();
                FrameLayout contentView = activity.findViewById(android.R.id.content);
                contentView.removeView(PreviewLayout.this);
            }
        });
        set.start();
    }

    /**
     * 用于修改图片路径
     */
    public void loadImage(String str) {
        // Replaces the image in the enlarged view without moving or rescaling it.
        FrescoImageHelper.loadUri(str,scalableImageView);
    }

}
