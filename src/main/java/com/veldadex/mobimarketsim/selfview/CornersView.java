/*
 * A LinearLayout that clips the canvas in onDraw to a rounded rectangle. The radius comes from the
 * roundLayoutRadius attribute or from setRoundLayoutRadius. onLayout sizes the rect to the
 * measured size, and onDraw rebuilds the path from it before clipping; a radius of 0 or less skips
 * the clip. A static helper also converts dp to px.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.veldadex.mobimarketsim.R;

public class CornersView extends LinearLayout {

    private float radius;

    public CornersView(Context context) {
        this(context, null);
    }

    private Path path;
    private RectF rect;

    public CornersView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        // The radius is read in px. It defaults to 0.
        radius = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundLayoutRadius, (int) radius);

        typedArray.recycle();
        init();
    }

    private void init() {
        // Without this a LinearLayout with no background skips onDraw, and the clip would never be
        // applied.
        setWillNotDraw(false);
        path = new Path();
        rect = new RectF();
    }

    private void updatePath() {
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updatePath();
        if (radius > 0) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setRoundLayoutRadius(float radius) {
        this.radius = radius;
        // The path is rebuilt here and again on every onDraw, so drawing always uses the current
        // radius and size.
        updatePath();
        postInvalidate();
    }

    public static int dpToPx(Context c, float dp) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        int px = (int) (dp * (displayMetrics.density) + 0.5f);
        return px;
    }


}
