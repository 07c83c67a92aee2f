/*
 * Integer constants that name the two template kinds, first and second.
 */
package com.kotlin.template.entity

// 模板类型
object TemplateTypes {
    const val TYPE_FIRST = 1
    const val TYPE_SECOND = 2
}
