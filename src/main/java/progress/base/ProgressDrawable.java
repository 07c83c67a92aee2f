/*
 * Base drawable for progress indicators whose level is the progress. onLevelChange stores the
 * level, and draw hands off to the subclass's drawContent and then to drawText, but only between
 * the first and last percent. It can attach to an ImageView and layer itself over that view's
 * current image once loading begins. It can also register as the progress image of a drawee view's
 * hierarchy. Text settings live on one paint that subclasses read through getTextPaint.
 */
package progress.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public abstract class ProgressDrawable  extends Drawable {

    private Paint textPaint;

    private int textSize;
    private int textColor;
    private Typeface typeface;
    private boolean showText;
    private int textOffsetX;
    private int textOffsetY;
    private String customText;

    /**
     * The default matches the 0..10000 level range of Drawable, so levels map straight to
     * progress.
     */
    protected long maxLevel = 10000;
    protected long progress;
    private ImageView imageView;


    /**
     * init runs here, before any subclass field initializers, so fields that an override of init
     * sets must have no initializer.
     */
    public ProgressDrawable(){
        init();
    }

    private void resetImageLayers(){
        // Acts only on a view that shows exactly a LayerDrawable, not a subclass of it, with two
        // layers whose top is a different ProgressDrawable.
        if(imageView != null && imageView.getDrawable() != null && imageView.getDrawable().getClass().equals(LayerDrawable.class)){
            LayerDrawable l = ((LayerDrawable) imageView.getDrawable());
            if (l.getNumberOfLayers() == 2 && l.getDrawable(1) instanceof ProgressDrawable && !l.getDrawable(1).equals(this)){
                ((ProgressDrawable) l.getDrawable(1)).setLevel(0);
                ((ProgressDrawable) l.getDrawable(1)).attachTo(null);
                // The bottom layer, the original image, becomes the view's drawable again.
                imageView.setImageDrawable(l.getDrawable(0));
            }
        }
    }

    public void attachLayered(boolean replaceToLayer){
        List<Drawable> layers = new ArrayList<>();
        // Needs imageView set by attachTo. With replaceToLayer, the view's current image becomes
        // the bottom layer and this drawable draws over it.
        if (replaceToLayer) layers.add(imageView.getDrawable());
        layers.add(this);
        LayerDrawable layerDrawable = new LayerDrawable(layers.toArray(new Drawable[layers.size()]));
        imageView.setImageDrawable(layerDrawable);
    }

    public void init() {
        textPaint = new Paint();
        textSize = 20;
        textColor = 0xFFFFFFFF;
        showText = true;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Centre alignment makes the x passed by drawText the middle of the label.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextOffsetY(int offset) {
        this.textOffsetY = offset;
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(@NonNull ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(Canvas canvas) {
        int currentProgress = (int) ( ((double)progress/maxLevel) * 100);
        // For example, with maxLevel 10000, progress 9950 gives 99 and is drawn, while 10000 gives
        // 100 and nothing is drawn.
        if(progress == 0 || currentProgress == 100){
            return;
        }
        drawContent(canvas);

        if(showText) drawText(canvas);
    }

    public abstract void drawContent(Canvas canvas);

    @Override
    protected boolean onLevelChange(int level) {

        // put this drawable on top of the image while loading is in progress
        if (imageView != null) {
            if (imageView.getDrawable() == null) {
                attachLayered(false);
            } else if (progress < maxLevel && !imageView.getDrawable().getClass().equals(LayerDrawable.class)) {
                attachLayered(true);
            }
        }
        long prevProgress = progress;
        progress = level;
        // Returns true, meaning the appearance changed, only for a new non-zero level. A level of
        // 0 or an unchanged level returns false and requests no redraw.
        if (progress != 0 && prevProgress != progress){
            invalidateSelf();
            return true;
        }
        return false;
    }

    public void attachToDraweeView(@NonNull SimpleDraweeView imageView){
        imageView.getHierarchy().setProgressBarImage(this);
    }

    public void setTextOffsetX(int offset) {
        this.textOffsetX = offset;
    }

    public void attachTo(ImageView imageView) {
        this.imageView = imageView;
        // Attaching also removes any other ProgressDrawable still layered over this view's image.
        resetImageLayers();
    }

    public void drawText(Canvas canvas){
        Rect bounds = getBounds();
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int baseline = (int) (bounds.top + (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);

        // Custom text, when set, replaces the percentage at every progress value.
        String text = customText == null ? ((int) (((double)progress/maxLevel) * 100)) + "%" : customText;
        canvas.drawText(text, bounds.centerX() + textOffsetX, baseline + textOffsetY, textPaint);
    }

    public void setTextColor(int color){
        textPaint.setColor(color);
        this.textColor = color;
    }

    public void setTextColorRes(@ColorRes int color, Context context){
        textPaint.setColor(context.getResources().getColor(color));
    }

    public void setTypeface(Typeface typeface){
        this.typeface = typeface;
        textPaint.setTypeface(this.typeface);
    }

    public void setTextSize(int size){
        this.textSize = size;
        textPaint.setTextSize(size);
    }

    public void setText(String text){
        this.customText = text;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setMaxLevel(long max){
        this.maxLevel = max;
    }

    public Paint getTextPaint(){
        return textPaint;
    }

}
