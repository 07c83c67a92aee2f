package com.veldadex.mobimarketsim.selfview.circleviewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page change for the small auto-turning pagers: the pages stay in place and cross-fade, the
 * leaving one fading out while the coming one fades in.
 */
public class PagerImageLoader implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
            page.setTranslationX(0f);
            return;
        }
        // Cancel the sliding so both pages sit on the same spot, and blend them by the offset.
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(1f - Math.abs(position));
    }
}
