package com.kotlin.api.domain.spike

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @描述: 秒杀场次时间
 *
 */
@Keep
data class SpikeStageData(

    /**
     * 当前时间
     */
    @SerializedName("now")
    val nowTime: Long,


    @SerializedName("stage")
    val stageList: List<Stage>,
)
