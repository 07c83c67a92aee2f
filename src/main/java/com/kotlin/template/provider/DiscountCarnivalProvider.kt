/*
 * Binds one discount carnival item by setting exposure data, the background, padding, image and
 * texts on a recycled item view, then styling it by the item's background type. Two parallel text
 * sets (plain and Wy) are always filled, and languageType decides which group is visible. A tap on
 * the whole item goes to onClick, which forwards to the optional clickListener. Every config value
 * is read through a null check, so a missing config still binds with fallback values.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateDiscountCarnivalEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
/**
 * Binds this provider to the template_discount_carnival layout under view type 8000001. The four
 * providers here each use a different viewType value.
 */
@ItemProviderTag(
    layout = R.layout.template_discount_carnival,
    viewType = 8000001
)
@SuppressLint("NonConstantResourceId")
class DiscountCarnivalProvider(
    val clickListener: ((scheme: String, flag: String, msg: Map<String, String>?, clickReportData: TemplateClickReportData?) -> Unit)?
) : BaseProvider<TemplateDiscountCarnivalEntity>() {
    /**
     * The whole item reports one click. The scheme is the fixed string "discount_carnival",
     * data.rank is the flag, and no msg map is sent. The report carries data.setId and
     * data.titleDescription. Nothing is sent when clickListener is null.
     */
    override fun onClick(helper: BaseViewHolder, data: TemplateDiscountCarnivalEntity, position: Int) {
        clickListener?.invoke(
            "discount_carnival",
            data.rank,
            null,
            TemplateClickReportData("click", "", data.setId, data.titleDescription, "", mutableMapOf())
        )
    }

    /**
     * Every view is looked up and reset on each bind, so a recycled view picks up the current
     * item's values instead of the previous item's.
     */
    override fun convert(helper: BaseViewHolder, data: TemplateDiscountCarnivalEntity, position: Int) {
        val view = helper.itemView
        // The exposure data is rebound on each call, so the reported setId and titleDescription
        // always belong to the item now shown.
        view.findViewById<ExposureConstraintLayout>(R.id.clBackground)
            .setExposureBindData(
                TemplateExposureReportData(
                    "exposure", data.setId, data.titleDescription, "", mutableMapOf()
                )
            )
        // groupChinese shows only when languageType is 1, and groupWy only when it is 0. Any
        // other value hides both.
        view.findViewById<Group>(R.id.groupChinese).visibility =
            if (MultiLanguageUtil.getInstance().languageType == 1) View.VISIBLE else View.GONE
        // This check is separate from groupChinese's, so a languageType other than 0 or 1 leaves
        // both text groups hidden.
        view.findViewById<Group>(R.id.groupWy).visibility =
            if (MultiLanguageUtil.getInstance().languageType == 0) View.VISIBLE else View.GONE
        // Config may be null. Each read below falls back, either through ?. with ?: 0 or through
        // the parseColorOr argument.
        val config = data.config
        // The color comes from config.backgroundColor, with "#f3f3f3" passed to parseColorOr as
        // the alternative.
        view.findViewById<ExposureConstraintLayout>(R.id.clBackground).setBackgroundColor(
            config?.backgroundColor.parseColorOr("#f3f3f3")
        )

        // Horizontal padding is always 0. Top and bottom padding come from config, or 0 when
        // config or the field is null.
        view.findViewById<ExposureConstraintLayout>(R.id.clBackground).setPadding(
            0,
            config?.topPaddingPx
                ?: 0,
            0,
            config?.bottomPaddingPx
                ?: 0
        )
        // options.radius is set to 5dp only when a config exists and isRectangle is false. A null
        // config leaves the radius unset.
        val options = ImageLoadOptions()
        if (config != null && !config.isRectangle) {
            options.radius = 5f.dpToPx().toInt()
        }

        view.findViewById<ImageView>(R.id.ivGoods)
            .loadImage(data.imageUrl, options)

        // The tag holds a Boolean. It is true when config is null or isRectangle is false, and
        // false only for a config with isRectangle true.
        view.findViewById<ConstraintLayout>(R.id.viewTemplateContentBg).let { view ->
            view.tag = if (config == null || !config.isRectangle) {
                true
            } else {
                false
            }
        }

        // Both the plain and Wy text views get the same three strings, so switching languageType
        // needs no extra text binding.
        view.findViewById<BazirimTextView>(R.id.tvTitle).text = data.titleName
        view.findViewById<BazirimTextView>(R.id.tvName).text = data.typeName
        view.findViewById<BazirimTextView>(R.id.tvDescription).text = data.titleDescription

        view.findViewById<BazirimTextView>(R.id.tvTitleWy).text = data.titleName
        view.findViewById<BazirimTextView>(R.id.tvNameWy).text = data.typeName
        view.findViewById<BazirimTextView>(R.id.tvDescriptionWy).text = data.titleDescription


        // Only types 1 and 2 are handled. Any other value leaves ivBackground and both title
        // colors untouched.
        when (data.discountCarnivalBackgroundType) {
            1 -> {
                // The drawable follows languageType: 1 picks the plain icon and anything else picks the _wy
                // icon.
                view.findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(
                    if (MultiLanguageUtil.getInstance()
                            .languageType == 1
                    ) R.drawable.icon_discount1 else R.drawable.icon_discount1_wy
                )
                // Both titles get the same color, so whichever language group is visible matches
                // the background.
                view.findViewById<BazirimTextView>(R.id.tvTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.red_fd41a0
                        )
                    )
                view.findViewById<BazirimTextView>(R.id.tvTitleWy)
                    .setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.red_fd41a0
                        )
                    )
            }
            // Mirrors type 1 with the discount2 drawables and the blue_548eff title color.
            2 -> {
                view.findViewById<ImageView>(R.id.ivBackground).setBackgroundResource(
                    if (MultiLanguageUtil.getInstance()
                            .languageType == 1
                    ) R.drawable.icon_discount2 else R.drawable.icon_discount2_wy
                )
                view.findViewById<BazirimTextView>(R.id.tvTitle)
                    .setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.blue_548eff
                        )
                    )
                view.findViewById<BazirimTextView>(R.id.tvTitleWy)
                    .setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.blue_548eff
                        )
                    )
            }
        }
    }
}
