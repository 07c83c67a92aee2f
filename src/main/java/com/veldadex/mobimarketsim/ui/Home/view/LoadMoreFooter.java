package com.veldadex.mobimarketsim.ui.Home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldadex.mobimarketsim.R;

/**
 * Load-more row at the end of a paged list: a small spinner with a hint. It starts out showing
 * the loading state, since the row is only added while more pages are to come.
 */
public class LoadMoreFooter extends LinearLayout {

    private ProgressBar progressBar;
    private TextView hintText;

    public LoadMoreFooter(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        addView(hintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    /** Spinner and "loading" hint while loading, otherwise the pull-up hint alone. */
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        hintText.setText(loading ? R.string.xlistview_header_hint_loading : R.string.load_more_hint);
    }

    /** Back to the state the row starts in. */
    public void reset() {
        setLoading(true);
    }
}
