/*
 * Restyles SmartTabLayout tabs after a selection changes. Each function takes the layout's first
 * child as the tab strip, returns if that child is not a ViewGroup, and walks every tab in it,
 * styling the tab whose index equals selectedIndex as selected and the rest as normal. The two
 * text variants set size, colour and fake bold on the tabTitle view. The meeting-place variant
 * instead sizes each tab to a share of the screen width, rebinds exposure report data and loads
 * icons by index.
 */
package app.util

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.selfview.smarttablayout.SmartTabLayout
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * Same logic as updateTabUi, with defaults of 14 for both sizes and "#4a4a4a" for normal text. An
 * unparsable colour falls back to the argument of parseColorOr, which is "#1a1a1a" for normal tabs
 * and not this default.
 */
fun SmartTabLayout.updateStoreTabUi(
    selectedIndex: Int,
    normalTextSize: Float = 14f,
    selectedTextSize: Float = 14f,
    normalTextColor: String = "#4a4a4a",
    selectedTextColor: String = "#eb1818"
) {
    val strip = getChildAt(0) as? ViewGroup ?: return
    for (i in 0 until strip.childCount) {
        val tabView = strip.getChildAt(i)
        val tabText = tabView.findViewById<TextView>(R.id.tabTitle)
        // indexOfChild(tabView) equals i here, because the view was just fetched with
        // getChildAt(i).
        if (selectedIndex == strip.indexOfChild(tabView)) {
            // TextView.textSize takes a value in sp, so 14f means 14sp.
            tabText.textSize = selectedTextSize
            tabText.setTextColor(selectedTextColor.parseColorOr("#eb1818"))
            tabText.paint.isFakeBoldText = true
        } else {
            tabText.textSize = normalTextSize
            tabText.setTextColor(normalTextColor.parseColorOr("#1a1a1a"))
            tabText.paint.isFakeBoldText = false
        }
    }
}

/**
 * With the defaults, normal tabs are 12sp dark grey and the selected tab is 13sp red and fake
 * bold.
 */
fun SmartTabLayout.updateTabUi(
    selectedIndex: Int,
    normalTextSize: Float = 12f,
    selectedTextSize: Float = 13f,
    normalTextColor: String = "#1a1a1a",
    selectedTextColor: String = "#eb1818"
) {
    val strip = getChildAt(0) as? ViewGroup ?: return
    for (i in 0 until strip.childCount) {
        val tabView = strip.getChildAt(i)
        val tabText = tabView.findViewById<TextView>(R.id.tabTitle)
        if (selectedIndex == strip.indexOfChild(tabView)) {
            tabText.textSize = selectedTextSize
            tabText.setTextColor(selectedTextColor.parseColorOr("#eb1818"))
            tabText.paint.isFakeBoldText = true
        } else {
            tabText.textSize = normalTextSize
            tabText.setTextColor(normalTextColor.parseColorOr("#1a1a1a"))
            tabText.paint.isFakeBoldText = false
        }
    }
}

fun SmartTabLayout.updateMeetPlaceTabUi(
    selectedIndex: Int,
    columnCount: Int,
    normalTextColor: String = "#4a4a4a",
    selectedTextColor: String = "#4a4a4a",
    normalImages: List<String>? = null,
    selectedImages: List<String>? = null,
    titles: List<String>? = null,
    ids: List<String>? = null,
    specialId: String? = "",
    fromPageId: String? = "",
    fromPageSeatId: String? = ""
) {
    val strip = getChildAt(0) as? ViewGroup ?: return
    for (i in 0 until strip.childCount) {
        val tabView = strip.getChildAt(i)
        val index = strip.indexOfChild(tabView)
        val ivTab = tabView.findViewById<ImageView>(R.id.ivTabIcon)
        val textView = tabView.findViewById<TextView>(R.id.tv_forum_name)

        val clMeetPlace = tabView.findViewById<ExposureConstraintLayout>(R.id.clMeetPlace)
        val params = clMeetPlace.layoutParams
        // For example, columnCount 4 on a 1080 px wide screen gives 270 px per tab, and a
        // columnCount of zero or less makes each tab full screen width.
        params.width = if (columnCount > 0) DisplayUtils.getScreenWidth(context) / columnCount else DisplayUtils.getScreenWidth(context)
        clMeetPlace.layoutParams = params

        // The titles entry fills the report's id slot and the ids entry its target slot; absent
        // lists or short lists give empty strings, so the lists need not match the tab count.
        val id = titles?.getOrNull(index) ?: ""
        val targetId = ids?.getOrNull(index) ?: ""
        // Exposure data is rebuilt on every call for every tab, selected or not.
        clMeetPlace.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                id,
                targetId,
                "",
                ReportHelper.getEmptyParams().apply {
                    // The page, seat and meeting ids go into the report params exactly as passed,
                    // so a null passed in is put as null.
                    put("from_page_id", fromPageId)
                    put("from_page_seatId", fromPageSeatId)
                    put("meeting_id", specialId)
                }, false
            )
        )

        if (selectedIndex == index) {
            textView.setTextColor(selectedTextColor.parseColorOr("#4a4a4a"))
            // getOrNull yields null when the list is absent or shorter than the tab count, and
            // loadImage is then given null, with the holder drawable set as both placeholder and
            // error image.
            val selectedImage = selectedImages?.getOrNull(index)
            ivTab.loadImage(selectedImage, ImageLoadOptions().apply {
                setPlaceholder(R.drawable.holder)
                setError(R.drawable.holder)
            })
        } else {
            textView.setTextColor(normalTextColor.parseColorOr("#4a4a4a"))
            val normalImage = normalImages?.getOrNull(index)
            ivTab.loadImage(normalImage, ImageLoadOptions().apply {
                setPlaceholder(R.drawable.holder)
                setError(R.drawable.holder)
            })
        }
    }
}
