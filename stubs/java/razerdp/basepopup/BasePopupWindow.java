// Stand-in for BasePopup 2.x (razerdp.basepopup; the served 3.x has no onCreateContentView): written from this app's calls.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A full-screen popup: a tinted mask that closes the popup when tapped, with the content view
 * from {@link #onCreateContentView()} placed under the anchor (kept on screen), or centred when
 * shown without one. Built over {@link PopupWindow}.
 */
public abstract class BasePopupWindow {

    private static final int DEFAULT_BACKGROUND = 0x8f000000;

    private final Context context;
    private PopupWindow popupWindow;
    private MaskLayout maskLayout;
    private View contentView;
    private int backgroundColor = DEFAULT_BACKGROUND;
    private int popupGravity = Gravity.BOTTOM | Gravity.START;
    private int offsetX;
    private int offsetY;
    private Animation showAnimation;
    private Animation dismissAnimation;

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    /** The popup's content; called once, when the popup is first needed. */
    public abstract View onCreateContentView();

    /** Inflates a layout for the content, keeping its root layout size. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    /** The content view (created on first call). */
    public View getContentView() {
        ensureCreated();
        return contentView;
    }

    /** Colour of the mask behind the content (default translucent black). */
    public BasePopupWindow setBackgroundColor(int color) {
        backgroundColor = color;
        if (maskLayout != null) {
            maskLayout.setBackgroundColor(color);
        }
        return this;
    }

    /**
     * Where the content sits by the anchor: TOP puts it above (otherwise below), END aligns its
     * right edge with the anchor's (otherwise the left edges line up).
     */
    public BasePopupWindow setPopupGravity(int gravity) {
        popupGravity = gravity;
        return this;
    }

    /** Moves the content right (negative: left) by this many pixels from its anchored place. */
    public BasePopupWindow setOffsetX(int x) {
        offsetX = x;
        return this;
    }

    /** Moves the content down (negative: up) by this many pixels from its anchored place. */
    public BasePopupWindow setOffsetY(int y) {
        offsetY = y;
        return this;
    }

    /** Played on the content each time the popup is shown. */
    public BasePopupWindow setShowAnimation(Animation animation) {
        showAnimation = animation;
        return this;
    }

    /** Played on the content before the popup closes; the popup closes when it ends. */
    public BasePopupWindow setDismissAnimation(Animation animation) {
        dismissAnimation = animation;
        return this;
    }

    /**
     * Shows the content under the anchor, moved left or up as needed to stay on screen; centred
     * when the anchor is null.
     */
    public void showPopupWindow(View anchorView) {
        ensureCreated();
        if (popupWindow.isShowing()) {
            return;
        }
        View parent = anchorView != null ? anchorView.getRootView() : decorView();
        if (parent == null) {
            return;
        }
        maskLayout.anchor = anchorView;
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        if (showAnimation != null && contentView != null) {
            contentView.startAnimation(showAnimation);
        }
    }

    public void dismiss() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        if (dismissAnimation != null && contentView != null && !dismissAnimation.hasStarted()) {
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);
                    animation.reset();
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentView.startAnimation(dismissAnimation);
            return;
        }
        popupWindow.dismiss();
    }

    private View decorView() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return ((Activity) c).getWindow().getDecorView();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private void ensureCreated() {
        if (popupWindow != null) {
            return;
        }
        maskLayout = new MaskLayout(context);
        maskLayout.setBackgroundColor(backgroundColor);
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow = new PopupWindow(maskLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        contentView = onCreateContentView();
        if (contentView != null) {
            // Clicks on the content must not reach the mask.
            contentView.setClickable(true);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            FrameLayout.LayoutParams lp = params instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) params
                    : params == null
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new FrameLayout.LayoutParams(params);
            maskLayout.addView(contentView, lp);
        }
    }

    /** The full-screen mask; places the content by the anchor at every layout. */
    private final class MaskLayout extends FrameLayout {
        View anchor;

        MaskLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (contentView == null) {
                return;
            }
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            int x;
            int y;
            if (anchor != null && anchor.isAttachedToWindow()) {
                int[] anchorPos = new int[2];
                int[] selfPos = new int[2];
                anchor.getLocationOnScreen(anchorPos);
                getLocationOnScreen(selfPos);
                x = anchorPos[0] - selfPos[0];
                if ((Gravity.getAbsoluteGravity(popupGravity, getLayoutDirection())
                        & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                    x += anchor.getWidth() - width;
                }
                y = (popupGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                        ? anchorPos[1] - selfPos[1] - height
                        : anchorPos[1] - selfPos[1] + anchor.getHeight();
                x += offsetX;
                y += offsetY;
            } else {
                x = (getWidth() - width) / 2;
                y = (getHeight() - height) / 2;
            }
            x = Math.max(0, Math.min(x, getWidth() - width));
            y = Math.max(0, Math.min(y, getHeight() - height));
            contentView.layout(x, y, x + width, y + height);
        }
    }
}
