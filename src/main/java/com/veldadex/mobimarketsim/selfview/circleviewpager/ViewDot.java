/*
 * Draws a filled, anti-aliased circle centred in its bounds, used here as a page indicator dot.
 * Colour and radius come from XML attributes with defaults and can be changed at runtime. When its
 * layout params wrap content, it sizes itself to the circle's diameter.
 */
package com.veldadex.mobimarketsim.selfview.circleviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.utils.DisplayUtils;

public class ViewDot extends View {

    private Paint paint;
    private int dotColor;
    private float dotRadius;

    public ViewDot(Context context) {
        super(context);
        initAttributes(null);
    }

    public ViewDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ViewDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(@Nullable AttributeSet attrs) {
        // With null attrs the array holds no values, so the defaults apply: colour red_cc0000 and
        // a radius of 4 dp converted to px.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewDot);
        dotColor = typedArray.getColor(R.styleable.ViewDot_dotColor, getResources().getColor(R.color.red_cc0000));
        dotRadius = typedArray.getDimension(R.styleable.ViewDot_dotRadius, DisplayUtils.dipToPx(getContext(), 4));
        typedArray.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
    }

    /**
     * Takes a colour resource ID, not a colour value, and resolves it. Only the paint changes;
     * dotColor keeps its first value.
     */
    public void setDotColor(int colorID) {
        paint.setColor(getResources().getColor(colorID));
        invalidate();
    }

    /**
     * The radius is in pixels. invalidate only redraws, so a wrap-content size follows the new
     * radius only after the next layout pass.
     */
    public void setDotRadius(float radius) {
        this.dotRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre uses integer division, e.g. a 21 px wide view draws at x = 10.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The radius is cast before doubling, e.g. 10.6 gives a 20 px square. When neither
        // dimension wraps content, the size measured by super stays. getLayoutParams must be
        // non-null here; buildDots sets the params before adding the dot.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension((int)dotRadius*2,(int)dotRadius*2);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension((int)dotRadius*2,heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize,(int)dotRadius*2);
        }
    }
}
