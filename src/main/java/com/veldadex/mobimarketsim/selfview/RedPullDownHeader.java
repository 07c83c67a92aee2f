/*
 * Pull-down refresh header showing an arrow, a progress spinner and a hint text, driven by the
 * refresh view through HeaderCallback. onRelease, onPrepare and onReset map to the READY, LOADING
 * and NORMAL states. setState updates the widgets from the old and new state together: it flips
 * the arrow up on entering READY and back down on going from READY to NORMAL. The distance, time
 * and enable callbacks are ignored, so the header reacts only to these state changes.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.HeaderCallback;

public class RedPullDownHeader extends LinearLayout implements HeaderCallback {
    private final int flipAngle = 180;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    /**
     * Last state applied; setState compares the new state against it to pick animations, so it
     * changes only at the end of setState.
     */
    private int state = STATE_NORMAL;

    private ImageView arrowView;
    private ProgressBar progressBar;
    private TextView hintView;

    private Animation rotateUp;
    private Animation rotateDown;

    public RedPullDownHeader(Context context) {
        super(context);
        initView(context);
    }

    public RedPullDownHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // inflate with a root attaches the layout to this view and returns this view, so the
        // lookups search this header's own children.
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xlistview_header, this);
        arrowView = moreView.findViewById(R.id.xlistview_header_arrow);
        hintView = moreView.findViewById(R.id.xlistview_header_hint_textview);
        progressBar = moreView.findViewById(R.id.xlistview_header_progressbar);
        // Turns the arrow half a turn about its centre. setFillAfter holds the end angle after the
        // 180 ms run, which is why rotateDown starts from -180.
        rotateUp = new RotateAnimation(0, -flipAngle,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(180);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-flipAngle, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(180);
        rotateDown.setFillAfter(true);
    }

    @Override
    public void onRelease() {
        setState(STATE_READY);
    }

    @Override
    public void onPrepare() {
        setState(STATE_LOADING);
    }

    @Override
    public void onReset() {
        setState(STATE_NORMAL);
    }

    @Override
    public void setPullRefreshEnabled(boolean mEnablePullRefresh) {

    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {

    }

    @Override
    public void onMove(double moveDistance, int offset, int headerHeight) {

    }

    @Override
    public int getHeaderHeight() {
        // Measured height, so it is 0 until this view has been measured.
        return this.getMeasuredHeight();
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(GONE);
    }

    public void setState(int state) {
        // A repeated call with the current state returns here, so a running arrow animation is not
        // restarted.
        if (state == this.state) {
            return;
        }
        // Loading hides the arrow and shows the spinner; any other state does the reverse.
        if (state == STATE_LOADING) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // Coming from READY, the arrow is turned back down; coming from LOADING, it is
                // shown unrotated.
                if (this.state == STATE_READY) {
                    arrowView.startAnimation(rotateDown);
                }
                if (this.state == STATE_LOADING) {
                    arrowView.clearAnimation();
                }
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUp);
                    hintView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_LOADING:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }

        this.state = state;
    }
}
