/*
 * Holds one icon entry's text, colour, jump target and images; gcIds is the only mutable field and
 * may be null.
 */
package com.kotlin.template.entity

import com.kotlin.utils.JumpConfig

data class IconItemData(
        val title: String,
        val titleColor: String,
        val jumpConfig: JumpConfig,
        val seatId: String,
        val showTitle: Boolean,
        val imageData: List<IconImageData>,
        var gcIds : List<Home24GCId>?
)
