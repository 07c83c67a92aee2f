/*
 * Holds one logistics company, read by Gson from the keys id, e_name and e_letter. It is
 * Parcelable so it can travel in a Bundle or Intent.
 */
package com.kotlin.api.domain.aftersale

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and CREATOR from the constructor properties.
 */
@Keep
@Parcelize
data class LogisticsCompany(

        /**
         * 物流公司id
         */
        @SerializedName("id")
        val companyId: String?,

        /**
         * 物流公司名称
         */
        @SerializedName("e_name")
        val companyName: String?,

        /**
         * 物流公司名称的首字母
         */
        @SerializedName("e_letter")
        val companyFirstLetter: String?

) : Parcelable
