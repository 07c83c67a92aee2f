/*
 * A WebView that draws a thin page-load progress bar across its top and forwards scroll changes to
 * one listener. Each constructor builds the same bar as a child view and then installs a
 * WebChromeClient that drives it. The bar is shown while loading is under 100 and hidden at 100.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class BorderWebview extends WebView {

    private ProgressBar progressBar;

    /**
     * Package-private and single-valued; setOnCustomScroolChangeListener replaces any earlier
     * listener.
     */
    OnCustomScrollChangeListener listener;

    public interface OnCustomScrollChangeListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    public BorderWebview(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params give a width of MATCH_PARENT, a height of 3 px and x/y of 0, which
        // pins the bar to the top-left of the page area.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(params);
        addView(progressBar);
        setupChromeClient();
    }

    public BorderWebview(Context context, AttributeSet attrs) {
        super(context, attrs);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(params);
        addView(progressBar);
        setupChromeClient();
    }

    public BorderWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(params);
        addView(progressBar);
        setupChromeClient();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        listener.onScrollChange(l,t,oldl,oldt);
    }

    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener listener) {
        this.listener = listener;
    }

    private void setupChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Any value below 100 makes the bar visible and sets its level, so a new load
                // brings back a bar hidden by the last one. For example, 40 shows the bar at 40
                // and 100 hides it.
                if(progress != 100){
                    if(progressBar.getVisibility() == GONE)
                        progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(progress);
                } else {
                    progressBar.setVisibility(GONE);
                }
                super.onProgressChanged(view, progress);
            }
        });
    }
}
