/*
 * Wraps the list found under the JSON key "slide".
 */
package com.kotlin.api.domain.main.personal

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson can still leave slideList null if "slide" is absent, despite the non-null type.
 */
@Keep
data class PersonalSlideData(@SerializedName("slide") val slideList: List<SlideListData>)
