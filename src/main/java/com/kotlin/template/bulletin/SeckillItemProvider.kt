/*
 * Binds a flash-sale card to a list row: a title, four product images with prices, each wired to
 * the click callback and tagged with exposure data, plus a countdown and a start-time label. One
 * CountdownTimer, created on first use, serves every row this provider binds; updateCountDown
 * loads the remaining milliseconds into it and copies its hour, minute and second text into the
 * row. bind lets a caller that holds only the row and its item redraw the countdown alone, without
 * rebinding the images, prices and listeners.
 */
package com.kotlin.template.bulletin

import android.annotation.SuppressLint
import android.view.View
import app.util.getViewString
import app.util.priceSpanned
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.entity.SeckillEntity
import com.kotlin.utils.CountdownTimer
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import app.adapter.base2.ItemProvider
import kotlinx.android.synthetic.main.item_home9_seckill.view.*
import java.text.SimpleDateFormat

/**
 * 限时秒杀
 */
@ItemProviderTag(layout = R.layout.item_home9_seckill, viewType = 2000003)
@SuppressLint("NonConstantResourceId")
class SeckillItemProvider(
    private val clickCallback: ((targetType: String, targetValue: String, extValue: Map<String, String>?, clickReportData: TemplateClickReportData) -> Unit)?
) : ItemProvider<SeckillEntity>(), TemplateBinder {

    /**
     * Built only on the first getCountDown call; since one instance is shared, its millis hold
     * whatever the most recent update for any row set, so the text must be read right after
     * setting them.
     */
    private val countDownLazy = lazy { CountdownTimer(false) }

    @SuppressLint("SimpleDateFormat")
    override fun bindData(helper: BaseViewHolder, data: SeckillEntity, position: Int) {
        helper.itemView.run {
            tvTitle.text = data.title

            ivOne.loadImage(data.imageDataOne.imageUrl)
            tvPriceOne.text = data.imageDataOne.price.priceSpanned(true)
            // Tapping the countdown opens the first item's target
            clTime.setOnClickListener {
                clickCallback?.invoke(
                    data.imageDataOne.imageTargetType, data.imageDataOne.imageTargetValue, null,
                    TemplateClickReportData("click", "", data.imageDataOne.imageSetId, data.imageDataOne.imageTargetType, "", mutableMapOf())
                )
            }
            // Each of the four image slots repeats the same steps: load the image, format the
            // price, attach exposure data and send a click for that slot's own target.
            ivOne.exposureBindData = TemplateExposureReportData("exposure", data.imageDataOne.imageSetId, "", data.imageDataOne.imageTargetType, mutableMapOf())
            ivOne.setOnClickListener {
                clickCallback?.invoke(
                    data.imageDataOne.imageTargetType, data.imageDataOne.imageTargetValue, null,
                    TemplateClickReportData("click", "", data.imageDataOne.imageSetId, data.imageDataOne.imageTargetType, "", mutableMapOf())
                )
            }

            ivTwo.loadImage(data.imageDataTwo.imageUrl)
            tvPriceTwo.text = data.imageDataTwo.price.priceSpanned(true)
            ivTwo.exposureBindData = TemplateExposureReportData("exposure", data.imageDataTwo.imageSetId, "", data.imageDataTwo.imageTargetType, mutableMapOf())
            ivTwo.setOnClickListener {
                clickCallback?.invoke(
                    data.imageDataTwo.imageTargetType, data.imageDataTwo.imageTargetValue, null,
                    TemplateClickReportData("click", "", data.imageDataTwo.imageSetId, data.imageDataTwo.imageTargetType, "", mutableMapOf())
                )
            }

            ivThree.loadImage(data.imageDataThree.imageUrl)
            tvPriceThree.text = data.imageDataThree.price.priceSpanned(true)
            ivThree.exposureBindData = TemplateExposureReportData("exposure", data.imageDataThree.imageSetId, "", data.imageDataThree.imageTargetType, mutableMapOf())
            ivThree.setOnClickListener {
                clickCallback?.invoke(
                    data.imageDataThree.imageTargetType, data.imageDataThree.imageTargetValue, null,
                    TemplateClickReportData("click", "", data.imageDataThree.imageSetId, data.imageDataThree.imageTargetType, "", mutableMapOf())
                )
            }

            ivFour.loadImage(data.imageDataFour.imageUrl)
            tvPriceFour.text = data.imageDataFour.price.priceSpanned(true)
            ivFour.exposureBindData = TemplateExposureReportData("exposure", data.imageDataFour.imageSetId, "", data.imageDataFour.imageTargetType, mutableMapOf())
            ivFour.setOnClickListener {
                clickCallback?.invoke(
                    data.imageDataFour.imageTargetType, data.imageDataFour.imageTargetValue, null,
                    TemplateClickReportData("click", "", data.imageDataFour.imageSetId, data.imageDataFour.imageTargetType, "", mutableMapOf())
                )
            }

            // Runs before the start-time label is set, and hides the whole countdown block when no
            // time remains.
            updateCountDown(this, data.startTime, data.endTime)
            // Before the sale starts the label reads the "about to start" string; afterwards the
            // sessions string has its literal "10:00" replaced by the start time as hours and
            // minutes.
            if (data.startTime > System.currentTimeMillis()) {
                tvStartTime.text = this.getViewString(R.string.about_to_start)
            } else {
                // Formats in the device's default time zone, and a new formatter is made on each
                // bind.
                val dateFormat = SimpleDateFormat("HH:mm")
                tvStartTime.text = this.getViewString(R.string.sessions).replace("10:00", dateFormat.format(data.startTime))
            }
        }
    }

    private fun updateCountDown(view: View, startTime: Long, endTime: Long) {
        val currentTime = System.currentTimeMillis()
        getCountDown().let {
            // With now = 1,000,000, a start of 1,060,000 gives 60,000 ms until the start; if the
            // start has passed and the end is 1,300,000 it gives 300,000 ms until the end; once
            // the end is reached it gives 0.
            it.millis = if (startTime > currentTime) startTime - currentTime
            else if (startTime <= currentTime && endTime > currentTime) endTime - currentTime
            else 0
            view.tvHour.text = it.hoursText
            view.tvMinute.text = it.minutesText
            view.tvSecond.text = it.secondsText
            // A zero count hides clTime, which also removes its click target for the first item.
            view.clTime.visibility = if (it.millis != 0L) View.VISIBLE else View.GONE
        }
    }

    /**
     * All callers reach the shared timer through here, so it is created only when a countdown is
     * first drawn.
     */
    private fun getCountDown(): CountdownTimer = countDownLazy.value

    override fun bind(holder: BaseViewHolder, item: TemplateCallback?) {
        // Rows whose item is not a SeckillEntity are left untouched.
        if (item !is SeckillEntity) {
            return
        }
        // Recomputes from the current time, so repeated calls make the countdown tick down without
        // touching the other views.
        updateCountDown(holder.itemView, item.startTime, item.endTime)
    }
}
