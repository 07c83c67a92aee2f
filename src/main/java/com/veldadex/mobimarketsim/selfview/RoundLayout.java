/*
 * Relative layout that clips its own drawing and its children to a rounded rectangle covering its
 * bounds. The radius comes in pixels from the roundLayoutRadius attribute or from
 * setRoundLayoutRadius. onLayout keeps rect at the measured size, and onDraw rebuilds the path
 * from rect before clipping. A radius of 0 turns the clip off.
 */
package com.veldadex.mobimarketsim.selfview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.veldadex.mobimarketsim.R;

public class RoundLayout extends RelativeLayout {

    private Path clipPath;

    private float radius = 0;
    private RectF rect;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attr,
                        R.styleable.RoundLayout
                );
        // 圆角半径属性的索引
        radius = typedArray.getDimensionPixelSize(R.styleable.RoundLayout_roundLayoutRadius, (int) radius);
        typedArray.recycle();
        initView();
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.5 gives 25 + 0.5, truncated to 25; 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dipToPx(Context context, float dipValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dipValue * displayMetrics.density) + 0.5f);
    }

    /**
     * 初始化
     */
    private void initView() {
        // 如果是自定义的ViewGroup，则不会默认调用该方法
        setWillNotDraw(false);
        clipPath = new Path();
        rect = new RectF();
    }

    private void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    // 在绘制子View之前被调用，所以裁剪了画布，子View也会被裁剪
    @Override
    protected void onDraw(Canvas canvas) {
        updateClipPath();
        if (radius > 0) {
            canvas.clipPath(clipPath);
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
        updateClipPath();
        // postInvalidate may be called from any thread; the redraw rebuilds the path from the
        // current rect.
        postInvalidate();
    }
}
