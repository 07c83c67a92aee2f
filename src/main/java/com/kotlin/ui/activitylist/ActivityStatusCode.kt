package com.kotlin.ui.activitylist

/**
 * 活动状态码类
 * activityStatus 的取值: 1, 2, 3
 * */
object ActivityStatusCode {

    /**
     * STATUS_3 is the default activityStatus of ActivityStatusEntity.
     */
    const val STATUS_1 = 1
    const val STATUS_2 = 2
    const val STATUS_3 = 3

}
