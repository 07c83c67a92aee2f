package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that clips all of its drawing, children included, to a rounded rectangle with the
 * radius given to setCorner. onLayout keeps the clip rect equal to the view's size. draw paints a
 * white rounded shape in an offscreen layer, then composites the normal drawing into it with
 * SRC_IN, so only pixels inside the shape remain.
 */
public class CardView extends LinearLayout {

    /**
     * Clip bounds in view coordinates, from 0,0 to the width and height of the last layout.
     */
    private final RectF rect = new RectF();
    /**
     * Radius used directly by drawRoundRect; it starts at 0, which gives square corners.
     */
    private float cornerRadius = 0;
    private final Paint maskPaint = new Paint();
    private final Paint backgroundPaint = new Paint();


    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CardView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);

        final float density = getResources().getDisplayMetrics().density;
        cornerRadius *= density;

    }

    // Draw a rounded mask, then composite the content into it with SRC_IN
    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(rect, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);

        canvas.saveLayer(rect, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The first restore pops the mask layer and composites the content onto the white shape.
        // The second restore pops the background layer onto the real canvas, matching the two
        // saveLayer calls.
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final int w = getWidth();
        final int h = getHeight();

        rect.set(0, 0, w, h);

    }

    public void setCorner(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }
}
