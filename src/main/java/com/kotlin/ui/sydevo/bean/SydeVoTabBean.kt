/*
 * Data for one tab in SydeVoTabAdapter; isChecked defaults to false, and null counts as unchecked.
 */
package com.kotlin.ui.sydevo.bean

import androidx.annotation.Keep

@Keep
data class SydeVoTabBean(
    var categoryId: String,
    var categoryName: String,
    var categoryImage: String,
    var categorySeatId: String,
    var isChecked: Boolean? = false,
)
