/*
 * Draws its children clipped to a white rounded rectangle the size of the view. draw stacks two
 * offscreen layers: the outer one gets the rounded background, and the inner one, composited with
 * SRC_IN, keeps child pixels only where that background is opaque. bounds is set in onLayout, so
 * drawing relies on a prior layout.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FCardView extends FrameLayout {
    private final RectF bounds = new RectF();
    private float cornerRadius = 0;
    /**
     * SRC_IN keeps the inner layer's pixels only where the layer below already has content, which
     * gives the rounded clip.
     */
    private final Paint clipPaint = new Paint();
    private final Paint backgroundPaint = new Paint();

    public FCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FCardView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        clipPaint.setAntiAlias(true);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 设置背景 Paint
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE); // 不透明背景
        // 适配 dp 单位
        float scale = getResources().getDisplayMetrics().density;
        // Scales the starting radius of 0, so it stays 0; setCorner stores its value without this
        // scaling, that is, in pixels.
        cornerRadius = cornerRadius * scale;
    }

    @Override
    public void draw(Canvas canvas) {
        // 1. 先保存一个独立图层
        canvas.saveLayer(bounds, backgroundPaint,
                Canvas.ALL_SAVE_FLAG);

        // 2. 在独立图层上绘制圆角背景
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        // 3. 保存子 View 绘制所需的圆角图层（核心切割）
        canvas.saveLayer(bounds, clipPaint,
                Canvas.ALL_SAVE_FLAG);

        // 4. 绘制子 View（此时会被圆角 clipPaint 切割）
        super.draw(canvas);

        // 5. 恢复子 View 图层
        canvas.restore();
        // Pops the outer layer and draws the clipped result onto the canvas; each saveLayer needs
        // its own restore.
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        // Keeps the layer bounds equal to the view's current size.
        bounds.set(0, 0, width, height);
    }

    public void setCorner(float corner) {
        this.cornerRadius = corner;
        // Redraws so the new radius takes effect.
        invalidate();
    }
}
