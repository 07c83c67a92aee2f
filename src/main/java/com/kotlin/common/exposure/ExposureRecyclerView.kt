/*
 * Adds ExposureDataProvider to a RecyclerView so the list itself can carry one bound object;
 * provideData() returns the current exposureBindData, set by field or setter, and null if it was
 * never set.
 */
package com.kotlin.common.exposure

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.wp.exposure.ExposureDataProvider

@SuppressLint("AppCompatCustomView")
class ExposureRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), ExposureDataProvider {

    @JvmField var exposureBindData: Any? = null
    fun setExposureBindData(data: Any?) { exposureBindData = data }

    override fun provideData(): Any? {
        return exposureBindData
    }
}
