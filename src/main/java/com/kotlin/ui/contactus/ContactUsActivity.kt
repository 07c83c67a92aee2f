/*
 * Shows a contact-us screen made of a header image, a customer-service row and a tabbed pager
 * whose tabs are built from the contact channels in the view model's response. initView reads the
 * caller's FromPageInfo. loadData and a pull-down refresh both call the view model, and
 * observeViewModel reacts to its loading and data LiveData. The pager and tabs are built only on
 * the first data delivery, while later deliveries refresh just the header image. A page report
 * starts in onResume and ends in onPause, and initExposure reports when the customer-service label
 * appears and disappears.
 */
package com.kotlin.ui.contactus

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.util.ActivityUtils
import com.google.android.material.tabs.TabLayout
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.report.PageReportData2
import com.kotlin.ui.contactus.fragment.ContactUsQrFragment
import com.kotlin.ui.contactus.fragment.ContactUsTelFragment
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.adapter.FragmentTitlePagerAdapter
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.refreshview.XRefreshView
import com.veldadex.mobimarketsim.utils.DialogUtils
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.ViewExposureHelper
import kotlinx.android.synthetic.main.activity_setting_contact_us.*

class ContactUsActivity : BaseVmActivity<ContactUsViewModel>() {
    // Created once, in the data observer, over the same fragments list.
    private var pagerAdapter: FragmentTitlePagerAdapter? = null
    // fragments and titles are parallel lists, so titles[i] is the text of tab i. A non-empty
    // fragments list also marks the pager as already built.
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    // Assigned in initView and not read again here.
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    // Must be assigned in initView before onResume reads fromSeatId. Reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var fromPageInfo: FromPageInfo

    override fun initView() {
        // 设置状态栏高度
        val titleBar: View = findViewById(R.id.titleBar)
        DisplayUtils.getStatusAndTitleBarHeight(titleBar)

        // 获取 FromPageInfo
        fromPageInfo = intent.getParcelableExtra(EXTRA_FROM_PAGE_INFO) ?: FromPageInfo("", "", "")
    }

    // Ends the page report begun in onResume, then immediately posts a page start under the same
    // page name.
    override fun onPause() {
        super.onPause()
        BigDataReporter.endPageReport(PageName)
        BigDataReporter.postPageStart(PageName)
    }

    override fun onResume() {
        super.onResume()
        // 构建页面参数
        val pageId = ActivityUtils.getPageId(this@ContactUsActivity)
        // The page id and the caller's seat id go into the parameter map sent with the page
        // report.
        val pageParams = ReportHelper.getPageReportDataMap(pageId, fromPageInfo.fromSeatId)

        // 开始页面上报，离开页面时在 onPause 中结束
        BigDataReporter.startPageReport(
            PageReportData2(
                PageName,
                "联系我们",
                "user_center",
                pageParams
            )
        )

    }

