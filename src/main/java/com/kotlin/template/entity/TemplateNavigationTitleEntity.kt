/*
 * Describes one navigation title: its texts, selection flag, ids and colour settings.
 */
package com.kotlin.template.entity

/**
 * Only isSelect is mutable, so selection can change without copying.
 */
data class TemplateNavigationTitleEntity(val id : Int, val title : String, val titleHan : String, var isSelect : Boolean, val itemId: String, val textSelectTransparency : Float, val textSelectColor : String, val textNoSelectColor : String, val textSelectBackgroundColor : String, val seatId: String)
