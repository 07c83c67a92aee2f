/*
 * Binds the mirrored three-image template, with one large right image and two stacked left images.
 * It applies root color and padding from config and shares one corner radius across all three
 * containers. Containers, image views and items are matched by list index. Each image gets its own
 * click listener and exposure data through bindImage.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.BazirimCornerLayout
import com.kotlin.common.view.BazirimImageView
import com.kotlin.template.entity.TemplateBReverseItem
import com.kotlin.template.entity.TemplateBReverseItemEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import app.adapter.base2.ItemProvider

/**
 * 模版B反转
 */
@ItemProviderTag(
    layout = R.layout.template_b_reverse,
    viewType = 8000014
)
@SuppressLint("NonConstantResourceId")
class TemplateBReverseProvider(
    private val clickListener: ((scheme: String, flag: String, msg: Map<String, String>?, clickReportData: TemplateClickReportData?) -> Unit)?
) : ItemProvider<TemplateBReverseItemEntity>() {
    override fun bindData(helper: BaseViewHolder, data: TemplateBReverseItemEntity, position: Int) {
        val view = helper.itemView
        val config = data.config

        // The color comes from config.backgroundColor through parseColorOr with no alternative
        // argument.
        view.findViewById<ConstraintLayout>(R.id.clRoot).setBackgroundColor(
            config?.backgroundColor.parseColorOr()
        )
        // The sides get a fixed 10dp. The top and bottom use config's pixel values, and 0 when
        // config is null.
        view.findViewById<ConstraintLayout>(R.id.clRoot).setPadding(
            10f.dpToPx().toInt(),
            config?.topPaddingPx
                ?: 0,
            10f.dpToPx().toInt(),
            config?.bottomPaddingPx
                ?: 0
        )


        // Index 0 is the right slot, 1 is left top and 2 is left bottom. The image views and
        // dataList must follow this same order.
        val bclImageContainers = arrayListOf(
            view.findViewById<BazirimCornerLayout>(R.id.bclImageRightContainer),
            view.findViewById<BazirimCornerLayout>(R.id.bclImageLeftTopContainer),
            view.findViewById<BazirimCornerLayout>(R.id.bclImageLeftBottomContainer),
        )
        val ivImageContainers = arrayListOf(
            view.findViewById<BazirimImageView>(R.id.ivImageRight),
            view.findViewById<BazirimImageView>(R.id.ivImageLeftTop),
            view.findViewById<BazirimImageView>(R.id.ivImageLeftBottom),
        )
        val dataList = arrayListOf(
            data.rightItem,
            data.leftTopItem,
            data.leftBottomItem,
        )
        // A radius of 0f applies only when config exists and isRectangle is true. Otherwise the
        // radius is 5dp.
        val circleRadius =
            if (config != null && config.isRectangle) 0f else 5f.dpToPx()

        // i runs over the three image views and indexes the container and data lists too, so their
        // lengths must match.
        for (i in ivImageContainers.indices) {
            val ivImage = ivImageContainers[i]
            bindImage(ivImage, dataList[i])
            bclImageContainers[i].setCircleRadius(circleRadius)
        }
    }

    /**
     * The listener and exposure data are reassigned on every bind, which replaces whatever a
     * recycled view held before.
     */
    private fun bindImage(bazirimImageView: BazirimImageView, data: TemplateBReverseItem) {

        bazirimImageView.setBackgroundColor("#f7f7f7".parseColorOr())
        bazirimImageView.loadImage(data.imageUrl)
        // A tap forwards targetType as the scheme and targetValue as the flag, with seatId in the
        // report.
        bazirimImageView.setOnClickListener {
            clickListener?.invoke(
                data.targetType, data.targetValue, null,
                TemplateClickReportData("click", "", data.seatId, "", "", mutableMapOf())
            )
        }
        bazirimImageView.exposureBindData = TemplateExposureReportData(
            "exposure", data.seatId, "", "", mutableMapOf()
        )
    }
}
