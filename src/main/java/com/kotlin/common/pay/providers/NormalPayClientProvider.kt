/*
 * Renders one payment-client row and reports taps on it. convert first derives the row's exposure
 * report data from the pay type. It then sets the row's background, check box, tip, recommend
 * badge, flag icon, name and icon from the NormalPayClientItemEntity. onClick passes only taps on
 * unchecked rows to the constructor listener, so changing the checked state is left to whoever
 * holds that listener.
 */
package com.kotlin.common.pay.providers

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.pay.PayType
import com.kotlin.common.pay.entity.NormalPayClientItemEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.view.ExposureLinearLayout
import app.adapter.base.BaseProvider
import app.util.getViewString
import app.util.startInfiniteLeftAndRightAnim

@ItemProviderTag(layout = R.layout.view_type_normal_pay_client, viewType = 1000054)
@SuppressLint("NonConstantResourceId")
class NormalPayClientProvider(private val listener: ((NormalPayClientItemEntity) -> Unit)?) :
    BaseProvider<NormalPayClientItemEntity>() {
    override fun convert(holder: BaseViewHolder, data: NormalPayClientItemEntity, position: Int) {
        holder.itemView.run {
            val llNormalPayClientRoot =
                findViewById<ExposureLinearLayout>(R.id.llNormalPayClientRoot)
            // Both this when and desc1 below are expressions without an else, so they must list
            // every PayType; a new PayType does not compile until it is added to both.
            val seatId = when (data.payType) {
                PayType.WE_CHAT_PAY_TYPE -> "wechat_payment"
                PayType.ALI_PAY_TYPE -> "alipay_payment"
                PayType.UNION_PAY_TYPE -> "cloud_flash_payment"
                PayType.FRIENDS_PAY_TYPE -> "frieds_payment"
                PayType.HBFQ_PAY -> "antCreditPay_payment"
            }
            val desc1 = when (data.payType) {
                PayType.WE_CHAT_PAY_TYPE -> "微信支付"
                PayType.ALI_PAY_TYPE -> "支付宝支付"
                PayType.UNION_PAY_TYPE -> "云闪付"
                PayType.FRIENDS_PAY_TYPE -> "找好友代付"
                PayType.HBFQ_PAY -> "花呗分期"
            }
            // The report data is set again on every bind, so a recycled row reports the pay type
            // it now shows rather than the one it showed before.
            llNormalPayClientRoot.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    seatId,
                    desc1,
                    "",
                    mutableMapOf()
                )
            )

            // needShowDivider chooses between a bottom-border drawable and a plain solid one. It
            // is set on every bind because a recycled row would otherwise keep the previous row's
            // background.
            setBackgroundResource(
                when (data.needShowDivider) {
                    true -> R.drawable.border_bottom_f5f5f5
                    false -> R.drawable.shape_solid_ffffff
                }
            )

            val cbPayClient = findViewById<CheckBox>(R.id.cbPayClient)
            cbPayClient.isChecked = data.checked

            val tvPayClientTip = findViewById<BazirimTextView>(R.id.tvPayClientTip)
            // A null tip and an empty tip both hide the label. The text is still assigned
            // afterwards, so a recycled view does not keep showing an earlier tip.
            tvPayClientTip.visibility = if (data.payClientTip.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            tvPayClientTip.text = data.payClientTip


            // The tag marks a view whose endless animation has already been started, so rebinding
            // does not start it a second time. A hidden tip is not animated; it starts only on a
            // later bind that shows it.
            if (tvPayClientTip.tag != "already start anim" && tvPayClientTip.visibility == View.VISIBLE) {
                tvPayClientTip.tag = "already start anim"
                tvPayClientTip.startInfiniteLeftAndRightAnim()
            }


            val tvRecommendPayType = findViewById<BazirimTextView>(R.id.tvRecommendPayType)
            tvRecommendPayType.visibility = if (!data.isRecommendPayType) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The recommend badge uses the same tag guard as the tip, so its animation is started
            // at most once per view.
            if (tvRecommendPayType.tag != "already start anim" && tvRecommendPayType.visibility == View.VISIBLE) {
                tvRecommendPayType.tag = "already start anim"
                tvRecommendPayType.startInfiniteLeftAndRightAnim()
            }

            val ivPayClientFlag = findViewById<ImageView>(R.id.ivPayClientFlag)
            // A value of 0 means the row has no flag. The view is hidden, but the resource is
            // still passed to setImageResource below.
            ivPayClientFlag.visibility = if (data.payClientFlagImageSrc == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            ivPayClientFlag.setImageResource(data.payClientFlagImageSrc)

            val tvPayClientName = findViewById<BazirimTextView>(R.id.tvPayClientName)
            tvPayClientName.text = getViewString(
                data.payClientName
            )

            val ivPayClientIcon = findViewById<ImageView>(R.id.ivPayClientIcon)
            ivPayClientIcon.setImageResource(data.payClientIconImageSrc)
        }
    }

    /**
     * A tap on the row that is already checked is ignored, so the listener fires only when the
     * user switches to a different client.
     */
    override fun onClick(helper: BaseViewHolder, data: NormalPayClientItemEntity, position: Int) {
        if (data.checked) {
            return
        }
        listener?.invoke(data)
    }
}
