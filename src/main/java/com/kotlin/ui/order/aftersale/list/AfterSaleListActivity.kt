package com.kotlin.ui.order.aftersale.list

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import app.util.startInfiniteScaleAnim
import app.util.logTag
import com.app.hubert.guide.util.ScreenUtils
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.order.aftersale.list.refund.RefundListFragment
import com.kotlin.ui.order.aftersale.list.returngoods.ReturnGoodsListFragment
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BadgeView
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import com.qiyukf.unicorn.api.msg.MessageService
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter
import kotlinx.android.synthetic.main.activity_after_sale.*

class AfterSaleListActivity : BaseVmActivity<AfterSaleListViewModel>() {


    override fun getViewModelClass(): Class<AfterSaleListViewModel> {
        return AfterSaleListViewModel::class.java
    }

    override fun observeViewModel() {
        viewModel.serviceIconData.observe(this) { serviceIcon ->
            if (serviceIcon != null) {
                serviceUnreadCountRedDot.badgeCount = serviceIcon.robotServiceUnreadCount
            } else QiyuServiceHelper.addUnreadCountListener(unreadCountListener, true)
        }
        viewModel.serviceIconTips.observe(this) {
            clServiceIconTips.post {
                val layoutParams = clServiceIconTips.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = ivServiceIcon.bottom + ScreenUtils.getStatusBarHeight(this)
                clServiceIconTips.layoutParams = layoutParams
                clServiceIconTips.visibility = View.VISIBLE
                tvServiceIconTips.text = it
            }
            clServiceIconTips.postDelayed({
                if (isFinishing) return@postDelayed
                ObjectAnimator.ofFloat(clServiceIconTips, "alpha", 1f, 0f).apply {
                    duration = 500
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator) {}
                        override fun onAnimationEnd(animator: Animator) {
                            clServiceIconTips?.let { it.isGone = true }
                        }

                        override fun onAnimationCancel(animator: Animator) {}
                        override fun onAnimationStart(animator: Animator) {}
                    })
                }.start()
            }, 3000L)
        }
    }

    override fun getLayoutId() = R.layout.activity_after_sale

    override fun initView() {

        serviceUnreadCountRedDot = BadgeView(this)
        serviceUnreadCountRedDot.setTargetView(ivServiceIcon)

        ivServiceIcon.startInfiniteScaleAnim()
        //构建Tab数据
        val titleList = arrayListOf(
            getString(R.string.return_goods),
            getString(R.string.refund)
        )
        val fragmentList = arrayListOf<Fragment>(
            ReturnGoodsListFragment.newInstance(),
            RefundListFragment.create()
        )

        val adapter = CategoryPagerAdapter(supportFragmentManager, fragmentList, titleList)
        vpAfterSale.adapter = adapter
        stlAfterSale.setViewPager(vpAfterSale)
    }

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }

        ivServiceIcon.setOnClickListener {
            val currentParams = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(
                "afterSales_order_list",
                "click",
                "",
                "contact_customer_service",
                "客服",
                targetType = "", dataMap = currentParams
            )
            val serviceIcon = viewModel.serviceIconData.value
            if (clServiceIconTips.visibility == View.GONE && serviceIcon != null) {
                JumpRouter.jumpActivity(
                    this, JumpConfig(
                        "url",
                        serviceIcon.url, null,
                        fromPageInfo = FromPageInfo(
                            "afterSales_order_list",

                            )
                    )
                )
            } else {
                val serviceGroup = MyApplication.serviceGroup?.groupOrderListAfterSale ?: ""
                QiyuServiceHelper.startConsult(
                    this,
                    serviceGroup,
                    AppPrefs.getInstance(this).userHeadPic
                )
                ivBack.postDelayed({
                    // Send the pending orders to customer service while the tips bubble is showing
                    if (clServiceIconTips?.visibility == View.VISIBLE) {
                        viewModel.sendToServiceOrders?.forEach {
                            val message = ProductDetail.Builder().setPicture(it.sendImageUrl ?: "")
                                .setDesc("\u8ba2\u5355\u7f16\u53f7:" + it.orderSn).setUrl(
                                    it.orderDetailUrl ?: ""
                                )
                                .setTitle("Storefront").setNote("").setShow(1).setAlwaysSend(true)
                                .build()
                            MessageService.sendProductMessage(message)
                        }
                    }
                }, 1_000L)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ivServiceIcon.clearAnimation()
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, false)
    }

    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport("afterSales_order_list")
        BigDataReporter.postPageStart("afterSales_order_list")
    }

    override fun onResume() {
        super.onResume()
        viewModel.fetchServiceIcon()
        BigDataReporter.startPageReport(
            PageReportData2(
                "afterSales_order_list",
                "售后",
                "user_center",
                ReportHelper.getPageReportDataMap("afterSales_order_list")
            )
        )
    }

    override fun loadData() {
        viewModel.fetchTipsAndOrders()
    }


    private lateinit var serviceUnreadCountRedDot: BadgeView

    private val unreadCountListener: UnreadCountChangeListener by lazy {
        UnreadCountChangeListener { count ->
            serviceUnreadCountRedDot.badgeCount = QiyuServiceHelper.getUnreadCount()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AfterSaleListActivity::class.java))
        }
    }

    override fun initExposure() {
        ivServiceIcon.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "contact_customer_service",
                "客服",
                targetType = "", dataMap = mutableMapOf<String, String>()
            )
        )

        val exposureList = arrayListOf<View>(ivServiceIcon)
        ExposureHelperFactory.createViewExposureHelper<TemplateExposureReportData>(exposureList, this) { bindExposureData, index, visible ->
            AppLog.instance.info(
                this.logTag(), "$bindExposureData ${if (visible) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(
                visible, "afterSales_order_list", bindExposureData
            )
        }
    }

}
