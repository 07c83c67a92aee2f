package com.veldadex.mobimarketsim.selfview;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view 180 degrees around its vertical centre line and pushes it away from the viewer,
 * deepest at mid-flip.
 */
public class CardFlipAnimation extends Animation {

    private final String TAG = CardFlipAnimation.class.getSimpleName();

    public static final float maxDepth = 200.0f;
    public static final long defaultDuration = 1000;

    private float centerX, centerY;
    private Camera camera;
    private FlipListener flipListener;

    public void setFlipListener(FlipListener flipListener) {
        this.flipListener = flipListener;
    }

    @Override
    protected void applyTransformation(float progress, Transformation t) {
        float startAngle = 0f;
        float endAngle = 180f;
        float rotation = startAngle + progress * (endAngle - startAngle);
        // At progress 1.0 the rotation is exactly 180, and the matrix is left untouched for that
        // frame.
        if (rotation == 180f)
            return;
        // Past halfway the angle is shifted back by 180, so the back face is not drawn mirrored.
        // For example, progress 0.75 gives 135, which becomes -45.
        if (progress > 0.5f) {
            rotation -= 180f;
        }
        // The depth peaks at the midpoint. Progress 0.5 gives 0.5 * 200 = 100, and progress 0 or 1
        // gives 0.
        float calcDepth = (0.5f - Math.abs(progress - 0.5f)) * maxDepth;

        Matrix matrix = t.getMatrix();

        // Begin the transformation.
        camera.save();
        // Transform along the z axis.
        camera.translate(0.0f, 0.0f, calcDepth);
        // Rotate around the y axis.
        camera.rotateY(rotation);
        camera.getMatrix(matrix);
        camera.restore();
        // End transformation.

        // Move the center of the fold (where the two card faces touch) to the
        // center of the card.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        if (flipListener != null){
            flipListener.onFlipProgress(progress);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // This is integer division, so a width of 301 gives a centre of 150.
        centerX = width / 2;
        centerY = height / 2;

        // Any duration set before initialize is replaced by 1000 ms. The camera is created here,
        // so applyTransformation relies on initialize having run.
        this.setDuration(defaultDuration);
        camera = new Camera();
    }

    public interface FlipListener{

        /**
         * receive flip progress called in {@link CardFlipAnimation#applyTransformation(float, Transformation)}
         */
        void onFlipProgress(float progress);
    }

}
