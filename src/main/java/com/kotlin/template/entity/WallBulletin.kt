/*
 * Immutable value holder for one bulletin's type, data, seat, title and color.
 */
package com.kotlin.template.entity

data class WallBulletin(
    val type: String,
    val data: String,
    val seatId: String,
    val title: String,
    val color: String
)
