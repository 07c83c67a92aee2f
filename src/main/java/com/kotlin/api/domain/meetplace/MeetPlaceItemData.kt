/*
 * One entry of the "datas" list, with a title, a seat id, selected and unselected images, a
 * default-choice flag and a jump target.
 */
package com.kotlin.api.domain.meetplace

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * is_default is a nullable Boolean, so a missing key leaves it null rather than false.
 */
@Keep
data class MeetPlaceItemData(

    @SerializedName("is_default")
    val isDefaultChoose: Boolean?,

    @SerializedName("jump_config")
    val jumpConfig: MeetPlaceJumpConfig?,

    @SerializedName("no_select_image")
    val noSelectBackgroundImage: String?,

    @SerializedName("select_image")
    val selectBackgroundImage: String?,

    @SerializedName("title")
    val itemTitle: String?,

    @SerializedName("seat_id")
    val seatId: String?
)
