/*
 * Maps the "data" object: one styling config shared by the list of selectable items under "datas".
 */
package com.kotlin.api.domain.meetplace

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MeetPlaceData(

    @SerializedName("configs")
    val configs: MeetPlaceConfigs?,

    @SerializedName("datas")
    val itemList: List<MeetPlaceItemData>?
)
