package com.kotlin.api.domain.activitylist

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @description 搭配活动接口返回第一层
 */
@Keep
data class MultiPickActivityInfoApiData(

    @SerializedName("pick_info")
    val multiPickInfoApiData: MultiPickInfoApiData?

)
