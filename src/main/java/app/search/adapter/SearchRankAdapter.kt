/*
 * Renders a ranking list of SearchTop entries that are either categories or other entries told
 * apart by dataType. Each row attaches exposure report data. The first three positions show a
 * medal image, and the later ones show a rank number. The row then loads a rounded image and shows
 * a name, both chosen by dataType; for categories the name also depends on the app language.
 */
package app.search.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.search.SearchTop
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class SearchRankAdapter(
    datas: MutableList<SearchTop>?,
    private val clickListener: ((SearchTop) -> Unit)? = null
) :
    BaseQuickAdapter<SearchTop, BaseViewHolder>(
        R.layout.item_search_rank, datas
    ) {
    override fun convert(helper: BaseViewHolder, item: SearchTop) {
        helper.apply {
            itemView.apply {
                // 曝光上报
                findViewById<ExposureConstraintLayout>(R.id.clRoot).setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",// 事件名称
                        item.seatId ?: "",// 库位ID
                        if (item.dataType == "category") item.gcNameHan else item.title,// 库位名称
                        "",// 索引
                        mapOf(
                            "search_word" to if (item.dataType == "category") item.gcNameHan else item.title
                        )// EVENT
                    )
                )
                val ivPic = findViewById<ImageView>(R.id.ivPic)
                // Views are recycled, so both the medal and the number visibility are set on every
                // bind. For example, position 0 shows the first medal and position 4 shows "5".
                ivPic.visibility = if (helper.adapterPosition < 3) View.VISIBLE else View.GONE
                // 根据索引展示数字索引还是排位
                val tvNumber = findViewById<BazirimTextView>(R.id.tvNumber)
                // This is the opposite condition to the medal, so exactly one of the two is
                // visible.
                tvNumber.visibility = if (helper.adapterPosition >= 3) View.VISIBLE else View.GONE
                // 奖牌
                findViewById<ImageView>(R.id.ivPic).setImageResource(
                    when (helper.adapterPosition) {
                        0 -> R.drawable.one_top_ico
                        // Position 2 and every later position fall to the third medal, which is
                        // hidden from position 3 onward.
                        1 -> R.drawable.tow_top_ico
                        else -> R.drawable.three_top_ico
                    }
                )
                // 数字排位从1开始
                findViewById<BazirimTextView>(R.id.tvNumber).text =
                    (helper.adapterPosition + 1).toString()
                // 图片
                findViewById<ImageView>(R.id.ivGoodsPic).apply {
                    // Only "hot_search" uses goodsImage; every other dataType, "category"
                    // included, uses gcImage.
                    loadImage(
                        if (item.dataType == "hot_search") item.goodsImage else item.gcImage, ImageLoadOptions().apply {
                            placeholder = R.drawable.holder
                            error = R.drawable.holder
                            // A 5dp corner radius, converted to pixels for the loader.
                            radius = dpToPx(5f).toInt()
                        }
                    )
                }
                // 名称
                findViewById<BazirimTextView>(R.id.tvGoodsName).text =
                    if (item.dataType == "category") if (MultiLanguageUtil.getInstance().languageType == 1) item.gcNameHan else item.gcName else item.title
                // The whole row is clickable, and nothing happens when no listener was passed in.
                setOnClickListener {
                    clickListener?.invoke(item)
                }
            }
        }
    }
}
