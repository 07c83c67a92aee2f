package com.kotlin.ui.payresult.paysuccess.dialog

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

//定金
@Keep
@Parcelize
data class PaySuccessPreSaleEntity(
    //尾款开始支付的时间点
    val arrearsStartTime:String,
    //说明
    val timeIntro:String,
    //danger提示
    val tips:String
):Parcelable
