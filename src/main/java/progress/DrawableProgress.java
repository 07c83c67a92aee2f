/*
 * Shows a wrapped drawable at its minimum size in the centre of the bounds and passes progress to
 * it as a level, so drawables that react to levels can show it. Optionally the drawable also fades
 * in as progress grows.
 */
package progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import progress.base.BaseBuilder;
import progress.base.ProgressDrawable;

public class DrawableProgress extends ProgressDrawable {
    private Drawable drawable;

    private boolean fadeWithProgress;

    @Override
    public void drawContent(Canvas canvas) {
        Rect bounds = getBounds();
        int dx = bounds.left + bounds.width()/2 - drawable.getMinimumWidth()/2;
        int dy = bounds.top + bounds.height()/2 - drawable.getMinimumHeight()/2;
        int dw = drawable.getMinimumWidth();
        int dh = drawable.getMinimumHeight();

        // For example, half progress gives 102 + (int) (0.5 * 153) = 178.
        if(fadeWithProgress){
            // alpha goes from 102 to 255 as the progress grows
            drawable.setAlpha(102 + (int) (((double) progress /maxLevel) * 153));
        }

        // Scales progress to the 0..10000 level range that drawables use: 25 of maxLevel 100
        // becomes 2500.
        drawable.setLevel((int) (((double) progress/maxLevel) * 10000));

        // Bounds are reset on every draw, so later changes to the view's size are followed.
        drawable.setBounds(dx,dy,dw + dx,dh + dy);
        drawable.draw(canvas);
    }

    public static class Builder extends BaseBuilder<DrawableProgress, Builder> {

        public Builder(@DrawableRes int image, @NonNull Context context){
            super();
            this.target = new DrawableProgress();
            this.target.drawable = context.getResources().getDrawable(image);
        }

        public Builder withAlphaFade(){
            this.target.fadeWithProgress = true;
            return this;
        }
    }
}
