/*
 * Pairs a click's type with its value, both required strings.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
data class ClickEvent(val type: String, val value: String)
