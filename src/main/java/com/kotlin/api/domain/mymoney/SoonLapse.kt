/*
 * Gson model holding a nullable "title_desc" text and a nullable URL.
 */
package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SoonLapse(@SerializedName("title_desc") val titleDesc: String?,
                     val url: String?)
