/*
 * An FCardView subclass whose provideData() returns exposureBindData, the object last assigned
 * directly or via setExposureBindData; null means nothing has been bound.
 */
package com.kotlin.common.exposure

import android.content.Context
import android.util.AttributeSet
import com.veldadex.mobimarketsim.selfview.FCardView
import com.wp.exposure.ExposureDataProvider

class ExposureCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FCardView(context, attrs), ExposureDataProvider {
    @JvmField var exposureBindData: Any? = null
    fun setExposureBindData(data: Any?) { exposureBindData = data }
    override fun provideData(): Any? = exposureBindData
}
