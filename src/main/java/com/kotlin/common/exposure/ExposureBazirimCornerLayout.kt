/*
 * A BazirimCornerLayout that implements ExposureDataProvider: provideData() returns the object
 * last stored through setExposureBindData or the public exposureBindData field, and null until one
 * is set.
 */
package com.kotlin.common.exposure

import android.content.Context
import android.util.AttributeSet
import com.kotlin.common.view.BazirimCornerLayout
import com.wp.exposure.ExposureDataProvider

class ExposureBazirimCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BazirimCornerLayout(context, attrs), ExposureDataProvider {
    @JvmField var exposureBindData: Any? = null
    fun setExposureBindData(data: Any?) { exposureBindData = data }
    override fun provideData(): Any? = exposureBindData
}
