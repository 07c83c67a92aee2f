/*
 * Draws a circular progress indicator centred in the bounds: a full background circle, then an arc
 * that starts at twelve o'clock and sweeps progress/maxLevel of a full turn. In ring style the arc
 * is a stroked ring over a background of the same radius and width. In fan style it is a filled
 * wedge inside a thin outline drawn outerOffset further out. Both steps share one paint, so each
 * sets colour, width, style and shader before drawing. Defaults come from init, which the base
 * constructor calls.
 */
package progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import progress.base.BaseBuilder;
import progress.base.ProgressDrawable;
import app.ui.style.MotionType;
import app.ui.style.ShapeType;

public class RingProgress extends ProgressDrawable{
    /**
     * Fields set in init have no initializers, because an initializer would run after the
     * superclass constructor has called init and would overwrite the default.
     */
    private int backgroundColor;
    private int fanStrokeWidth;
    private int radius;
    private Paint paint;
    private int ringColor;
    private float strokeWidth;
    private ShapeType style = ShapeType.RING;
    private MotionType gradientType = MotionType.LINEAR;
    /**
     * When non-null, the arc is painted with a gradient of these colours in place of ringColor.
     */
    private int[] gradientColors;
    private int outerOffset;


    private void drawProgressArc(Canvas canvas) {
        paint.setStyle(style == ShapeType.RING ? Paint.Style.STROKE : Paint.Style.FILL);
        Rect bounds = this.getBounds();
        int b1x = bounds.left + bounds.width()/2;
        int b1y = bounds.bottom - bounds.height()/2;
        RectF oval = new RectF(b1x - radius,b1y - radius,b1x + radius,b1y + radius);
        // For example, 2500 of 10000 gives 90 degrees, from twelve to three o'clock.
        float concreteSweepAngle = ((float)progress/maxLevel) * 360;

        paint.setStrokeWidth(this.strokeWidth);
        if(this.gradientColors != null){
            if(gradientType == MotionType.LINEAR) {
                // Vertical gradient across the ring's diameter, mirrored beyond it.
                paint.setShader(new LinearGradient(bounds.centerX(), bounds.centerY() - radius, bounds.centerX(), bounds.centerY() + radius, this.gradientColors, null, Shader.TileMode.MIRROR));
            }else{
                // Any type other than LINEAR sweeps the colours around the centre.
                paint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), this.gradientColors, null));
            }
            // Opaque white keeps the shader's colours at full alpha.
            paint.setColor(Color.WHITE);
        }else{
            paint.setColor(ringColor);
        }

        // useCenter is true only for fan style, which closes the arc into a wedge that reaches the
        // centre.
        canvas.drawArc(oval, 270, concreteSweepAngle,style == ShapeType.FAN, paint);
    }

    private void drawBackgroundRing(Canvas canvas){
        Rect bounds = this.getBounds();
        int b1x = bounds.left + bounds.width()/2;
        int b1y = bounds.bottom - bounds.height()/2;

        paint.setColor(backgroundColor);
        paint.setStrokeWidth(style == ShapeType.RING ? strokeWidth : fanStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Clears the gradient that the previous arc left on the shared paint, so the background
        // uses its plain colour.
        paint.setShader(null);
        // Drawn before the arc in drawContent, so the arc lies on top.
        canvas.drawCircle(b1x,b1y, style == ShapeType.RING ? radius : radius + outerOffset, paint);
    }

    @Override
    public void init() {
        super.init();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10f);
        // Round caps give the ring-style arc rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
        ringColor = 0xAA59C8CC;
        backgroundColor = 0xDDDDDDDD;
        strokeWidth = 8;
        radius = 50;
        outerOffset = 5;
        fanStrokeWidth = 2;
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawBackgroundRing(canvas);
        drawProgressArc(canvas);
    }

    public static class Builder extends BaseBuilder<RingProgress, Builder> {

        public Builder(){
            super();
            this.target = new RingProgress();

        }

        public Builder setStrokeWidth(float width){
            this.target.strokeWidth = width;
            return this;
        }

        public Builder setBackgroundColorRes(@ColorRes int color, Context ctx){
            this.target.backgroundColor = ctx.getResources().getColor(color);
            return this;
        }

        public Builder setRingColorRes(@ColorRes int color, Context ctx){
            this.target.ringColor = ctx.getResources().getColor(color);
            return this;
        }

        public Builder setBackgroundColor(@ColorInt int color){
            this.target.backgroundColor = color;
            return this;
        }

        public Builder setFanStrokeWidth(int width){
            this.target.fanStrokeWidth = width;
            return this;
        }

        public Builder setRadius(int radius){
            this.target.radius = radius;
            return this;
        }

        public Builder setOuterOffset(int offset) {
            this.target.outerOffset = offset;
            return this;
        }

        public Builder setRingColor(@ColorInt int color){
            this.target.ringColor = color;
            return this;
        }

        public Builder setGradientType(MotionType type) {
            this.target.gradientType = type;
            return this;
        }

        public Builder setStyle(ShapeType style){
            this.target.style = style;
            return this;
        }

        public Builder setGradientColors(int[] colors){
            this.target.gradientColors = colors;
            return this;
        }
    }
}
