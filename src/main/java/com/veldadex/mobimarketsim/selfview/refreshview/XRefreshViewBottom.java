/*
 * Load-more footer that inflates ui_load_more into itself and implements FooterCallback. Of its
 * callbacks, only setFooterVisible, getFooterHeight and isShowing do anything; the lifecycle
 * notifications are empty. isShowing returns the showing field, which starts true and is not
 * reassigned in this class.
 */
package com.veldadex.mobimarketsim.selfview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.refreshview.headerfooter.FooterCallback;

public class XRefreshViewBottom extends LinearLayout implements FooterCallback {
    private Context context;
    private ViewGroup rootView;
    private boolean showing=true;

    public XRefreshViewBottom(Context context) {
        super(context);
        initView(context);
    }

    public XRefreshViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // rootView is the footer itself.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ui_load_more, this);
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
    public void onEnabledChanged(boolean enabled) {

    }

    @Override
    public void onNormal() {

    }

    @Override
    public void attachTo(XRefreshView view){

    }

    @Override
    public void setFooterVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden footer takes no space in the layout.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public int getFooterHeight() {
        // Zero until the footer has gone through a measure pass.
        return getMeasuredHeight();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

}
