/*
 * Holds the result of publishing a comment: a flag string and the points added.
 */
package com.kotlin.api.domain.comment

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only add_points is renamed, so flag is read from a JSON key of the same name.
 */
@Keep
data class PublishCommentResultApiData(
    val flag: String,
    @SerializedName("add_points")
    val addPointNum: Int
)