    override fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }

        // Reports the click every time, then opens the consult only for a logged-in user and
        // otherwise sends the user to the login screen.
        linerToFeedback.setOnClickListener {
            // 点击事件-联系客服
            val params = ReportHelper.getClickOrExposureDataMap()
            BigDataReporter.reportClickEvent(
                PageName,
                "click",
                "",
                "contact_customer_service",
                "客服",
                "",
                params
            )
            if (AppPrefs.getInstance(this@ContactUsActivity).isLoggedIn) {
                // Any exception from starting the consult is printed and swallowed, so the tap
                // cannot crash the screen.
                try {
                    QiyuServiceHelper.startConsult(
                        this@ContactUsActivity,
                        MyApplication.serviceGroup.userFeedBack,
                        AppPrefs.getInstance(this@ContactUsActivity).userHeadPic
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                LoginDefaultActivity.start(this@ContactUsActivity)
            }
        }

        // Only a pull-down reloads the data; a pull-up does nothing.
        refreshLayout.setXRefreshViewListener(object : XRefreshView.RefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                if (isPullDown) {
                    viewModel.loadContactUs()
                }
            }
        })
    }

    // The initial load uses the same call as the pull-down refresh.
    override fun loadData() {
        viewModel.loadContactUs()
    }

    // tvContactUs is the only view registered for exposure tracking.
    override fun initExposure() {

        val markForceDataList = ArrayList<View>()
        // The data bound here is what the block below receives as bindExposureData on each appear
        // or disappear.
        tvContactUs.setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "contact_customer_service",
                "客服",
                "",
                linkedMapOf()
            )
        )
        markForceDataList.add(tvContactUs)

        // 创建曝光事件
        exposureHelper = ExposureHelperFactory.createViewExposureHelper(
            viewList = markForceDataList,
            owner = this@ContactUsActivity,
            block = { bindExposureData: TemplateExposureReportData, _: Int, isAppear: Boolean ->
                // 构建日志信息
                val logInfo = "$bindExposureData ${if (isAppear) "开始曝光" else "结束曝光"}"
                AppLog.instance.info("ContactUsActivity", logInfo)
                BigDataReporter.reportTemplateExposure(isAppear, "contact_us", bindExposureData)
            }
        )
    }

    // Restyles every tab, not only the changed one: the tab at the selected position gets red text
    // and a visible underline, and the others get black text and a hidden underline. For example,
    // selecting position 1 of 3 tabs leaves tab 0 black and hidden, tab 1 red and visible, and tab
    // 2 black and hidden. It relies on the custom views set in setupTabIndicators.
    @SuppressLint("WrongViewCast")
    private fun updateTabSelection(tab: TabLayout.Tab) {
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            val isSelected = (i == tab.position)
            val tabView = tabLayout.getTabAt(i)
            // Throws NullPointerException if a tab has no custom view containing R.id.tv.
            val tv_tab = tabView?.customView?.findViewById<TextView>(R.id.tv)!!
            // 字体颜色：红色代表选中，黑色代表未选中
            tv_tab.setTextColor(
                if (isSelected) ContextCompat.getColor(
                    this@ContactUsActivity,
                    R.color.red_eb1818
                ) else ContextCompat.getColor(
                    this@ContactUsActivity,
                    R.color.black_1b1b1b
                )
            )
            // Hidden tabs use INVISIBLE rather than GONE, so they keep their space and the tab
            // heights stay equal.
            val iv_tab = tabLayout.getTabAt(i)?.customView?.findViewById<ImageView>(R.id.iv)!!
            // 选中tab的下划线可见，未选中的隐藏
            iv_tab.visibility =
                if (isSelected) View.VISIBLE else View.INVISIBLE
        }
    }

    // Swaps each tab's view for an inflated indicator layout holding titles[i]. It then styles tab
    // 0 as the initial selection, because updateTabSelection runs only on selection events. Any
    // exception is swallowed, which leaves the remaining tabs unstyled.
    @SuppressLint("WrongViewCast")
    private fun setupTabIndicators() {
        try {
            // With zero tabs it returns early, before getTabAt(0) and its !! are reached.
            if (tabLayout.tabCount <= 0) {
                return
            }
            for (i in 0 until tabLayout.tabCount) {
                // 创建自定义指示器视图
                val indicatorView =
                    LayoutInflater.from(this@ContactUsActivity)
                        .inflate(R.layout.tablayout_item_indicator, null)
                // titles has one entry per tab because the tabs come from an adapter built from
                // the same lists.
                val tv = indicatorView.findViewById<BazirimTextView>(R.id.tv)
                // 设置 tab 文本
                tv.text = titles[i]
                // 将自定义视图设置到 tab
                val tab = tabLayout.getTabAt(i)
                tab?.setCustomView(indicatorView)
            }
            // 默认选中第一个tab
            val tabView = tabLayout.getTabAt(0)
            val tv_tab = tabView?.customView?.findViewById<TextView>(R.id.tv)!!
            tv_tab.setTextColor(Color.RED)
            // Shows the underline only on tab 0. The other tabs keep whatever visibility the
            // layout gives the image.
            val icon_tab = tabLayout.getTabAt(0)?.customView?.findViewById<ImageView>(R.id.iv)!!
            icon_tab.visibility = View.VISIBLE
        } catch (e: Exception) {
        }
    }

    override fun observeViewModel() {

        viewModel.apply {
            loadingLiveData.observe(this@ContactUsActivity, Observer {
                // true shows a cancelable loading dialog. false stops the refresh animation and
                // dismisses the dialog.
                if (it) {
                    DialogUtils.showCancelableDialog(
                        this@ContactUsActivity,
                        true
                    )
                } else {
                    refreshLayout.stopRefresh()
                    DialogUtils.dismissDialog()
                }
            })
            contactUsLiveData.observe(this@ContactUsActivity, Observer {

                val top_pic = it.contactTopPic
                // Reloads on every delivery, including refreshes, and uses contactus_bg for a null
                // URL, while loading and on error.
                ivContactUsBg.loadImage(
                    top_pic,
                    ImageLoadOptions().apply {
                        fallback = R.drawable.contactus_bg
                        placeholder = R.drawable.contactus_bg
                        error = R.drawable.contactus_bg
                    }
                )

                // Stops the refresh animation here too, whether or not the pager gets built below.
                refreshLayout.stopRefresh()

                // The pager is built only once. Later deliveries do not rebuild the tabs, even if
                // the set of channels has changed.
                if (fragments.size > 0) return@Observer

                // A phone tab is added only when contactTel exists and its title is not "0". A
                // null title is treated as "0", so title null leads to "0", equals returns true,
                // not() gives false, and no tab is added.
                val contactTel = it.contactTel
                //处理fragment
                if (contactTel != null &&
                    TextUtils.equals("0", contactTel.title ?: "0").not()
                ) {
                    val contactUsTelFragment = ContactUsTelFragment.newInstance(
                        contactTel.tel,
                        contactTel.time
                    )
                    fragments.add(contactUsTelFragment)
                    titles.add(contactTel.title ?: "")
                }

                // Each non-null QR channel appends one fragment and one title, in a fixed order:
                // customer-service WeChat, WeChat service, official account, group, then Douyin.
                // That order becomes the tab order.
                val customerServiceWeChatQr = it.customerServiceWeChatQr
                if (customerServiceWeChatQr != null) {
                    val contactUsQrFragment = ContactUsQrFragment.newInstance(
                        customerServiceWeChatQr.title ?: "",
                        customerServiceWeChatQr.qrCode
                    )
                    fragments.add(contactUsQrFragment)
                    titles.add(customerServiceWeChatQr.title ?: "")
                }

                val weChatServiceQr = it.weChatServiceQr
                if (weChatServiceQr != null) {
                    val contactUsQrFragment = ContactUsQrFragment.newInstance(
                        weChatServiceQr.title ?: "",
                        weChatServiceQr.qrCode
                    )
                    fragments.add(contactUsQrFragment)
                    titles.add(weChatServiceQr.title ?: "")

                }

                val weChatOfficialAccountQr = it.weChatOfficialAccountQr
                if (weChatOfficialAccountQr != null) {
                    val contactUsQrFragment = ContactUsQrFragment.newInstance(
                        weChatOfficialAccountQr.title ?: "",
                        weChatOfficialAccountQr.qrCode
                    )
                    fragments.add(contactUsQrFragment)
                    titles.add(weChatOfficialAccountQr.title ?: "")

                }

                val weChatGroupQr = it.weChatGroupQr
                if (weChatGroupQr != null) {
                    val contactUsQrFragment = ContactUsQrFragment.newInstance(
                        weChatGroupQr.title ?: "",
                        weChatGroupQr.qrCode
                    )
                    fragments.add(contactUsQrFragment)
                    titles.add(weChatGroupQr.title ?: "")
                }

                val douYinQr = it.douYinQr
                if (douYinQr != null) {
                    val contactUsQrFragment = ContactUsQrFragment.newInstance(
                        douYinQr.title ?: "",
                        douYinQr.qrCode
                    )
                    fragments.add(contactUsQrFragment)
                    titles.add(douYinQr.title ?: "")
                }

                // The adapter and the tab titles both draw on the fragments and titles lists
                // filled above.
                pagerAdapter = FragmentTitlePagerAdapter(
                    this@ContactUsActivity.getSupportFragmentManager(),
                    fragments
                )
                pagerAdapter?.setTitles(titles)
                // The adapter must be set before setupWithViewPager so the tabs are created from
                // its titles. setupTabIndicators then needs those tabs to exist.
                viewPager!!.adapter = pagerAdapter

                // 关键步骤：将 TabLayout 和 ViewPager 关联
                tabLayout!!.setupWithViewPager(viewPager)
                viewPager!!.setPadding(0, 0, 0, 0)

                // 设置 TabLayout 的指示器
                setupTabIndicators()

                // More than two tabs scroll and two or fewer fill the width. For example, three
                // channels give a scrollable bar and two give fixed tabs.
                if (titles.size > 2) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED)
                }

                //设置标签栏点选事件
                tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    // Restyles all tabs for the newly selected position.
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        updateTabSelection(tab)
                    }

                    // Nothing is needed here because onTabSelected already restyles every tab.
                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }

                    // Reselection reapplies the same styling and has no visible effect.
                    override fun onTabReselected(tab: TabLayout.Tab) {
                        updateTabSelection(tab)
                    }

                })
            })
        }
    }


    // Holds the page name used for reporting and the intent key that launch and initView share.
    companion object ContactUsLauncher {
        private const val PageName = "contact_us"

        // FromPageInfo
        private const val EXTRA_FROM_PAGE_INFO = "from_page_info_key"

        /**
         * Stores fromPageInfo as a Parcelable extra under the key that initView reads back.
         */
        fun launch(context: Context, fromPageInfo: FromPageInfo) {
            val intent = Intent(context, ContactUsActivity::class.java)
            intent.putExtra(EXTRA_FROM_PAGE_INFO, fromPageInfo)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_contact_us
    }

    // Immersive mode is why initView adjusts the title bar for the status bar.
    override fun isImmersive(): Boolean {
        return true
    }

    override fun getViewModelClass(): Class<ContactUsViewModel> {
        return ContactUsViewModel::class.java
    }

}
