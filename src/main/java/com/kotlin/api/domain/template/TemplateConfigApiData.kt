/*
 * Holds the display settings of a template block, read from JSON keys through Gson's
 * SerializedName. Every field is nullable. Colours, padding and image ratio arrive as strings that
 * the code reading them must parse.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming these properties, which the reflective mapping relies on.
 * Kotlin defaults apply only when this constructor runs, so a parser that bypasses it leaves
 * absent keys null.
 */
@Keep
data class TemplateConfigApiData(
    @SerializedName("background_color")
    val backgroundColor: String?,
    @SerializedName("is_circle")
    val isCircle: Boolean?,
    @SerializedName("top")
    val topPaddingDp: String? = "0",
    @SerializedName("bottom")
    val bottomPaddingDp: String? = "0",
    @SerializedName("jump_type")
    val goodsClickJumpType: String? = "",
    @SerializedName("img_size")
    val dimensionImageRatio: String? = "",
    @SerializedName("layout_style")
    val activityGoodsStyle: String? = "",
    @SerializedName("preheat_style")
    val showInWarmStyle: Boolean? = null,
    @SerializedName("background_image")
    val backgroundImageUrl: String? = "",
    @SerializedName("show_line_price")
    val showLinePrice: Boolean? = true,
    @SerializedName("show_progress_bar")
    val showProgressBar: Boolean? = true,
    @SerializedName("show_buy_now")
    val showBuyNow: Boolean? = true,
    @SerializedName("show_price")
    val showPrice: Boolean? = true,
    @SerializedName("title_color")
    val title_color: String? = "#FFFFFF",
    @SerializedName("title")
    val templateTitle: String? = "",
    @SerializedName("image_title_color")
    val imageTitleColor: String? = ""
)
