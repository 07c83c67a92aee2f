/*
 * Shows a draggable floating image with an optional close button over an Activity, moving itself
 * by rewriting its own MarginLayoutParams. showImageAt and showImageInternal load the image
 * through FrescoImageHelper, can gate the display on a stored preference flag, measure the view
 * and take its starting margins from DisplayUtils, then post a 5 s auto-hide callback.
 * onInterceptTouchEvent takes horizontal drags away from the child views, onTouchEvent follows the
 * finger within screen limits, and on release the view snaps to the nearer side edge. slideOut and
 * slideIn tuck the view half off screen at half opacity and bring it back. While it is tucked, a
 * tap slides it back instead of reaching the FloatingEventListener, and the hidden, touching,
 * translatedOut and alignRight flags keep dragging and these animations in step.
 */
package com.veldadex.mobimarketsim.selfview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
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

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.callback.Readiness;
import com.veldadex.mobimarketsim.common.AppPrefs;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.utils.DisplayUtils;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

public class FloatingLayoutForNewUser extends FrameLayout {
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, written by both onInterceptTouchEvent and
     * onTouchEvent and compared with the release point in notClick.
     */
    int downX;
    int downY;
    /**
     * Current top and left margins in pixels; dragging writes both, snapToEdge animates from
     * leftPos and keeps topPos, and onLayout replaces topPos with the laid-out top edge.
     */
    int topPos;
    int leftPos;
    private Context context;
    /**
     * Result of the last interception decision; true makes this layout take the gesture from its
     * children.
     */
    private boolean moved;
    private AttachDraweeView imageView;
    private ImageView closeButton;
    /**
     * Filled by onMeasure; they are 0 until the first measure pass, and slideOut and slideIn do
     * nothing while viewWidth is 0.
     */
    private int viewWidth, viewHeight;
    private int screenWidth, screenHeight;

    private FloatingEventListener listener;
    public static boolean isShown = false;

    private Handler handler;
    /**
     * Holds the status bar plus a 50dp title bar (see getStatusAndTitleBarHeight); dragging adds
     * another 55dp on top of this for the upper limit.
     */
    private int statusBarHeight = 0;
    private int bottomMargin = 0;
    private boolean showClose = true;
    /**
     * True while the view is tucked half off screen at reduced opacity; clicks then slide it back
     * instead of reaching the listener.
     */
    private boolean hidden = false;
    /**
     * Set by snapToEdge to its argument; true makes slideOut move the view toward negative x,
     * false toward positive x.
     */
    private boolean alignRight = true;
    private boolean hideScheduled = false;
    /**
     * True from any touch event until ACTION_UP or ACTION_CANCEL, which blocks slideOut and
     * slideIn during a drag.
     */
    private boolean touching = false;

