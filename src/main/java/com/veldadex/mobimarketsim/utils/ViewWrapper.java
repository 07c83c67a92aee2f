/*
 * Adjusts a CardView's horizontal margins, elevation and corner radius together from one dp value.
 */
package com.veldadex.mobimarketsim.utils;

import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.veldadex.mobimarketsim.common.MyApplication;

public class ViewWrapper {
    private CardView cardView;
    public ViewWrapper(CardView cardView){
        this.cardView=cardView;
    }
    /**
     * 动态设置卡片边距、阴影和圆角
     * @param margin 边距（dp）
     */
    public void setMargin(int margin){
        // Left and right margins become margin dp and top and bottom become 0; the layout params
        // must be MarginLayoutParams or the cast throws.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)cardView.getLayoutParams();
        layoutParams.setMargins(DisplayUtils.dp2px(MyApplication.getAppContext(),margin),0,DisplayUtils.dp2px(MyApplication.getAppContext(),margin),0);
        if (margin!=0){
            // Elevation is half the margin, rounded down by the shift: margin 9 gives 4 dp
            // elevation and 9 dp radius.
            cardView.setCardElevation(DisplayUtils.dp2px(MyApplication.getAppContext(),margin>>1));
            cardView.setRadius(DisplayUtils.dp2px(MyApplication.getAppContext(),margin));
        }else{
            cardView.setCardElevation(DisplayUtils.dp2px(MyApplication.getAppContext(),0));
            cardView.setRadius(DisplayUtils.dp2px(MyApplication.getAppContext(),0));
        }
        // Setting the params again makes the view apply the new margins.
        cardView.setLayoutParams(layoutParams);
        cardView.invalidate();
    }
}
