/*
 * Renders the recently viewed template item, view type 8000002, and turns a tap into a
 * goods-detail jump. convert applies exposure data, then the background color and vertical padding
 * from the item's config. It then sets the goods image, the name and type text, and a label style
 * chosen by recentlyLookBackgroundType. It also tags the content background with whether the item
 * is not a rectangle, and GridShadowItemDecoration reads that tag to choose shadow or margin
 * drawables. onClick builds a JSON payload and forwards it through the optional onItemClick.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.adapter.base.BaseProvider
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateRecentlyLookEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import org.json.JSONObject

/**
 * 最近看过模板提供器
 * 负责展示最近看过的商品信息
 *
 * @property onItemClick 点击事件回调函数
 */
@ItemProviderTag(viewType = 8000002, layout = R.layout.template_recent_look)
@SuppressLint("NonConstantResourceId")
class RecentLookProvider(
    val onItemClick: ((clickUrl: String, jumpType: String, fields: Map<String, String>?, reportData: TemplateClickReportData) -> Unit)?
) : BaseProvider<TemplateRecentlyLookEntity>() {
    override fun onClick(
        helper: BaseViewHolder,
        data: TemplateRecentlyLookEntity,
        position: Int
    ) {

        // The payload holds the goods id, seat id and rank, with isrecentlook always set to true.
        val json = JSONObject().apply {
            put("goods_id", data.goodId)
            put("seat_id", data.setId)
            put("isrecentlook", true)
            put("rank", data.rank)
        }

        // The first argument is a fixed action key and the JSON string takes the jumpType slot.
        // Fields stay null.
        onItemClick?.invoke("jump_to_fine_goods_detail", json.toString(), null, TemplateClickReportData(
            "click",
            "",
            data.setId,
            data.titieName,
            "",
            mutableMapOf()
        ))
    }

    override fun convert(helper: BaseViewHolder, data: TemplateRecentlyLookEntity, position: Int) {
        helper.itemView.run {
            // Exposure is bound to the same root view whose color and padding are set just below.
            findViewById<ExposureConstraintLayout>(R.id.clBackground).setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    data.setId,
                    data.titieName,
                    "",
                    mutableMapOf()
                )
            )

            // 应用 config 中的背景色和边距配置
            findViewById<ExposureConstraintLayout>(R.id.clBackground).apply {
                // With no config the receiver is null, and parseColorOr is given #f3f3f3 as the
                // alternative.
                setBackgroundColor(data.config?.backgroundColor.parseColorOr("#f3f3f3"))
                // Only vertical padding comes from config. Horizontal padding is reset to 0, and a
                // missing config gives 0 on top and bottom.
                setPadding(0, data.config?.topPaddingPx ?: 0, 0, data.config?.bottomPaddingPx ?: 0)
            }

            // 加载商品图片，根据 config 决定是否应用圆角
            findViewById<ImageView>(R.id.ivGoods).loadImage(
                data.imageUrl,
                ImageLoadOptions().apply {
                    // Only an explicit false rounds the top corners by 5dp. A null config or a
                    // null isRectangle leaves them square.
                    if (data.config?.isRectangle == false) {
                        setTopLeftRadius(5f.dpToPx())
                        setTopRightRadius(5f.dpToPx())
                    }
                }
            )
            // The tag is true unless isRectangle is exactly true, so a null flag also sets it.
            // With a null flag, the image keeps square corners while the decoration still picks a
            // shadow drawable.
            findViewById<ConstraintLayout>(R.id.viewTemplateContentBg).tag = data.config?.isRectangle != true
            findViewById<TextView>(R.id.tvName).text = data.titieName
            findViewById<TextView>(R.id.tvDescription).text = data.typeName

            // 根据类型设置标签背景和描述文字颜色
            when (data.recentlyLookBackgroundType) {
                // Types 1 to 3 each set a label image and a description color. Any other value
                // changes neither, so both views keep whatever state they already had.
                1 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.icon_recent_look1)
                    findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(context, R.color.red_fe6d33))
                }

                2 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.icon_recent_look2)
                    findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(context, R.color.purple_ca29f9))
                }

                3 -> {
                    findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(R.drawable.icon_recent_look3)
                    findViewById<BazirimTextView>(R.id.tvDescription).setTextColor(ContextCompat.getColor(context, R.color.blue_5790ff))
                }
            }
        }
    }
}
