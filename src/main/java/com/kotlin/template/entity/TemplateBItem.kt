/*
 * Immutable value holding one image URL, a target type and value, and a seat id.
 */
package com.kotlin.template.entity

data class TemplateBItem(val imageUrl : String, val targetType : String, val targetValue : String, val seatId: String)
