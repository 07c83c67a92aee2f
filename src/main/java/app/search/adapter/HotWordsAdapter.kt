/*
 * Supplies one inflated view per hot search word to a FlowLayout, so each word becomes a centered,
 * width-capped text chip. Each chip carries exposure report data built from the current page
 * parameters plus the word, and from a seat id taken from values at the same position.
 */
package app.search.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.search.view.FlowLayout
import com.kotlin.ui.search.view.FlowLayoutAdapter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils

class HotWordsAdapter(
    private val context: Context,
    datas: List<String>,
    private val values: List<String>? = null
) : FlowLayoutAdapter<String>(datas) {
    /**
     * 创建view，填充相同布局
     */
    override fun getView(parent: FlowLayout?, position: Int, word: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_hot_words, parent, false)
        val textView: ExposureBazirimTextView = view.findViewById(R.id.value)
        // values is read in parallel with datas by position. With no values list the seat id is
        // empty, and a list shorter than datas would make get throw.
        val seatId = values?.get(position) ?: ""
        textView.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                seatId,
                word,
                "",
                ReportHelper.getCurrentPageParams().apply {
                    put("search_word", word)
                }
            )
        )
        // Caps chip width at the screen width less 61dp.
        textView.setMaxWidth(DisplayUtils.getScreenWidth(textView.context) - DisplayUtils.dp2px(textView.context, 61f))
        textView.gravity = Gravity.CENTER
        textView.text = word
        return view
    }
}
