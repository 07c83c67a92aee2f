/*
 * FooterCallback implementation with no content of its own. It inflates nothing, and every
 * lifecycle callback as well as setFooterVisible is empty. getFooterHeight reports the measured
 * height, and isShowing returns a field that starts true and is never changed here.
 */
package com.veldadex.mobimarketsim.selfview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.FooterCallback;

public class XRefreshViewFooter extends LinearLayout implements FooterCallback {
    private Context context;
    private boolean showing=true;

    public XRefreshViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNormal() {

    }

    @Override
    public void attachTo(XRefreshView view) {

    }

    @Override
    public int getFooterHeight() {
        // Measured height of an otherwise empty LinearLayout, zero unless padding or layout params
        // give it size.
        return getMeasuredHeight();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setFooterVisible(boolean visible) {

    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

}
