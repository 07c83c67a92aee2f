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
    var exposureBindData: Any? = null
    override fun provideData(): Any? = exposureBindData
}
