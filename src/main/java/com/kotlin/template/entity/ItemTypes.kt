/*
 * Defines three integer item-type constants, valued one through three.
 */
package com.kotlin.template.entity

object ItemTypes {
    const val TYPE_1 = 1
    const val TYPE_2 = 2
    const val TYPE_3 = 3
}
