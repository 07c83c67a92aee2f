package com.kotlin.ui.order.collectdomicile.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 *
 * @Description:     快递公司
 */
@Keep
@Parcelize
data class ExpressCompanyEntity(
    val companyName: String,
    val companyCode: String,
    val companyType: String,
    var isSelect: Boolean
): Parcelable {
}
