/*
 * Extends BazirimTextView with ExposureDataProvider support and passes all three constructor
 * arguments to the parent. The bound object lives in exposureBindData, is set by field or setter,
 * and provideData() returns it as is; it starts as null.
 */
package com.kotlin.common.exposure

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.ExposureDataProvider

@SuppressLint("AppCompatCustomView")
class ExposureBazirimTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BazirimTextView(context, attrs, defStyleAttr), ExposureDataProvider {
    @JvmField var exposureBindData: Any? = null
    fun setExposureBindData(data: Any?) { exposureBindData = data }
    override fun provideData(): Any? = exposureBindData
}
