/*
 * Data for an activity dialog: background image, target and seat id.
 */
package com.kotlin.ui.main.special.entity

data class ActivityDialogConfigEntity(val activityBgImageUrl: String,val activityTargetType:String,val activityTargetValue:String,val activitySeatId: String,val activityTargetName:String)
