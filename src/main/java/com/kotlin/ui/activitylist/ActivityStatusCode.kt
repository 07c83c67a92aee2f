package com.kotlin.ui.activitylist

/**
 * 活动状态码类
 * activityStatus 的取值: 1, 2, 3
 * */
object ActivityStatusCode {

    /**
     * STATUS_ONGOING is the default activityStatus of ActivityStatusEntity.
     */
    const val STATUS_NOT_STARTED = 1
    const val STATUS_ENDED = 2
    const val STATUS_ONGOING = 3

}
