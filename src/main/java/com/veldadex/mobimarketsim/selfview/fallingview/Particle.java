/*
 * Creates one falling particle with a random size, start point, fall speed, angle and spin,
 * sharing scaled bitmaps through a static cache.
 */
package com.veldadex.mobimarketsim.selfview.fallingview;

import android.content.Context;
import android.graphics.Bitmap;

import com.veldadex.mobimarketsim.utils.DisplayUtils;

import java.util.HashMap;

public class Particle {
    // scaled bitmaps shared between particles, keyed by width
    static HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    Bitmap bitmap;
    float x;
    float y;
    int height;
    int width;
    float fallSpeed;
    float angle;
    float spin;

    static Particle create(float containerWidth, Bitmap bitmap, Context context) {
        Particle p = new Particle();
        // Screens at least 1080 px wide get widths from 40 up to below 120 and 60 extra height.
        // For a 100x50 bitmap (ratio 0.5) and width 80, height = 40 + 60 = 100.
        if (DisplayUtils.getMetrics(context).widthPixels >= 1080) {
            p.width = (int) (80 * (float) Math.random() + 40);
            float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            p.height = (int) ((p.width * ratio) + 60);
        } else {
            p.width = (int) (50 * (float) Math.random() + 40);
            float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
            p.height = (int) ((p.width * ratio) + 40);
        }
        // x lies in [0, containerWidth - width), so the particle starts fully inside the width.
        p.x = (float) Math.random() * (containerWidth - p.width);
        // y falls between -2*height and -height, so the particle starts above the top edge.
        p.y = 0 - (p.height + (float) Math.random() * p.height);
        p.fallSpeed = 50 + 150 * (float) Math.random();
        p.angle = 180 * (float) Math.random() - 90;
        p.spin = 90 * (float) Math.random() - 45;
        // The cache is keyed by width alone, and the first particle of each width scales and
        // stores the bitmap.
        p.bitmap = bitmapCache.get(p.width);
        if (p.bitmap == null) {
            p.bitmap = Bitmap.createScaledBitmap(bitmap, p.width, p.height, true);
            bitmapCache.put(p.width, p.bitmap);
        }
        return p;
    }
}
