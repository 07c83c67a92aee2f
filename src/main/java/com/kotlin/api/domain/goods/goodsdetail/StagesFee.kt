/*
 * Carries two installment fee texts from JSON; Parcelize generates its Parcelable code so it can
 * travel in a Bundle.
 */
package com.kotlin.api.domain.goods.goodsdetail

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class StagesFee(

	// 支付描述文案
	@SerializedName("pay_desc")
	val payDesc: String?,

	// 分期费用说明文案
	@SerializedName("desc")
	val feeDesc: String?
) : Parcelable
