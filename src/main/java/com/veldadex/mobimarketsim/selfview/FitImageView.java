/*
 * Sizes an image view to the width its parent offers and to a height that keeps the drawable's
 * aspect ratio; without a drawable, ImageView measures as usual.
 */
package com.veldadex.mobimarketsim.selfview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * FitImageView 会对 drawable 宽高比的方式自适应 ImageView 的宽度 <br/>
 */
@SuppressLint("AppCompatCustomView")
public class FitImageView extends ImageView {
    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            // height follows the drawable's aspect ratio, rounded up
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The width is the spec size in every mode, so wrap_content still takes the full width
            // offered; for 1080 px and a 400 x 300 drawable the height is 810 px.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
