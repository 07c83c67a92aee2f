/*
 * Wraps one template block parsed by Gson, with each property holding an optional section under
 * its own JSON key. templateType tests the sections in a fixed order and returns the view type of
 * the first that qualifies, so when several are present the earliest check wins.
 */
package com.kotlin.api.domain.template

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TemplateApiData(
    @SerializedName("multi")
    val templateMultiImageApiData: TemplateMultiImageApiData?,

    @SerializedName("goods")
    val templateGoodsApiData: TemplateGoodsApiData?,

    @SerializedName("jigsaw")
    val templateJigImageApiData: TemplateJigImageApiData?,

    @SerializedName("entry")
    val templateEntryApiData: TemplateEntryApiData?,

    @SerializedName("nav")
    val templateNavigationApiData: TemplateNavigationApiData?,

    @SerializedName("activity_goods")
    val templateActivityGoodsApiData: TemplateActivityGoodsApiData?,

    @SerializedName("icon")
    val templateIconApiData: TemplateIconApiData?,

    @SerializedName("countdown")
    val templateCountDownApiData: TemplateCountDownApiData?,

    @SerializedName("voucher")
    val templateVoucherApiData: TemplateVouchApiData?,

    @SerializedName("activity_entry")
    val templateActivityEntry: TemplateActivityEntry?,

    @SerializedName("home22")
    val templateHome22ApiData: TemplateHome22ApiData?
) {
    // Picks the view type code of the first populated section, or -1 if none matches.
    fun templateType(): Int {
        templateMultiImageApiData?.let {
            it.imageItemList?.let { list ->
                if (list.isNotEmpty()) {
                    // A null style makes the elvis return -1 from templateType itself, as does an
                    // unknown style, so later sections are never consulted; e.g. style
                    // "enlarge_line" gives 8000013, the same as "enlarge_arc".
                    return when (templateMultiImageApiData.style ?: return -1) {
                        "activity_entrance" -> 7000010
                        "split_horizontal" -> 7000004
                        "enlarge_arc" -> 8000013
                        "enlarge_line" -> 8000013
                        "slide" -> 7000001
                        "split_vertical" -> 7000004
                        else -> -1
                    }
                }
            }
        }

        // An empty or null goods list falls through to the jigsaw check, but a non-empty list with
        // a layout other than "three" or "two" ends the search with -1.
        templateGoodsApiData?.let {
            it.goodsItemList?.let { list ->
                if (list.isNotEmpty()) {
                    return when (templateGoodsApiData.layout ?: return -1) {
                        "three" -> 7000000
                        "two" -> 7000005
                        else -> -1
                    }
                }
            }
        }

        templateJigImageApiData?.let {
            it.imageItemList?.let { list ->
                if (list.isNotEmpty()) {
                    return when (templateJigImageApiData.layout ?: return -1) {
                        "bigleft" -> 7000007
                        "bigright" -> 8000014
                        else -> -1
                    }
                }
            }

        }

        // From here presence alone qualifies a section, even with empty contents, so a non-null
        // countdown returns 9000001 before entry or nav are looked at.
        templateCountDownApiData?.let { return 9000001 }

        templateEntryApiData?.let { return 8000008 }

        templateNavigationApiData?.let { return 8000010 }

        // In this presence group, only this section also needs a non-empty list; otherwise control
        // moves on to the icon check.
        templateActivityGoodsApiData?.activityGoodsList?.let {
            if (it.isNotEmpty()) return 7000003
        }

        templateIconApiData?.let {
            return when (it.layout) {
                "row" -> 9000002
                "slide" -> 9000004
                else -> -1
            }
        }
        templateVoucherApiData?.let {
            return 8000007
        }

        // Any non-null activity entry ends the search; "hot" gives 9000003, and a null or other
        // style gives -1.
        templateActivityEntry?.let {
            return when (it.style) {
                "limit" -> 8000006
                "hot" -> 9000003
                else -> -1
            }
        }
        templateHome22ApiData?.let {
            return 8000009
        }

        return -1
    }
}
