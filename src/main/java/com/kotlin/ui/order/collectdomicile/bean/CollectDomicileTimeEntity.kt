package com.kotlin.ui.order.collectdomicile.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 *
 * @Description:     选择时间bean
 */
@Keep
@Parcelize
data class CollectDomicileTimeEntity(
    val timeName: String,
    var isCheck: Boolean
): Parcelable {
}
