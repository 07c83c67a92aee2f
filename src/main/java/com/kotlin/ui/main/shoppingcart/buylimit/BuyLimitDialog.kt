/*
 * Shows a dialog listing cart entries that failed a purchase-limit check, and sizes its container
 * by how many entries and goods there are. onCreate builds the list and wires the acknowledge
 * button. That button reports a click, runs clickCallback, then dismisses. show() starts exposure
 * tracking on the button and dismiss() ends it, so the helper is only active between those two
 * calls.
 */
package com.kotlin.ui.main.shoppingcart.buylimit

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.kotlin.common.paging.LastItemInBottomDecoration
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.report.ExposureHelperFactory.createViewExposureHelper
import com.kotlin.ui.main.shoppingcart.adapter.CartDeleteAdapter
import com.kotlin.ui.main.shoppingcart.entity.CartBuyLimitCheckEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.BaseDialog
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.ViewExposureHelper
import kotlinx.android.synthetic.main.dialog_cart_buy_failed.*

class BuyLimitDialog(context: Context, private val checkData: List<CartBuyLimitCheckEntity>) :
    BaseDialog(context), View.OnClickListener {

    // Runs when the acknowledge button is tapped, before the dialog dismisses; when null, the tap
    // only reports and dismisses.
    var clickCallback: (() -> Unit)? = null

    // Only assigned in show(), so it stays null if the dialog is dismissed without being shown,
    // and the safe call below then does nothing.
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    override fun dismiss() {
        super.dismiss()
        // Exposure end is signalled after the dialog has already been dismissed.
        exposureHelper?.onInvisible()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cart_buy_failed)
        rvBuyFailedGoods.addItemDecoration(LastItemInBottomDecoration())
        rvBuyFailedGoods.itemAnimator = null
        rvBuyFailedGoods.layoutManager = StaggeredGridLayoutManager(1, 1)
        var adapter = CartDeleteAdapter()
        rvBuyFailedGoods.adapter = adapter
        adapter.deleteListener = {
        }
        adapter.finishInitialize()
        // With empty checkData no data is set and the button gets no listener, so tapping it
        // neither reports nor dismisses.
        if (checkData.isNotEmpty()) {
            val params = llAllView.layoutParams
            // Two or more entries give 350dp. A single entry gives 295dp with zero or one goods (a
            // null goodsList counts as zero) and 350dp with two or more.
            params.height = if (checkData.size >= 2) {
                DisplayUtils.dp2px(context, 350f)
            } else {
                if ((checkData[0].goodsList?.size ?: 0) < 2) {
                    DisplayUtils.dp2px(context, 295f)
                } else {
                    DisplayUtils.dp2px(context, 350f)
                }
            }
            llAllView.layoutParams = params
            // toList hands the adapter a new list rather than checkData itself.
            adapter.setNewData(checkData.toList())
            tvIKnow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val map = ReportHelper.getClickOrExposureDataMap()
                    BigDataReporter.reportClickEvent("cart_page", "click", "", "purchase_limit", "限购弹窗", "", map)
                    clickCallback?.invoke()
                    dismiss()
                }
            })
        }

    }

    override fun show() {
        super.show()
        setCanceledOnTouchOutside(false)
        val map = ReportHelper.getClickOrExposureDataMap()
        // The button gets its exposure data before the helper is created, so the helper can report
        // that data from the first visible event.
        tvIKnow.setExposureBindData(TemplateExposureReportData("exposure", "purchase_limit", "限购弹窗", "", map))
        val exposureViews = ArrayList<com.kotlin.common.exposure.ExposureBazirimTextView>()
        exposureViews.add(tvIKnow)
        exposureHelper = createViewExposureHelper(exposureViews, null, block = { data, pos, isVisible ->
            AppLog.info("cart", "$data ${if (isVisible) "开始曝光" else "结束曝光"}")
            BigDataReporter.reportTemplateExposure(isVisible, "cart_page", data)
        })
        // Marks the tracked views visible; the block logs and reports start when isVisible is true
        // and end otherwise.
        exposureHelper?.onVisible()
    }

    override fun onClick(v: View?) {

    }
}
