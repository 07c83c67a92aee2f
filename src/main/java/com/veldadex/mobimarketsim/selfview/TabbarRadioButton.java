/*
 * RadioButton that, once given two drawables, picks its background from its checked state each
 * time it draws, and draws its content with anti-aliasing and bitmap filtering.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TabbarRadioButton extends RadioButton {
    private Drawable checkedBackground;
    private Drawable uncheckedBackground;
    /**
     * Stays false until setBackgrounds, so before that onDraw leaves the background alone.
     */
    private Boolean hasBackgrounds = false;
    
    public TabbarRadioButton(Context context) {
        super(context);
    }
    
    public TabbarRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public TabbarRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setBackgrounds(Drawable checked,Drawable unchecked){
        this.checkedBackground = checked;
        this.uncheckedBackground = unchecked;
        hasBackgrounds = true;
        // postInvalidate schedules a redraw, so the new drawables apply at the next onDraw; it can
        // be called from any thread.
        postInvalidate();
    }
   
    @Override
    protected void onDraw(Canvas canvas) {
        if(hasBackgrounds){
            if(isChecked()){
                 setBackgroundDrawable(checkedBackground);
            }else{
                setBackgroundDrawable(uncheckedBackground);
            }
        }
        
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));//抗锯齿和位图过滤
        super.onDraw(canvas);
    }
    
    /**
     * Does nothing before setBackgrounds; afterwards the redraw reapplies the background for the
     * current checked state.
     */
    public void refresh(){
        if(hasBackgrounds){
            postInvalidate();
        }
    }
}
