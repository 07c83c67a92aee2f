package com.kotlin.ui.order.collectdomicile.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 *
 * @Description:     选择天时间bean
 */
@Keep
@Parcelize
class CollectDomicileDayTimeEntity(
    val dayName: String,
    var isCheck: Boolean,
    val timeList: MutableList<CollectDomicileTimeEntity>
): Parcelable {
}
