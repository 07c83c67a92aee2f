/*
 * Spins a bitmap about the centre of the bounds as a loading indicator. Every draw moves the angle
 * by angleStep degrees in the chosen direction, draws a rotated copy centred in the bounds and
 * invalidates itself so that another frame follows. Progress does not set the angle; through the
 * base draw it only decides whether anything is drawn.
 */
package progress;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import progress.base.BaseBuilder;
import progress.base.ProgressDrawable;

public class RotatingImageProgress extends ProgressDrawable {

    /**
     * Accumulated angle in degrees. It is never wrapped at 360, which does not matter to
     * postRotate because angles repeat every turn.
     */
    private long rotation = 0;
    private Bitmap image;

    /**
     * Degrees per frame; the default 3 gives one full turn every 120 frames.
     */
    private int angleStep = 3;
    /**
     * Only DIRECTION_COUNTER_CLOCKWISE reverses the spin; any other value turns clockwise.
     */
    private int direction = DIRECTION_CLOCKWISE;

    public static final int DIRECTION_CLOCKWISE = 0;
    public static final int DIRECTION_COUNTER_CLOCKWISE = 1;


    private void drawRotatedImage(Canvas canvas){
        Rect bounds = getBounds();
        int centerX = bounds.left + bounds.width()/2;
        int centerY = bounds.bottom - bounds.height()/2;
        Matrix m = new Matrix();
        // each draw advances the rotation and invalidates, which keeps the image spinning
        m.postRotate(setRotation(direction == DIRECTION_COUNTER_CLOCKWISE ? rotation - angleStep : rotation + angleStep));
        // The rotated bitmap's box grows at non-right angles. Centring therefore uses its own size,
        // not the original image's. A new bitmap is made on each frame.
        Bitmap rotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);

        canvas.drawBitmap(rotated, centerX - (rotated.getWidth()/2), centerY - (rotated.getHeight()/2), null);
    }

    /**
     * Stores the angle and requests a redraw, then returns the angle so it can go straight into
     * postRotate.
     */
    public long setRotation(long newRotation){
        this.rotation = newRotation;
        invalidateSelf();
        return newRotation;
    }

    @Override
    public void drawContent(Canvas canvas) {
        drawRotatedImage(canvas);
    }


    public static class Builder extends BaseBuilder<RotatingImageProgress, RotatingImageProgress.Builder> {

        public Builder(@NonNull Bitmap image) {
            super();
            this.target = new RotatingImageProgress();
            this.target.image = image;
        }

        public Builder setImage(@NonNull Bitmap image){
            this.target.image = image;
            return this;
        }

        public Builder setDirection(int direction) {
            this.target.direction = direction;
            return this;
        }

        public Builder setAngleStep(int angleStep) {
            this.target.angleStep = angleStep;
            return this;
        }

    }
}
