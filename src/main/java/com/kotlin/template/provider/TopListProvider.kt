/*
 * Binds a recommendation ranking item of view type 8000004 and reports its clicks. convert sets
 * the exposure data and picks the visible language group and background image from
 * MultiLanguageUtil's languageType. It also applies the config background and padding and loads
 * the item image. onClick sends the rank to clickCallback as the id of a "recommend_top" click.
 * The exposure and click reports both use setId as the target id and typeName as the name, with
 * empty maps.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateTopListEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
@ItemProviderTag(layout = R.layout.template_top_list, viewType = 8000004)
@SuppressLint("NonConstantResourceId")
class TopListProvider(
    val clickCallback: ((String, String, Map<String, String>?, TemplateClickReportData) -> Unit)?
    ): BaseProvider<TemplateTopListEntity>() {
    /**
     * There is no extras map. The report's two type fields are empty strings.
     */
    override fun onClick(helper: BaseViewHolder, data: TemplateTopListEntity, viewType: Int) {
        // 点击跳转
        clickCallback?.invoke("recommend_top",
            data.rank,
            null,
            TemplateClickReportData(
                "click",
                "",
                data.setId,
                data.typeName,
                "",
                mutableMapOf()
            )
        )
    }

    /**
     * Title, type name and description are written into both the groupChinese views and the Wy
     * views.
     */
    override fun convert(helper: BaseViewHolder, data: TemplateTopListEntity, viewType: Int) {
        val itemView = helper.itemView // 获取整个item的视图

        itemView.findViewById<ExposureConstraintLayout>(R.id.clBackground).setExposureBindData(
            TemplateExposureReportData(
                eventId = "exposure",
                targetId = data.setId,
                targetName = data.typeName,
                targetType = "",
                dataMap = mutableMapOf()
            )
        )

        val config = data.config
        // For languageType 1 and 0, exactly one group shows. Any other value hides both groups.
        itemView.findViewById<Group>(R.id.groupChinese).visibility =
            if (MultiLanguageUtil.getInstance().languageType == 1) View.VISIBLE else View.GONE
        itemView.findViewById<Group>(R.id.groupWy).visibility =
            if (MultiLanguageUtil.getInstance().languageType == 0) View.VISIBLE else View.GONE
        // The tag is true when config is null or isRectangle is false.
        itemView.findViewById<ConstraintLayout>(R.id.viewTemplateContentBg).tag =
            config == null || !config.isRectangle

        itemView.findViewById<ExposureConstraintLayout>(R.id.clBackground).setBackgroundColor(config?.backgroundColor.parseColorOr("#f3f3f3"))
        itemView.findViewById<ExposureConstraintLayout>(R.id.clBackground).setPadding(0, config?.topPaddingPx ?: 0, 0, config?.bottomPaddingPx ?: 0)
        // Top corners are rounded by 5dp only when a config exists and isRectangle is false. With
        // a null config the image keeps square corners, even though the tag above is true in that
        // case.
        itemView.findViewById<ImageView>(R.id.ivGoods).let { image ->
            image.loadImage(data.imageUrl, ImageLoadOptions().apply {
                if (config != null && !config.isRectangle) {
                    topLeftRadius = dpToPx(5f)
                    topRightRadius = dpToPx(5f)
                }
            })
        }

        // Only languageType 1 gets icon_top. Every other value gets icon_top_wy, including values
        // that hide both groups.
        itemView.findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(
            if (1 == MultiLanguageUtil.getInstance().languageType) R.drawable.icon_top else R.drawable.icon_top_wy
        )
        // Both language variants receive the same text, so group visibility alone decides which
        // one appears.
        itemView.findViewById<BazirimTextView>(R.id.tvTitle).text = data.titleName
        itemView.findViewById<BazirimTextView>(R.id.tvTitleWy).text = data.titleName
        itemView.findViewById<BazirimTextView>(R.id.tvDescription).text = data.typeName
        itemView.findViewById<BazirimTextView>(R.id.tvDescriptionWy).text = data.typeName
        itemView.findViewById<BazirimTextView>(R.id.tvName).text = data.titleDescription
        itemView.findViewById<BazirimTextView>(R.id.tvNameWy).text = data.titleDescription
    }
}
