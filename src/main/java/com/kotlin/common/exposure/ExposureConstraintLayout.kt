/*
 * Makes a ConstraintLayout report a caller-bound object through ExposureDataProvider;
 * provideData() returns exposureBindData unchanged, which is null until assigned by field or
 * setter, and the latest assignment wins.
 */
package com.kotlin.common.exposure

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.wp.exposure.ExposureDataProvider

/**
 * 可曝光布局
 */
class ExposureConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ExposureDataProvider {

    @JvmField var exposureBindData: Any? = null
    fun setExposureBindData(data: Any?) { exposureBindData = data }

    override fun provideData(): Any? {
        return exposureBindData
    }
}
