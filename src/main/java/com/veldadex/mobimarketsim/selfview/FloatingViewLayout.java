/*
 * Shows a draggable floating image over an Activity and moves it by rewriting its own
 * MarginLayoutParams. An optional Floating_show attribute decides whether the close button starts
 * visible. showImageAt can gate the display on a Readiness callback, loads the image through
 * FrescoImageHelper, centres the view vertically and posts a 5 s callback that tucks the view half
 * off screen. Touches that move sideways are taken from the children, dragged within screen limits
 * and snapped to the nearer edge on release. While the view is tucked, a tap slides it back in and
 * re-arms the timer instead of reaching the FloatingEventListener. The hidden, touching,
 * translatedOut and alignRight flags coordinate these paths.
 */
package com.veldadex.mobimarketsim.selfview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.Readiness;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

public class FloatingViewLayout extends FrameLayout {
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, set by both touch methods and compared in
     * notClick.
     */
    int downX;
    int downY;
    /**
     * Current top and left margins; dragging writes both, snapToEdge starts from leftPos, and
     * onLayout resets topPos to the laid-out top.
     */
    int topPos;
    int leftPos;

    private Context context;
    private boolean moved;
    private SimpleDraweeView imageView;
    private ImageView closeButton;
    /**
     * Set by onMeasure; while viewWidth is still 0, slideOut and slideIn do nothing.
     */
    private int viewWidth, viewHeight;
    private int screenWidth, screenHeight;

    private FloatingEventListener listener;
    public static boolean isShown = false;

    private Handler handler;
    /**
     * Holds the status bar plus a 50dp title bar; dragging adds 55dp to this for its upper limit.
     */
    private int statusBarHeight = 0;
    private int bottomMargin = 0;
    /**
     * True while the view is tucked half off screen; clicks then slide it back instead of
     * notifying the listener.
     */
    private boolean hidden = false;
    /**
     * Set by snapToEdge; true makes slideOut move toward negative x, false toward positive x.
     */
    private boolean alignRight = true;
    private boolean hideScheduled = false;
    /**
     * True from any touch event until UP or CANCEL, and it blocks both slide animations.
     */
    private boolean touching = false;

