/*
 * A Glide bitmap transformation that stretches an image to exactly the requested width and height,
 * ignoring its aspect ratio. transform draws the source through a scaling matrix onto a bitmap
 * taken from Glide's pool, while equals, hashCode and the disk cache key treat every instance as
 * the same transformation.
 */
package com.kotlin.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import jp.wasabeef.glide.transformations.BitmapTransformation
import java.security.MessageDigest

class FitXYTransformation : BitmapTransformation() {
    override fun transform(
        context: Context,
        pool: BitmapPool,
        inBitmap: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        if (inBitmap.width == outWidth && inBitmap.height == outHeight) {
            // Just return the original bitmap
            return inBitmap
        }

        // Each axis scales on its own: a 200x100 image bound for 100x100 gets factors 0.5 and 1.0.
        val matrix = Matrix().apply {
            setScale(
                (outWidth.toFloat() / inBitmap.width),
                (outHeight.toFloat() / inBitmap.height)
            )
        }

        // Falls back to ARGB_8888 when the source bitmap reports no config.
        return pool.get(outWidth, outHeight, inBitmap.config ?: Bitmap.Config.ARGB_8888).apply {
            TransformationUtils.setAlpha(inBitmap, this)

            try {
                Canvas(this).apply {
                    drawBitmap(
                        inBitmap,
                        matrix,
                        Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
                    )
                    // Detaches the canvas so it keeps no reference to the returned bitmap.
                    setBitmap(null)
                }
            } catch (e: Exception) {
                // If drawing fails, the pooled bitmap is still returned.
                e.printStackTrace()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is FitXYTransformation
    }

    override fun hashCode(): Int {
        return 1256105813
    }

    /**
     * The fixed ID makes results from any instance share one cache entry.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    companion object {
        private const val ID = "com.kotlin.utils.FitXY"
    }
}
