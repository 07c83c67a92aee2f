/*
 * A floating image that loads from MyApplication.pendingRoute and, three seconds after it is
 * shown, slides aside by half its configured defaultWith. A tap while it is slid aside brings it
 * back and restarts the three-second timer. A tap while it is fully shown opens JsWebviewActivity
 * with pendingParam as the url. The hidden flag records the slid-aside state, and
 * autoHideScheduled with autoHideHandler keep at most one hide pending. Hosts can also drive it
 * through setRefreshing, setVisibility and setFaded.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.MyApplication;
import com.veldadex.mobimarketsim.jsbridge.JsWebviewActivity;
import com.veldadex.mobimarketsim.utils.FrescoImageHelper;

public class SideImage4Share extends SimpleDraweeView {

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * True while a hide is posted. scheduleAutoHide checks it, so a second call posts nothing.
     */
    private boolean autoHideScheduled = false;
    /**
     * slideOut sets this even when the view is not visible and no animation ran.
     */
    private boolean hidden = false;
    private Handler autoHideHandler;
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            slideOut();
        }
    };

    public SideImage4Share(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideImage4Share);
        // defaultWith is read as a layout dimension, and half of it is the slide
        // distance, e.g. 120px slides 60px.
        float defaultWith = a.getLayoutDimension(R.styleable.SideImage4Share_defaultWith, -1);
        a.recycle();
        slideOutAnimation = new TranslateAnimation(0, defaultWith / 2, 0, 0);
        // Fill-after keeps the view at the animation's end offset, because a TranslateAnimation
        // moves only the drawing and not the layout position.
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setDuration(300);
        slideInAnimation = new TranslateAnimation(defaultWith / 2, 0, 0, 0);
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setDuration(300);
        // Without a pendingParam the view ignores taps, so it cannot be tapped back in after
        // sliding out.
        if (!MyApplication.pendingParam.equals("")) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hidden) {
                        slideIn();
                        scheduleAutoHide();
                    } else {
                        context.startActivity(new Intent(context, JsWebviewActivity.class)
                                .putExtra("url", MyApplication.pendingParam)
                                .putExtra("tag", "floating_share")
                        );
                    }
                }
            });
        } else {
            setClickable(false);
        }
        loadImage();
        // loadImage has already scheduled the hide, so this call returns at the guard.
        scheduleAutoHide();
    }

    public void slideOut() {
        if (getVisibility() == View.VISIBLE) {
            startAnimation(slideOutAnimation);
        }
        hidden = true;
        // Cancels a pending hide when slideOut is called directly, and clears the guard so the
        // next scheduleAutoHide posts again.
        if (autoHideHandler != null) {
            autoHideHandler.removeCallbacks(autoHideRunnable);
        }
        autoHideScheduled = false;
    }

    public void scheduleAutoHide() {
        if (autoHideScheduled) return;
        autoHideScheduled = true;
        // Creates a new Handler on the calling thread's looper each time. slideOut removes the
        // runnable from the most recent one.
        autoHideHandler = new Handler();
        autoHideHandler.postDelayed(autoHideRunnable, 3000);
    }

    /**
     * Does not schedule a hide itself; callers here pair it with scheduleAutoHide.
     */
    public void slideIn() {
        hidden = false;
        startAnimation(slideInAnimation);
    }

    public boolean getIsHide() {
        return hidden;
    }

    /**
     * While a page is pulled to refresh the image slides aside; when the refresh ends it slides
     * back and hides again after 3 seconds.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            slideOut();
        } else if (hidden) {
            slideIn();
            scheduleAutoHide();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        switch (visibility) {
            case INVISIBLE:
            case GONE:
                // Clearing the animation drops the fill-after offset, so the view is back in place
                // when it is shown again.
                clearAnimation();
                break;
            case VISIBLE:
                // Showing the view again reloads the image, which also marks it not hidden and
                // schedules a new hide.
                loadImage();
                break;
        }
        super.setVisibility(visibility);
    }

    public void loadImage() {
        // With no pendingRoute no image is loaded, but the hidden flag and the hide timer below
        // are still reset.
        if (!MyApplication.pendingRoute.equals("")) {
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            BaseControllerListener listener = new BaseControllerListener() {

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    // A failed load hides the whole view, which also clears its animation through
                    // setVisibility.
                    SideImage4Share.this.setVisibility(GONE);
                }
            };
            FrescoImageHelper.loadImageWithListener(MyApplication.pendingRoute, this, listener);
        }
        hidden = false;
        scheduleAutoHide();
    }

    public SideImage4Share(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setFaded(boolean faded) {
        if (faded) {
            setAlpha(0.5f);
        } else {
            setAlpha(1f);
        }
    }
}