    /**
     * Marks a leftover slide-out translation that the next drag must clear.
     */
    private boolean translatedOut = false;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the flag first so the scheduleAutoHide call in slideIn can post again.
            // slideOut returns early while touching or already hidden, so an auto-hide that fires
            // during a drag is dropped.
            hideScheduled = false;
            slideOut();
        }
    };

    public FloatingViewLayout(Context context) {
        this(context, null);
    }

    public FloatingViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // Reads the optional Floating_show attribute; when it is absent or false, the close button
        // starts hidden.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Floating);
        if (array != null) {
            boolean show = array.getBoolean(R.styleable.Floating_show, false);
            if (show) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            array.recycle();
        }
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated without a parent, so the XML root's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.ui_floating, null);
        addView(view);
        imageView = view.findViewById(R.id.iv_floating);
        closeButton = view.findViewById(R.id.iv_close);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the tucked view only brings it back, and slideIn then re-arms the
                // auto-hide.
                if (hidden) {
                    slideIn();
                    return;
                }
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hidden) {
                    slideIn();
                    return;
                }
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        screenWidth = DisplayUtils.getScreenWidth(this.context);
        screenHeight = DisplayUtils.getScreenHeight(this.context);
        // Keeps a dragged view at least 60dp above the screen bottom.
        bottomMargin = DisplayUtils.dip2px(this.context, 60.0F);
        statusBarHeight = getStatusAndTitleBarHeight();
        handler = new Handler();
    }

    private int getStatusAndTitleBarHeight() {
        // The cast needs an Activity context, otherwise construction throws ClassCastException.
        Activity activity = (Activity) context;
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;//状态栏
        int titleBarHeight = DisplayUtils.dip2px(context, 50.0F);
        return (statusBarHeight + titleBarHeight);
    }

    /**
     * A drag is a release more than 2px from the down point on either axis. Example: down
     * (100,200) and up (100,201) count as a click.
     */
    private boolean notClick(int x, int y) {
        return Math.abs(x - downX) > 2 || Math.abs(y - downY) > 2;
    }

    /**
     * Removes a pending auto-hide and clears the flag so a new one can be posted.
     */
    public void cancelAutoHide() {
        if (hideScheduled) {
            handler.removeCallbacks(hideRunnable);
            hideScheduled = false;
        }
    }

    /**
     * Posts hideRunnable after 5000ms, but not while tucked or while one is already pending.
     */
    public void scheduleAutoHide() {
        if (!hidden && !hideScheduled) {
            hideScheduled = true;
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * Runs on drag and restores full opacity over 300ms if the view was tucked; translation is
     * cleared by the caller.
     */
    private void fadeIn() {
        if (hidden) {
            hidden = false;
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1f);
            anim.setDuration(300).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // An exception thrown while drawing is printed and swallowed.
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_UP:
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only past the touch slop and with more than 2px of horizontal
                // movement. Example: slop 24, dx 1 and dy 30 stay with the child; dx 30 is
                // intercepted.
                if (Math.abs(downX - x) >= ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(downY - y) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (x - downX > 0 && Math.abs(x - downX) > 2) {
                        moved = true;
                    } else if (x - downX < 0 && Math.abs(x - downX) > 2) {
                        moved = true;
                    } else {
                        moved = false;
                    }
                } else {
                    moved = false;
                }
                break;
        }
        return moved;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps topPos matching the laid-out top so snapToEdge holds the vertical position.
        topPos = t;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    /**
     * Offsets recorded on ACTION_DOWN: the x inside this view, and the raw y minus this view's top
     * in its parent.
     */
    int[] touchOffset = new int[]{0, 0};

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Set for every event, so slide animations stay blocked until UP or CANCEL.
        touching = true;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                touchOffset[0] = (int) event.getX();
                touchOffset[1] = y - getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // Clears the slide-out offset so the margins below are not shifted by half the
                // width.
                if (translatedOut) {
                    translatedOut = false;
                    setTranslationX(0);
                }
                fadeIn();
                // Centres the view under the finger and clamps it. Example: width 200 on a 1080
                // screen with x 50 gives -50, which clamps to 0.
                leftPos = x - viewWidth / 2;
                topPos = y - viewHeight / 2;
                if (leftPos < 0) {
                    leftPos = 0;
                } else if (leftPos + viewWidth > screenWidth) {
                    leftPos = screenWidth - viewWidth;
                }
                // The top is kept between statusBarHeight plus 55dp and the screen height minus
                // bottomMargin minus the view height.
                if (topPos < statusBarHeight + DisplayUtils.dip2px(context, 55.0F)) {
                    topPos = statusBarHeight + DisplayUtils.dip2px(context, 55.0F);
                } else if (topPos > screenHeight - bottomMargin - viewHeight) {
                    topPos = screenHeight - bottomMargin - viewHeight;
                }
                // Raw screen coordinates become margins, and the cast needs MarginLayoutParams
                // from the parent.
                MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                lp.leftMargin = leftPos;
                lp.topMargin = topPos;
                setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag snaps, to the side nearer leftPos. Example: with a 1080 screen,
                // leftPos 700 is at least 540, so it snaps right.
                if (notClick(x, y)) {
                    if (leftPos < screenWidth / 2) {
                        snapToEdge(true);
                    } else {
                        snapToEdge(false);
                    }
                }
                touching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        // Consumes every event so the whole gesture stays here.
        return true;
    }

    public void setFloatingEvent(FloatingEventListener listener) {
        this.listener = listener;
    }

    /**
     * Animates the left margin over 300ms to 0 or screenWidth - viewWidth, keeping topPos; the
     * side is stored in alignRight for slideOut.
     */
    public void snapToEdge(boolean left) {
        alignRight = left;
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        ValueAnimator animator;
        if (left) {
            animator = ValueAnimator.ofInt(leftPos, 0).setDuration(300);
        } else {
            animator = ValueAnimator.ofInt(leftPos, screenWidth - viewWidth).setDuration(300);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mleft = (int) animation.getAnimatedValue();
                lp.setMargins(mleft, topPos, 0, 0);
                setLayoutParams(lp);
            }
        });
        animator.start();
    }

    public void showImage(String imageUrl) {
        // Shows the image without a readiness check, so the null readiness is never called.
        showImageAt(imageUrl, false, null);
    }

    public void showImageAt(String imageUrl, boolean checkDate, Readiness readiness) {
        showImageInternal(imageUrl, checkDate, true, readiness);
    }

    public void showImageInternal(String imageUrl, boolean checkDate, boolean placeView, Readiness readiness) {
        if (checkDate) {
            // readiness must be non-null whenever checkDate is true; when it reports not ready,
            // the view is hidden and no image loads.
            boolean isReady = readiness.isReady();
            if (!isReady) {
                setVisibility(GONE);
                return;
            }
        }
        FrescoImageHelper.loadUri(imageUrl, imageView);
        if (placeView) {
            // Centres the top margin in the screen height minus 72dp and leaves the left margin as
            // it is. Example: a height of 2340 with 72dp at 216px gives 2124 / 2 = 1062.
            int statusBarTitleHeight = DisplayUtils.getScreenHeight(this.getContext()) - DisplayUtils.dip2px(MyApplication.getAppContext(), 72.0F);
            int top = statusBarTitleHeight / 2;
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.topMargin = top;
            setLayoutParams(lp);
        }
        setVisibility(VISIBLE);
        // Arms the auto-hide after every successful show, so the view tucks away 5 s later unless
        // it is being touched.
        scheduleAutoHide();
    }

    /**
     * Moves translationX from 0 to half the width off screen and fades alpha to 0.5 over 300ms.
     * hidden is set first, so repeat calls return early. Example: width 200 with alignRight false
     * animates from 0 to 100.
     */
    public void slideOut() {
        if (hidden || touching) {
            return;
        }
        if (viewWidth != 0) {
            hidden = true;
            ValueAnimator animator;
            if (alignRight) {
                animator = ValueAnimator.ofInt(0, -viewWidth / 2).setDuration(300);
            } else {
                animator = ValueAnimator.ofInt(0, viewWidth / 2).setDuration(300);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translateX = (int) animation.getAnimatedValue();
                    translatedOut = true;
                    setTranslationX(translateX);
                    setAlpha(1.0f - animation.getAnimatedFraction() * 0.5f);
                }
            });
            animator.start();
        }
    }

    /**
     * Reverses slideOut, moving translation back to 0 and alpha from 0.5 to 1, then posts a new
     * auto-hide.
     */
    public void slideIn() {
        if (!hidden || touching) {
            return;
        }

        if (viewWidth != 0) {
            hidden = false;
            ValueAnimator animator;
            if (alignRight) {
                animator = ValueAnimator.ofInt(-viewWidth / 2, 0).setDuration(300);
            } else {
                animator = ValueAnimator.ofInt(viewWidth / 2, 0).setDuration(300);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translateX = (int) animation.getAnimatedValue();
                    translatedOut = false;
                    setTranslationX(translateX);
                    setAlpha(0.5f + animation.getAnimatedFraction() * 0.5f);
                }
            });
            animator.start();
            scheduleAutoHide();
        }
    }

    /**
     * Callbacks fire only while the view is fully shown.
     */
    public interface FloatingEventListener {
        void onImageClick();

        void onCloseClick();
    }
}
