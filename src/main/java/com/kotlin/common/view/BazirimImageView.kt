/*
 * Shows a remote image in a full-size ImageView, with a centred placeholder icon drawn over it.
 * The placeholder is made visible when a load starts and is hidden from the loader's onReady
 * callback. The view also carries arbitrary data for the exposure library through
 * IProvideExposureData.
 */
package com.kotlin.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.wp.exposure.IProvideExposureData

@SuppressLint("AppCompatCustomView")
class BazirimImageView : FrameLayout, IProvideExposureData {

    private var imageView: ImageView? = null
    private var placeholderView: ImageView? = null
    @JvmField var exposureBindData: Any? = null
    fun setExposureBindData(data: Any?) { exposureBindData = data }

    /**
     * Hands the bound data to IProvideExposureData's provideData(); null until exposureBindData is set.
     */
    override fun provideData(): Any? = exposureBindData

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.BazirimImageView)
        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The image view is added before the placeholder so the placeholder draws on top of it.
        addView(imageView)
        placeholderView = ImageView(context).apply {
            // Placeholder size comes from the styled attributes, with index 1 giving the width and
            // index 0 the height, each defaulting to 40dp.
            layoutParams = FrameLayout.LayoutParams(
                typeArray.getDimension(1, dpToPx(40F)).toInt(),
                typeArray.getDimension(0, dpToPx(40F)).toInt()
            ).apply {
                this.gravity = Gravity.CENTER
            }
            setImageResource(R.drawable.ic_white_holder_no_padding)
        }
        addView(placeholderView)
        typeArray.recycle()
    }

    fun loadImage(imageUrl: String) {
        placeholderView?.let { it.isVisible = true }
        // Loads with centerCrop off. The placeholder is hidden only from onReady, so it stays
        // visible until that callback runs.
        imageView?.loadImage(imageUrl,
            ImageLoadOptions().apply { centerCrop = false },
            onReady = {
                placeholderView?.let { it.isGone = true }
            })
    }

    /**
     * A call with only a URL resolves to the one-argument overload above, so this one runs only
     * when a scale type is passed. It applies the scale type before delegating.
     */
    fun loadImage(imageUrl: String, type: ImageView.ScaleType? = ImageView.ScaleType.FIT_XY) {
        imageView?.scaleType = type
        loadImage(imageUrl)
    }
}
