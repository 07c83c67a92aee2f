/*
 * Binds personal-center service entries to recycler items with a title, an icon and an unread
 * badge, and routes taps on each entry. Every click first reports a tracking event, then picks a
 * destination by jump type. The QR code entry and the money or cash entries need login. All other
 * types go straight to IntentRouter, with the seat id passed as fromPageSeatId. A new click
 * listener is set on each bind, replacing the one from the recycled view's previous item.
 */
package com.kotlin.ui.main.personal.adapter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.ui.mymoney.MyMoneyKtActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.bean.PersonCenterSetInfo
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.veldadex.mobimarketsim.utils.IntentRouter

/**
 * 个人中心：服务
 */
class PersonalServiceAdapter(
    data: List<PersonCenterSetInfo>
) : BaseQuickAdapter<PersonCenterSetInfo, BaseViewHolder>(R.layout.item_personal_service_set,data) {
    override fun convert(
        helper: BaseViewHolder,
        item: PersonCenterSetInfo
    ) {
        helper.setText(R.id.tvTitle, item.getTitle())

        val ivImage = helper.getView<SimpleDraweeView>(R.id.ivImage)
        FrescoImageHelper.loadUri(item.getImage(), ivImage)
        val llEnter = helper.getView<LinearLayout>(R.id.llEnter)
        // Badge rules: a service entry with a positive count shows that number, and a count of
        // exactly -1 shows the badge with no text. Non-service entries, or other counts such as 0,
        // hide the badge.
        if (item.isIsservice() && item.getServicecount()>0) {
            helper.setVisible(R.id.tvUnread,true)
            helper.setText(R.id.tvUnread, item.getServicecount().toString())
        } else if (item.isIsservice() && item.getServicecount()==-1) {
            helper.setVisible(R.id.tvUnread,true)
            helper.setText(R.id.tvUnread, "")
        }else{
            helper.setGone(R.id.tvUnread,false)
        }


            // 我的服务
            llEnter.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    trackClick(item)
                    // For a logged-out user on the QR code entry, true is posted on the
                    // personal_need_to_qr channel before the login screen opens.
                    if (TextUtils.equals("myqrcode", "" + item.getJump_type())) {
                        val appPrefs = AppPrefs.getInstance(mContext)
                        if (appPrefs.isLoggedIn()) {
                            val bundle = Bundle()
                            bundle.putString("fromPageSeatId", item.getSeat_id())
                            IntentRouter.openRoute(
                                mContext, item.getJump_type(),
                                item.getJump_value(), bundle
                            )
                        } else {
                            LiveEventBus.get("personal_need_to_qr", Boolean::class.javaObjectType).post(true)
                            navigateToLogin()
                        }
                    } else if (TextUtils.equals("money", item.getJump_type()) || TextUtils.equals(
                            "cash",
                            item.getJump_type()
                        )
                    ) {
                        val appPrefs = AppPrefs.getInstance(mContext)
                        if (appPrefs.isLoggedIn()) {
                            val intent = Intent(mContext, MyMoneyKtActivity::class.java)
                            intent.putExtra("fromPageSeatId", item.getSeat_id())
                            mContext.startActivity(intent)
                        } else {
                            navigateToLogin()
                        }
                    } else {
                        // Every other jump type is routed without any login check.
                        val bundle = Bundle()
                        bundle.putString("fromPageSeatId", item.getSeat_id())
                        IntentRouter.openRoute(mContext, item.getJump_type(), item.getJump_value(), bundle)
                    }
                }
            })

    }

    /**
     * 跳转登录页面
     */
    private fun navigateToLogin() {
        LoginDefaultActivity.start(mContext)
    }

    /**
     * 上报点击埋点
     */
    private fun trackClick(item: PersonCenterSetInfo){
        //埋点参数 服务
        var seat_id = ""
        var title = ""
        // seat_id and title stay empty unless seat_id is non-null. For example, an item with a
        // title but a null seat id reports both as empty strings.
        if (item.getSeat_id() != null) {
            seat_id = item.getSeat_id()
            title = item.getTitle()
        }
        // Store entries add a fixed store_id to the current page params before reporting. Every
        // other jump type sends the page params as returned.
        if (TextUtils.equals("store", "" + item.getJump_type())) {
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    ReportHelper.pageId,
                    "click",
                    "",
                    "" + seat_id,
                    "" + title,
                    "",
                    ReportHelper.getCurrentPageParams().apply {
                        put("store_id", "79")
                    }
                )
            )
        } else {
            ReportManager.getInstance().reportClickEvent(
                ClickReportData(
                    ReportHelper.pageId,
                    "click",
                    "",
                    "" + seat_id,
                    "" + title,
                    "",
                    ReportHelper.getCurrentPageParams()
                )
            )
        }
    }
}
