/*
 * Binds a three-image template made of a large left image and two stacked right images. The root
 * view gets its color and padding from config. Three corner containers, three image views and
 * three items are paired by list index. bindImage then loads each image and attaches its own click
 * and exposure data, so each image reports separately and there is no single item click.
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
import com.kotlin.template.entity.TemplateBItem
import com.kotlin.template.entity.TemplateBItemEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import app.adapter.base2.ItemProvider

/**
 * 模版B
 */
@ItemProviderTag(layout = R.layout.template_b, viewType = 7000007)
@SuppressLint("NonConstantResourceId")
class TemplateBProvider(
    private val clickListener: ((scheme: String, flag: String, msg: Map<String, String>?, clickReportData: TemplateClickReportData?) -> Unit)?
) : ItemProvider<TemplateBItemEntity>() {
    override fun bindData(helper: BaseViewHolder, data: TemplateBItemEntity, position: Int) {
        val view = helper.itemView
        val config = data.config
        // parseColorOr is called with no argument here, unlike the discount provider's explicit
        // "#f3f3f3".
        view.findViewById<ConstraintLayout>(R.id.clRoot).setBackgroundColor(
            config?.backgroundColor.parseColorOr()
        )
        // Horizontal padding is a fixed 10dp on each side. Vertical padding comes from config, or
        // 0 when it is missing.
        view.findViewById<ConstraintLayout>(R.id.clRoot).setPadding(
            10f.dpToPx().toInt(),
            config?.topPaddingPx
                ?: 0,
            10f.dpToPx().toInt(),
            config?.bottomPaddingPx
                ?: 0
        )
        // Order matters: index 0 is the left slot, 1 is right top and 2 is right bottom. The image
        // list and the data list below must keep the same order.
        val bclImageContainers = arrayListOf(
            view.findViewById<BazirimCornerLayout>(R.id.bclImageLeftContainer),
            view.findViewById<BazirimCornerLayout>(R.id.bclImageRightTopContainer),
            view.findViewById<BazirimCornerLayout>(R.id.bclImageRightBottomContainer),
        )
        val ivImageContainers = arrayListOf(
            view.findViewById<BazirimImageView>(R.id.ivImageLeft),
            view.findViewById<BazirimImageView>(R.id.ivImageRightTop),
            view.findViewById<BazirimImageView>(R.id.ivImageRightBottom),
            )
        // The list is built from the three slot properties, so each item always has exactly three
        // entries.
        val dataList = arrayListOf<TemplateBItem>(
            data.leftItem,
            data.rightTopItem,
            data.rightBottomItem
        )

        // Corners are square only for a config with isRectangle true. A null config still rounds
        // to 5dp.
        val circleRadius =
            if (config != null && config.isRectangle) 0f else 5f.dpToPx()
        // The loop walks ivImageContainers (3 entries) and indexes the other two lists with the
        // same i, so all three lists must stay the same length.
        for (i in ivImageContainers.indices) {
            val ivImage = ivImageContainers[i]
            bindImage(ivImage, dataList[i])
            bclImageContainers[i].setCircleRadius(circleRadius)
        }
    }

    /**
     * Called on every bind. It replaces the click listener and the exposure data, so a recycled
     * image reports the seat it now shows.
     */
    private fun bindImage(
        bazirimImageView: BazirimImageView,
        data: TemplateBItem
    ) {
        bazirimImageView.setBackgroundColor("#f7f7f7".parseColorOr())
        bazirimImageView.loadImage(data.imageUrl)
        // The item's targetType becomes the scheme and its targetValue the flag. The click report
        // carries only seatId.
        bazirimImageView.setOnClickListener {
            //点击上报数据
            clickListener?.invoke(
                data.targetType, data.targetValue, null,
                TemplateClickReportData("click", "", data.seatId, "", "", mutableMapOf())
            )
        }
        //绑定曝光数据
        bazirimImageView.exposureBindData = TemplateExposureReportData(
            "exposure", data.seatId, "", "", mutableMapOf()
        )
    }

}
