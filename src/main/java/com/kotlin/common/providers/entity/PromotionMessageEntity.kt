/*
 * Carries one promotion message row, with a finished flag, jump type and optional jump value and
 * seat id, under one fixed view type.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class PromotionMessageEntity(val messageIcon: String, val messageTitle: String, val messageContent: String, val activityFinished: Boolean, val jumpType: String, val jumpValue: String?, val seatId: String?) : MultiItemEntity {

    override fun getItemType(): Int {
        return 1000038
    }

}
