/*
 * Binds one limited-discount template entity into its row view: title, background colour and
 * padding, background image, a "more" icon and a goods list. The click callback given at
 * construction fires from the "more" icon and is also handed to the goods adapter. The scroll
 * callback fires whenever the goods list scrolls. Each convert call builds a new adapter and
 * scroll listener for the reused view.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.adapter.base.BaseProvider
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.adapter.LimitDiscountGoodsAdapter
import com.kotlin.template.entity.TemplateHome32Entity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.kotlin.utils.selectLocalizedString
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.utils.DisplayUtils
import kotlinx.android.synthetic.main.template_home_32.view.*

@ItemProviderTag(layout = R.layout.template_home_32, viewType = 8000006)
@SuppressLint("NonConstantResourceId")
class DiscountItemProvider(
    private val clickAction: ((String, String, Map<String, String>?, TemplateClickReportData) -> Unit)?,
    private var scrollAction: (() -> Unit)? = null
) : BaseProvider<TemplateHome32Entity>() {
    override fun convert(helper: BaseViewHolder, data: TemplateHome32Entity, position: Int) {
        val itemView = helper.itemView
        with(itemView) {
            tvTitle.setExposureBindData(
                TemplateExposureReportData("exposure", data.setId, data.chineseTitle, "", LinkedHashMap())
            )
            tvTitle.setTextColor(data.titleColor.parseColorOr())

            tvTitle.text = selectLocalizedString(data.chineseTitle, data.wyTitle)

            // The config's colour is parsed with "#ffffff" passed as the fallback.
            clAlBg.setBackgroundColor(
                data.config?.backgroundColor.parseColorOr("#ffffff")
            )
            // A missing config gives zero top and bottom padding. The values are applied directly
            // as pixels.
            clAlBg.setPadding(
                0,
                data.config?.topPaddingPx ?: 0,
                0,
                data.config?.bottomPaddingPx ?: 0
            )

            ivBackground.loadImage(data.backgroundUrl, ImageLoadOptions().apply {
                placeholder = R.drawable.bg_limit_discount
                error = R.drawable.bg_limit_discount
                // A null config or null flag counts as rectangular, giving radius 0. Only an
                // explicit false rounds the corners by 5dp.
                radius =
                    if (data.config?.isRectangle != false) 0 else dpToPx(5f).toInt()
            })

            ivMore.isVisible = data.hasMore
            // Language type 1 picks icon_discount_more_goods. Every other value picks the _wy
            // variant.
            ivMore.setImageDrawable(
                if (MultiLanguageUtil.getInstance().languageType != 1)
                    ContextCompat.getDrawable(
                        ivMore.context,
                        R.drawable.icon_discount_more_goods_wy
                    ) else
                    ContextCompat.getDrawable(ivMore.context, R.drawable.icon_discount_more_goods)
            )

            ivMore.setOnClickListener {
                clickAction?.invoke(data.targetType,data.targetValue,null,
                    TemplateClickReportData("click", "", data.setId, data.chineseTitle, "", LinkedHashMap()))
            }

            // The flag is true only for exactly three goods. Item width is screen width minus
            // 52dp, split three ways: a 1080px screen at density 3 gives (1080 - 156) / 3 = 308px.
            rvDiscount.adapter = LimitDiscountGoodsAdapter(
                data.limitDiscountGoods.toMutableList(),
                data.limitDiscountGoods.size == 3,
                (DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(
                    context,
                    52f
                )) / 3,
                clickAction
            )

            // The view is reused across binds, so old listeners must be cleared. Otherwise they
            // would pile up and call scrollAction several times per scroll.
            rvDiscount.clearOnScrollListeners()
            rvDiscount.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // This runs on every scroll event, with no check on dx or dy.
                    scrollAction?.invoke()
                }
            })
        }
    }
}
