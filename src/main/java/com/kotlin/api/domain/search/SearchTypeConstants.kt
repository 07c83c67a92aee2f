/*
 * Two Int type codes, 1 and 2, held as compile-time constants.
 */
package com.kotlin.api.domain.search

object SearchTypeConstants {
    // 第一种类型
    const val TYPE_FIRST = 1

    // 第二种类型
    const val TYPE_SECOND = 2
}
