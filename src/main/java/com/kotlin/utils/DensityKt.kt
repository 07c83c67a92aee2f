/*
 * Converts between dp, sp and pixels using the system display metrics. dp uses density and sp uses
 * scaledDensity; each multiplies to get pixels and divides to convert back. For example, 8 dp at
 * density 2.0 is 16 px.
 */
package com.kotlin.utils

import android.content.res.Resources

fun Float.dpToPx(): Float {
    val scale = Resources.getSystem().displayMetrics.density
    return this * (scale)
}

/** The same conversion called as a function: dpToPx(8f). */
@JvmName("dpToPxOf")
fun dpToPx(dp: Float): Float = dp.dpToPx()

fun Float.pxToDp(): Float {
    val scale = Resources.getSystem().displayMetrics.density
    return this / (scale)
}

fun Float.pxToSp(): Float {
    val scaledDensity = Resources.getSystem().displayMetrics.scaledDensity
    return this / (scaledDensity)
}

fun Float.spToPx(): Float {
    val scale = Resources.getSystem().displayMetrics.scaledDensity
    return this * (scale)
}

fun getDensity(): Float {
    return Resources.getSystem().displayMetrics.density
}
