/*
 * Gson maps the JSON keys gc_id, gc_name and gc_name_han here; any absent key stays null.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TemplateHome24GCId(@SerializedName("gc_id") val gcId: String?, @SerializedName("gc_name") val gcName: String?, @SerializedName("gc_name_han") val gcNameHan: String?)
