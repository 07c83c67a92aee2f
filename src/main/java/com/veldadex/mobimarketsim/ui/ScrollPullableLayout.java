/*
 * Lets a PullableLayout ask whether its content, the PullableScrollView with id content_scrollview
 * inside the given root view, is scrolled to the top, which allows pull-down, or to the bottom,
 * which allows pull-up.
 */
package com.veldadex.mobimarketsim.ui;

import android.content.Context;
import android.view.View;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.selfview.PullableLayout;
import com.veldadex.mobimarketsim.selfview.PullableScrollView;

public class ScrollPullableLayout implements PullableLayout.PullableContent
{

    private View rootView = null;
    private PullableScrollView scrollView = null;
    private Context context;

    public ScrollPullableLayout(Context context,View view)
    {
        this.context = context;
        rootView = view;
        scrollView = rootView.findViewById(R.id.content_scrollview);
    }

    @Override
    public boolean canPullDown()
    {
        // Pull-down only at the top.
        return scrollView.getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp()
    {
        // The view is at the bottom once its visible bottom edge reaches the first child's
        // measured height. For example, scrollY 1200 plus height 800 against a 2000 child gives
        // true. The check needs the scroll view to have a child.
        if (scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getMeasuredHeight())
            return true;
        else
            return false;
    }

    @Override
    public View getRootView()
    {
        return rootView;
    }

}
