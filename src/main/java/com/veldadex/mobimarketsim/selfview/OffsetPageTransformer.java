/*
 * Page transformer that shifts each page 100 pixels left unless its relative position equals
 * selectedPosition minus one.
 */
package com.veldadex.mobimarketsim.selfview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class OffsetPageTransformer implements ViewPager.PageTransformer {

    int selectedPosition;

    public OffsetPageTransformer(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void transformPage(View page, float position) {
        //除 selectedPosition - 1 位置外，页面偏移-100px
        if (position != selectedPosition - 1) {
            // Pages at the skipped position keep whatever translation they already had.
            page.setTranslationX(-100f);
        }
    }
}
