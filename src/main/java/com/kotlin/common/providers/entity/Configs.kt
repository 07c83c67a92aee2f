/*
 * Holds nullable display settings as strings, defaulting to a white background, zero flags and
 * offsets, and an empty title.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep

@Keep
data class Configs(
  val background: String? = "#FFFFFF",
  val bottom: String? = "0",
  val is_circle: String? = "0",
  val title: String? = "",
  val top: String? = "0",
)
