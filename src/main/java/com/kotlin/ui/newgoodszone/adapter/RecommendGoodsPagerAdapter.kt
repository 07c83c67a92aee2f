/*
 * Builds the pages of a ViewPager that loops without end through a list of recommended goods. It
 * reports Int.MAX_VALUE pages and maps each page position onto the list with a modulo, so one
 * entity is shown at many positions. Each page inflates a layout, binds exposure-report data and
 * an image with rounded top corners, and shows a sale-state label.
 */
package com.kotlin.ui.newgoodszone.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.util.getViewString
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.ui.newgoodszone.entity.RecommendGoodsEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class RecommendGoodsPagerAdapter(
        private val context: Context,
        private val recommendGoodsList: List<RecommendGoodsEntity>
) : PagerAdapter() {
    /**
     * instantiateItem returns the inflated view itself as the page object, so plain equality
     * matches a view to its page.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    // 无限循环
    override fun getCount() = Int.MAX_VALUE

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }

    @SuppressLint("InflateParams")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        // Modulo folds the huge position into the list range: position 7 with 3 goods gives index
        // 1.
        val goods = recommendGoodsList[position % recommendGoodsList.size]

        val view = LayoutInflater.from(context).inflate(R.layout.item_new_goods_zone_recommend_goods, null)
        view.findViewById<ExposureImageView>(R.id.ivGoodsImage).setExposureBindData(
                TemplateExposureReportData(
                        "exposure",
                        goods.seatId,
                        goods.goodsName,
                        "",
                        mapOf("goods_id" to goods.goodsId, "goods_commonid" to goods.goodsCommonid)
                )
        )
        view.findViewById<ExposureImageView>(R.id.ivGoodsImage).loadImage(goods.goodsImageUrl, ImageLoadOptions().apply {
            topLeftRadius = dpToPx(10f)
            topRightRadius = dpToPx(10f)
        })

        view.findViewById<BazirimTextView>(R.id.tvGoodsSaleState).apply {
            // "1" hides the label, "0" shows the offline text, and any other value, such as "2",
            // shows the sold-out text.
            visibility = if (goods.goodsSaleState == "1") View.GONE else View.VISIBLE
            text = if (goods.goodsSaleState == "0") {
                getViewString(R.string.been_offline)
            } else {
                getViewString(R.string.sell_out_text)
            }
        }

        // The tag holds the raw pager position, such as 7, not the list index 1, so readers must
        // apply the same modulo.
        view.setTag(R.id.view_pager_click_item_position_id, position)
        // The page is added to the container here before it is returned, as PagerAdapter expects.
        container.addView(view)
        return view
    }
}
