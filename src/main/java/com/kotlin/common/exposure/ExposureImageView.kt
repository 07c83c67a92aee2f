/*
 * Adds ExposureDataProvider to a plain ImageView: the object stored in exposureBindData, via the
 * field or setExposureBindData, is what provideData() returns, and the view reports null before
 * anything is bound.
 */
package com.kotlin.common.exposure

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.wp.exposure.ExposureDataProvider

/**
 * 可曝光ImageView
 */
@SuppressLint("AppCompatCustomView")
class ExposureImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), ExposureDataProvider {

    @JvmField var exposureBindData: Any? = null
    fun setExposureBindData(data: Any?) { exposureBindData = data }

    override fun provideData(): Any? {
        return exposureBindData
    }
}
