/*
 * Shows the after-sale list as two tabs, return goods and refund, in a view pager tied to a tab
 * strip, and adds an animated customer service icon with a badge for the unread chat count.
 * initView creates the badge, then registers the unread listener, which writes to that badge.
 * onDestroy unregisters the same listener and stops the icon animation. Tapping the icon loads the
 * service group config before opening the chat.
 */
package com.kotlin.ui.order.aftersale

import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.kotlin.base.BaseVmActivity
import com.kotlin.base.BaseVmFragment
import com.kotlin.ui.order.aftersale.refund.RefundFragment
import com.kotlin.ui.order.aftersale.returngoods.ReturnGoodsFragment
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.model.ServiceGroupConfigBean
import com.veldadex.mobimarketsim.selfview.BadgeView
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.utils.ChatHelper
import com.veldadex.mobimarketsim.utils.CustomerServiceLoader
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import kotlinx.android.synthetic.main.activity_after_sale.*
import com.veldadex.mobimarketsim.adapter.CategoryPagerAdapter

/**
 * 售后列表
 */
class AfterSaleActivity : BaseVmActivity<AfterSaleViewModel>() {
    /**
     * Lateinit and assigned in initView just before the listener is registered, so any callback
     * that fires earlier would throw on the uninitialised property.
     */
    private lateinit var serviceUnreadCountRedDot: BadgeView

    private val unreadCountListener = object : UnreadCountChangeListener {
        override fun onUnreadCountChange(count: Int) {
            // The count argument is ignored; the badge shows ChatHelper.getUnreadCount() read
            // again at callback time.
            serviceUnreadCountRedDot.setBadgeCount(ChatHelper.getUnreadCount())
        }
    }

    override fun getLayoutId() = R.layout.activity_after_sale

    override fun getViewModelClass() = AfterSaleViewModel::class.java

    override fun initView() {
        serviceUnreadCountRedDot = BadgeView(this).apply {
            setTargetView(findViewById<ImageView>(R.id.ivServiceIcon))
        }
        // Passing true registers the listener; onDestroy passes false with the same object to
        // remove it.
        ChatHelper.registerUnreadCountListener(unreadCountListener, true)

        ivServiceIcon.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_service))

        ivServiceIcon.setOnClickListener {
            // The chat opens only once the service group config arrives, using its
            // qiyu_group_shop_cart_nav group and the user id from AppPrefs.
            CustomerServiceLoader.loadServiceGroup(object : CustomerServiceLoader.LoadCallback() {
                override fun onLoaded(config: ServiceGroupConfigBean.DatasBean) {
                    ChatHelper.openServiceChat(this@AfterSaleActivity, config.qiyu_group_shop_cart_nav, AppPrefs.getInstance(this@AfterSaleActivity).getUserId())
                }
            })
        }
        ivBack.setOnClickListener { finish() }

        // Titles pair with fragments by index, so both lists must keep the same order: 0 is return
        // goods and 1 is refund.
        val fmList = arrayListOf(
            getString(R.string.return_goods),
            getString(R.string.refund)
        )

        val fragments = arrayListOf<Fragment>(ReturnGoodsFragment(), RefundFragment())

        vpAfterSale.adapter = CategoryPagerAdapter(supportFragmentManager, fragments, fmList)
        // The adapter is set first because the tab strip builds its tabs from the pager's adapter.
        stlAfterSale.setViewPager(vpAfterSale)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the listener no longer updates the badge of a destroyed activity.
        ChatHelper.registerUnreadCountListener(unreadCountListener, false)
        ivServiceIcon.clearAnimation()
    }
}
