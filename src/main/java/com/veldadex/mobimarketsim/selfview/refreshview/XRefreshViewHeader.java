/*
 * Pull-to-refresh header built from the xrefreshview_header layout; it drives a Lottie animation
 * and relays state changes to an optional RefreshListener. onReset notifies the listener's
 * onRefresh and restarts the animation, onMove cancels it once the offset is zero or negative, and
 * onStateChanged notifies onRefreshEnd. Only the listener constructor sets a listener; the others
 * leave it null, which turns these notifications into no-ops. show and hide switch visibility
 * between VISIBLE and GONE.
 */
package com.veldadex.mobimarketsim.selfview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.HeaderCallback;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class XRefreshViewHeader extends LinearLayout implements HeaderCallback {
    private ViewGroup rootView;
    private LottieAnimationView animView;
    private LinearLayout contentLayout;

    private RefreshListener listener;

    public XRefreshViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XRefreshViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XRefreshViewHeader(Context context, RefreshListener listener) {
        super(context);
        // Assigned before initView; onReset and onStateChanged read it later.
        this.listener = listener;
        initView(context);
    }


    private void initView(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.xrefreshview_header, this);
        animView = rootView.findViewById(R.id.refresh_anim);
        contentLayout = rootView.findViewById(R.id.llRoot);

    }

    @Override
    public void onReset() {
        if(listener != null){
            listener.onRefresh();
        }
        // Cancelling first and then calling playAnimation starts the animation over even if it was
        // already running.
        animView.cancelAnimation();
        animView.playAnimation();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onMove(double offSet, int lastOffSet, int currentOffSet) {
        if(offSet <= 0){
            if(animView != null){
                animView.cancelAnimation();
            }
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onStateChanged(boolean copyRefresh) {
        if(listener != null){
            listener.onRefreshEnd();
        }
    }

    @Override
    public int getHeaderHeight() {
        // Zero until the header has gone through a measure pass.
        return getMeasuredHeight();
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {

    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    public void setHeaderPadding(int paddingTop){
        if (contentLayout != null){
            // Left, right and bottom are fixed at dpToPx of 5; paddingTop is passed through
            // unchanged, in pixels as setPadding expects.
            contentLayout.setPadding(DisplayUtils.dpToPx(getContext(),5.0F),paddingTop,DisplayUtils.dpToPx(getContext(),5.0F),DisplayUtils.dpToPx(getContext(),5.0F));
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the owner of the header to hear when a refresh starts and ends.
     */
    public interface RefreshListener{
        void onRefresh();
        void onRefreshEnd();
    }
}
