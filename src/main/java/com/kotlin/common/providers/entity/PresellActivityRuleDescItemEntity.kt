/*
 * Holds one activity's rule description, times and optional protocol URL as a list row.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class PresellActivityRuleDescItemEntity(val activityId: String, val activityType: String, val activityName: String, val activityDescription: String, val activityProtocolUrl: String?, val activityStartTime: String, val activityEndTime: String) : MultiItemEntity {

    /**
     * Fixed view type a multi-type adapter reads to choose this row's layout.
     */
    override fun getItemType(): Int {
        return 1000101
    }

}
