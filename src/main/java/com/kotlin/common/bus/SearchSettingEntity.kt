/*
 * Holds two Boolean flags; @Keep stops code shrinking from removing or renaming them.
 */
package com.kotlin.common.bus

import androidx.annotation.Keep

@Keep
data class SearchSettingEntity(
    val voiceSearchOpen: Boolean,
    val photoSearchOpen: Boolean,
)
