/*
 * Load-more footer that switches between a "loading more" panel and a "no more" panel inside one
 * container, driven by the refresh view through FooterCallback. onLoading shows the loading panel
 * and makes the footer visible. onComplete swaps to the no-more panel. setFooterVisible hides or
 * shows the whole footer by collapsing the container's height instead of changing its visibility.
 * The other callbacks do nothing.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView;
import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.FooterCallback;

public class RedPullUpHeader extends LinearLayout implements FooterCallback {
    private RelativeLayout loadMoreLayout;
    private RelativeLayout noMoreLayout;
    private RelativeLayout allLayout;

    /**
     * Starts true. setFooterVisible() only acts when the value changes, so a first setFooterVisible(true) does nothing.
     */
    private boolean showing = true;

    public RedPullUpHeader(Context context) {
        super(context);
        initView(context);
    }

    public RedPullUpHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        ViewGroup moreView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ui_loadmore_and_nomore, this);
        // inflate with a root returns this view, so this sets the footer's own params to full
        // width and content height.
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        allLayout = moreView.findViewById(R.id.rl_all);
        loadMoreLayout = moreView.findViewById(R.id.rl_loadmore);
        noMoreLayout = moreView.findViewById(R.id.rl_nomore);
    }


    @Override
    public void onNormal() {
    }

    @Override
    public void onEnabledChanged(boolean mEnablePullLoad) {

    }

    @Override
    public void onLoading() {
        loadMoreLayout.setVisibility(VISIBLE);
        noMoreLayout.setVisibility(GONE);
        setFooterVisible(true);
    }

    @Override
    public void onComplete() {
        loadMoreLayout.setVisibility(GONE);
        noMoreLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void attachTo(XRefreshView refreshView) {
    }

    @Override
    public int getFooterHeight() {
        // Measured height, so it is 0 until this view has been measured.
        return this.getMeasuredHeight();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setFooterVisible(boolean show) {
        if (show == this.showing) {
            return;
        }
        this.showing = show;
        // Requires rl_all's parent to be a LinearLayout. A height of 0 keeps the container in the
        // hierarchy while it takes no space.
        LinearLayout.LayoutParams params = (LayoutParams) allLayout.getLayoutParams();
        params.height = show ? LayoutParams.WRAP_CONTENT : 0;
        allLayout.setLayoutParams(params);
    }
}
