/*
 * Draws a horizontal bar across the middle four fifths of the bounds: a flat track, then a rounded
 * fill whose right end is proportional to progress/maxLevel, then either a percentage label or a
 * bitmap placed at that end. The builder sets colours, thickness, icon and label position directly
 * on the instance it hands back.
 */
package progress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import progress.base.BaseBuilder;
import progress.base.ProgressDrawable;

public class BarProgress extends ProgressDrawable {

    /**
     * Has no initializer because init creates it from the superclass constructor, and an
     * initializer here would run afterwards and overwrite it.
     */
    private Paint paint;
    private int barHalfHeight = 3;
    private int trackColor = 0xAA59C8CC;
    private int progressColor = 0xFF59C8CC;
    private int barPadding = 2;
    private Bitmap icon;
    public static final int POSITION_START = 0;
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_END = 2;

    private int labelPosition;

    @Override
    public void init(){
        super.init();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void drawContent(Canvas canvas) {
        Rect b = getBounds();
        drawTrack(canvas,b);
        drawProgressBar(canvas,b);
    }

    private void drawProgressBar(Canvas canvas, Rect b){
        paint.setColor(progressColor);
        // The fill spans the middle four fifths of the width. For example, width 500 at half
        // progress gives 50 + 400 * 0.5 = 250 past the left edge.
        float barRightEdge = b.left + (b.width()/10) + (float) (((double)(b.width() - b.width()/5)) * ((double)progress/maxLevel));
        canvas.drawRoundRect(new RectF(b.left + (b.width()/10),b.centerY() - barHalfHeight,barRightEdge,b.centerY() + barHalfHeight), 10,10, paint);
    }

    private void drawTrack(Canvas canvas, Rect b){
        paint.setColor(trackColor);

        // Uses the same insets and vertical band as the fill, so the fill lines up with the track.
        canvas.drawRect(b.left + (b.width()/10),b.centerY() - barHalfHeight,b.right - (b.width()/10),b.centerY() + barHalfHeight, paint);
    }

    /**
     * Replaces the base label, ignoring custom text and the x/y offsets so that the label follows
     * the fill end.
     */
    @Override
    public void drawText(Canvas c){
        Rect b = getBounds();
        if(icon == null){
            Paint.FontMetricsInt fontMetrics = getTextPaint().getFontMetricsInt();
            // Centres the text vertically: with bounds 0..100 and font metrics top -20 and bottom
            // 5, (100 - 5 - 20) / 2 = 37, and 37 minus -20 gives baseline 57.
            int baseline = (int) (b.top + ( b.bottom - b.top - fontMetrics.bottom + fontMetrics.top ) / 2 - fontMetrics.top);
            String label = ((int) (((double)progress/maxLevel) * 100)) + "%";
            // The text paint is centre aligned, so the label is centred 15 px to the right of the
            // fill end.
            float progressEnd =  b.left + (b.width()/10) + (float) (((double)(b.width() - b.width()/5)) * ((double)progress/maxLevel)) + 15;
            if(labelPosition != 0){
                // FontMetrics.top is negative, so end shifts the baseline down by the font's top
                // height, and any other non-zero value shifts it up by the same amount.
                if (labelPosition == 2) baseline -= fontMetrics.top; else baseline += fontMetrics.top;
            }
            c.drawText(label, progressEnd, baseline, getTextPaint());
        } else {
            float progressEnd =  b.left + (b.width()/10) + (float) (((double)(b.width() - b.width()/5)) * ((double)progress/maxLevel));
            // The icon's left edge sits at the fill end. Start centres it on the bar, center puts
            // its bottom at the bar's middle, and end or any other value starts it 10 px below the
            // middle.
            int vOffset = labelPosition == 0 ? b.centerY() - (icon.getHeight()/2)
                    : labelPosition == 1 ? b.centerY() - icon.getHeight() : b.centerY() + 10;
            c.drawBitmap(icon,progressEnd , vOffset , paint);
        }
    }

    public static class Builder extends BaseBuilder<BarProgress, Builder> {

        public Builder() {
            this.target = new BarProgress();
        }

        public Builder setIcon(Bitmap icon){
            this.target.icon = icon;
            return this;
        }

        public Builder setLabelPosition(int position){
            this.target.labelPosition = position;
            return this;
        }

        public Builder setTrackColor(@ColorInt int color){
            this.target.trackColor = color;
            return this;
        }

        public Builder setBarHalfHeight(int halfHeight){
            this.target.barHalfHeight = halfHeight;
            return this;
        }

        public Builder setProgressColor(@ColorInt int color){
            this.target.progressColor = color;
            return this;
        }
    }
}
