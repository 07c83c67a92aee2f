/*
 * A ScrollTextView that reports, through ExposureDataProvider.provideData(), the object most
 * recently stored in exposureBindData by direct assignment or setExposureBindData; before any
 * assignment it reports null.
 */
package com.kotlin.common.exposure

import android.content.Context
import android.util.AttributeSet
import com.veldadex.mobimarketsim.selfview.ScrollTextView
import com.wp.exposure.ExposureDataProvider

class ExposureScrollTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollTextView(context, attrs, defStyleAttr), ExposureDataProvider {

    @JvmField var exposureBindData: Any? = null
    fun setExposureBindData(data: Any?) { exposureBindData = data }

    override fun provideData(): Any? {
        return exposureBindData
    }
}