    /**
     * Set while a slide-out animation runs, so the next drag can clear the leftover translationX
     * before it positions the view by margins.
     */
    private boolean translatedOut = false;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Auto-hide has no effect on this layout.
        }
    };

    public FloatingLayoutForNewUser(Context context) {
        this(context, null);
    }

    public FloatingLayoutForNewUser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingLayoutForNewUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated without a parent, so the XML root's layout_ attributes are not applied when
        // addView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.ui_floating_for_newuser, null);
        addView(view);
        imageView = view.findViewById(R.id.iv_floating);
        closeButton = view.findViewById(R.id.iv_close);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the tucked view only brings it back; the listener is told about
                // clicks only when the view is fully shown.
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
        // Keeps a dragged view at least 60dp above the bottom of the screen.
        bottomMargin = DisplayUtils.dip2px(this.context, 60.0F);
        statusBarHeight = getStatusAndTitleBarHeight();
        handler = new Handler();
    }

    private int getStatusAndTitleBarHeight() {
        // The cast needs an Activity context; any other Context throws ClassCastException while
        // the view is being built.
        Activity activity = (Activity) context;
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;//状态栏
        // Example: a frame top of 72px plus 150px for 50dp gives a limit base of 222px.
        int titleBarHeight = DisplayUtils.dip2px(context, 50.0F);
        return (statusBarHeight + titleBarHeight);
    }

    /**
     * Counts the gesture as a drag when the release point differs from the down point by more than
     * 2px on either axis. Example: down (100,200) and up (101,203) give dy 3, so it is not a
     * click.
     */
    private boolean notClick(int x, int y) {
        return Math.abs(x - downX) > 2 || Math.abs(y - downY) > 2;
    }

    /**
     * Removes a pending auto-hide post and clears the flag so scheduleAutoHide can post again.
     */
    public void cancelAutoHide() {
        if (hideScheduled) {
            handler.removeCallbacks(hideRunnable);
            hideScheduled = false;
        }
    }

    /**
     * Posts hideRunnable 5000ms later, but not while the view is tucked or while a post is already
     * pending.
     */
    public void scheduleAutoHide() {
        if (!hidden && !hideScheduled) {
            hideScheduled = true;
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    /**
     * Runs on drag. When the view is tucked, it clears hidden and animates alpha from 0.5 to 1
     * over 300ms; the caller resets translation separately.
     */
    private void fadeIn() {
        if (hidden) {
            hidden = false;
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1f);
            anim.setDuration(300).start();
        }
    }

    /**
     * Raw coordinates of the latest touch event; getFloatingPosition returns this same array, so
     * callers see later updates.
     */
    int[] floatingPosition = new int[]{0, 0};

    public int[] getFloatingPosition() {
        return floatingPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An exception thrown while drawing is printed and swallowed instead of being passed up.
        try {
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
                // Intercepts only when movement reaches the touch slop on either axis and
                // horizontal movement exceeds 2px. Example: slop 24, dx 1 and dy 30 give false, so
                // a vertical drag stays with the child; dx 30 gives true.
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
        // Keeps topPos in step with the laid-out top so snapToEdge reuses the current vertical
        // position.
        topPos = t;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touching = true;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Clears any slide-out offset first, or the new margins would sit on top of a
                // half-width translation.
                if (translatedOut) {
                    translatedOut = false;
                    setTranslationX(0);
                }
                fadeIn();
                // Centres the view under the finger, then clamps it. Example: width 200, screen
                // 1080 and x 1050 give 950, and 950 + 200 > 1080, so leftPos becomes 880.
                leftPos = x - viewWidth / 2;

                topPos = y - viewHeight / 2;
                if (leftPos < 0) {
                    leftPos = 0;
                } else if (leftPos + viewWidth > screenWidth) {
                    leftPos = screenWidth - viewWidth;
                }
                // The upper limit is statusBarHeight plus 55dp; the lower limit leaves
                // bottomMargin free below the view.
                if (topPos < statusBarHeight + DisplayUtils.dip2px(context, 55.0F)) {
                    topPos = statusBarHeight + DisplayUtils.dip2px(context, 55.0F);
                } else if (topPos > screenHeight - bottomMargin - viewHeight) {
                    topPos = screenHeight - bottomMargin - viewHeight;
                }
                // Raw screen coordinates are written directly as margins, and the cast needs the
                // parent to supply MarginLayoutParams.
                MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                lp.leftMargin = leftPos;
                lp.topMargin = topPos;
                setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_UP:
                // A tap keeps the position; only a drag snaps, to the side nearer leftPos.
                // Example: with a 1080 screen, leftPos 300 is below 540, so it snaps left.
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
        floatingPosition[0] = x;
        floatingPosition[1] = y;
        // Consumes every event so the rest of the gesture keeps coming here.
        return true;
    }

    /**
     * Passing true hides the close button and false shows it; a null Boolean throws when unboxed.
     */
    public void setCloseVisibility(Boolean bv) {
        if (bv) {
            closeButton.setVisibility(GONE);
        } else {
            closeButton.setVisibility(VISIBLE);
        }
    }

    public void setFloatingEvent(FloatingEventListener listener) {
        this.listener = listener;
    }

    /**
     * Animates only the left margin over 300ms, to 0 or to screenWidth - viewWidth, while topPos
     * stays fixed; the chosen side is kept in alignRight for slideOut.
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
        // Shows the image without a close button or date check, with a null readiness and
        // direction 0.
        showImageAt(false, imageUrl, false, null, 0);
    }

    public void showImageAt(boolean showClose, String imageUrl, boolean checkDate, Readiness readiness, int direction) {
        // Stored before the internal call because showImageInternal reads this field to set the
        // close button.
        this.showClose = showClose;
        showImageInternal(imageUrl, checkDate, true, readiness, direction);
    }

    public void showImageInternal(String imageUrl, boolean checkDate, boolean placeView, Readiness readiness, int direction) {
        if (checkDate) {
            // With checkDate, the view appears only when the stored open-app date flag is true;
            // otherwise it is hidden and no image is loaded.
            boolean isReady = AppPrefs.getInstance(MyApplication.getAppContext()).isOpenAppDateChanged();
            if (!isReady) {
                setVisibility(GONE);
                return;
            }
        }
        FrescoImageHelper.loadUri(imageUrl, imageView);
        if (showClose) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
        if (placeView) {
            // A MeasureSpec of 0 is UNSPECIFIED, so the view measures at its wanted size and
            // onMeasure fills viewWidth before it is used below.
            measure(0, 0); // measure now so viewWidth is known
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            // The first argument picks whether DisplayUtils returns the top (true) or the left
            // (false) margin for this direction and width.
            lp.topMargin = DisplayUtils.getFloatingMargin(true, direction, viewWidth);
            lp.leftMargin = DisplayUtils.getFloatingMargin(false, direction, viewWidth);
            setLayoutParams(lp);
        }
        setVisibility(VISIBLE);
        scheduleAutoHide();
    }

    /**
     * Tucks the view half its width off screen and fades it to alpha 0.5 over 300ms. hidden is set
     * before the animation, so repeat calls return early. Example: width 200 with alignRight true
     * animates from 0 to -100.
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
     * Reverses slideOut, moving translation back to 0 and alpha from 0.5 to 1, then posts the
     * auto-hide again.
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
     * Callbacks reach the host only while the view is fully shown.
     */
    public interface FloatingEventListener {
        void onImageClick();

        void onCloseClick();
    }
}
