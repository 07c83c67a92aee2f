/*
 * Runs the door-to-door pickup step of a return: it loads the sender, receiver and goods for a
 * refund, then lets the user pick a courier company and a pickup day and time before submitting.
 * Data flows from the intent extras into CollectDomicileViewModel, and the activity observes its
 * LiveData to fill views, open the company picker and finish on success. The labels tvCompanyName
 * and tvTime double as selection state: while either still shows R.string.choose, the time picker,
 * submit button and submit action are held back. Changing the address clears both selections and
 * reloads.
 */
package com.kotlin.ui.order.collectdomicile

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.order.CollectDomicileGood
import com.kotlin.api.domain.order.MemberInfo
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.report.PageReportData2
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity
import com.kotlin.ui.order.collectdomicile.bean.CollectDomicileDayTimeEntity
import com.kotlin.ui.order.collectdomicile.bean.CollectDomicileTimeEntity
import com.kotlin.ui.order.collectdomicile.bean.ExpressCompanyEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.selfview.BadgeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.AddressManager
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.onContinuousClick
import app.util.parseColorOr
import app.util.startInfiniteScaleAnim
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class CollectDomicileActivity : BaseVmActivity<CollectDomicileViewModel>() {

    private lateinit var mLoadService: LoadService<Any>
    private lateinit var serviceUnreadCountRedDot: BadgeView
    /**
     * Ignores the count it is given and re-reads QiyuServiceHelper.getUnreadCount() instead. It
     * writes to serviceUnreadCountRedDot, so initView builds the badge before it registers this
     * listener.
     */
    private val unreadCountListener: UnreadCountChangeListener = UnreadCountChangeListener { _ ->
        serviceUnreadCountRedDot.badgeCount = QiyuServiceHelper.getUnreadCount()
    }

    override fun getViewModelClass(): Class<CollectDomicileViewModel> {
        return CollectDomicileViewModel::class.java
    }

    override fun getLayoutId(): Int = R.layout.activity_collect_domicile
    override fun isImmersive(): Boolean = true

    override fun initView() {
        // A tap on the load-status page's reload retries with empty=false, the same call loadData
        // makes on first load.
        mLoadService = getLoadSir().register(findViewById<ConsecutiveScrollerLayout>(R.id.scrollLayout), Callback.OnReloadListener {
            loadCollectDomicileData(false)
        })
        serviceUnreadCountRedDot = BadgeView(this)
        serviceUnreadCountRedDot.setTargetView(findViewById<ExposureImageView>(R.id.ivServiceIcon))
        // The badge must exist before this line, since registering may make the listener fire.
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, true)
        findViewById<ExposureImageView>(R.id.ivServiceIcon).startInfiniteScaleAnim()
        findViewById<ExposureImageView>(R.id.ivServiceIcon).setOnClickListener(View.OnClickListener {
            QiyuServiceHelper.startConsult(this, MyApplication.serviceGroup?.groupAddressManage ?: "", AppPrefs.getInstance(this).getUserHeadPic())
        })
        // Every "*" in the label text is wrapped in a font colour tag and parsed as HTML, so only
        // the asterisk is recoloured.
        findViewById<BazirimTextView>(R.id.tvCompany).text = getString(R.string.collect_domicile_company).replace("*", "<font color='#EB1818'>*</font>").parseAsHtml()
        findViewById<BazirimTextView>(R.id.tvCollectTime).text =  getString(R.string.collect_domicile_time).replace("*", "<font color='#EB1818'>*</font>").parseAsHtml()
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            showExitDialog()
        }
        findViewById<View>(R.id.viewAddress).onContinuousClick {
            openAddressManager()
        }
        findViewById<View>(R.id.viewCompany).onContinuousClick {
            // The company list is looked up from the currently shown send and receive addresses,
            // with empty strings while nothing has loaded. The reply arrives through the company
            // observer.
            viewModel.fetchCompany(viewModel.domicile.value?.addressInfo?.sendAddress ?: "", viewModel.domicile.value?.addressInfo?.receiveAddress ?: "")
        }
        findViewById<View>(R.id.viewTime).onContinuousClick {
            // Picking a time requires a company first, judged by the label still reading
            // R.string.choose.
            if (findViewById<BazirimTextView>(R.id.tvCompanyName).text.toString() == getString(R.string.choose)) {
                ContextUtils.showToastById(this@CollectDomicileActivity, R.string.please_first_select_collect_domicile_company)
                return@onContinuousClick
            }
            val serverList = viewModel.domicile.value?.expressInfo?.dayList
            val serverTimeList = viewModel.domicile.value?.expressInfo?.timeInterval
            val dialog = CollectDomicileTimeDialogFragment.newInstance(buildDayTimeList(serverList, serverTimeList))
            // The chosen day goes into viewModel.receiveAddress and the time into
            // viewModel.sendAddress. buildDayTimeList reads both back to preselect the entries
            // when the dialog reopens, and submitOrder sends them in that order.
            dialog.confirmCallback = { day, time ->
                viewModel.receiveAddress = day
                viewModel.sendAddress = time
                findViewById<BazirimTextView>(R.id.tvTime).text = "$day $time"
                findViewById<BazirimTextView>(R.id.tvTime).setTextColor("#1b1b1b".parseColorOr())
                updateSubmitState()
            }
            dialog.showDialog(supportFragmentManager)
        }
        findViewById<BazirimTextView>(R.id.tvSubmit).onContinuousClick {
            submitOrder()
        }
    }

    override fun loadData() {
        loadCollectDomicileData(false)
    }

    override fun observeViewModel() {
        // The submit bar is shown only for LoadContentStatus.SUCCESS, so loading, error or empty
        // states hide it.
        viewModel.loadState.observe(this) { status ->
            LoadStatusHelper.showStatus(mLoadService, status)
            findViewById<ConstraintLayout>(R.id.clSubmit).visibility = if (status == LoadContentStatus.SUCCESS) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        viewModel.loading.observe(this) { visible ->
            setProgressVisible(visible)
        }
        viewModel.domicile.observe(this) { domicile ->
            renderAddress(domicile.addressInfo)
            renderGoods(domicile.collectDomicileGood)
        }
        // A successful submit opens the return detail for the new orderId, keeping the same refund
        // id, and closes this page.
        viewModel.result.observe(this) { submitData ->
            ReturnGoodsDetailActivity.launch(this, submitData.orderId.orEmpty(), intent.getStringExtra(REFUND_ID_KEY).orEmpty())
            finish()
        }
        // Each company response first passes validateCompanyHint. If hintType is 1 or 2, a message
        // dialog is shown instead of the list.
        viewModel.company.observe(this) { companyData ->
            if (!validateCompanyHint()) {
                return@observe
            }
            val companyList = viewModel.company.value?.collectDomicileCompanyList
            if (companyList != null) {
                val list = ArrayList(companyList.map { item ->
                    ExpressCompanyEntity(item.companyName.orEmpty(), item.companyCode.orEmpty(), item.companyType.orEmpty(), false)
                })
                // Every entry starts unselected. viewModel.code is passed so the dialog can mark
                // the company chosen earlier.
                val dialog = CollectDomicileCompanyDialogFragment.newInstance(list, viewModel.code)
                dialog.listener = { item ->
                    viewModel.code = item.companyCode
                    findViewById<BazirimTextView>(R.id.tvCompanyName).text = item.companyName
                    findViewById<BazirimTextView>(R.id.tvCompanyName).setTextColor("#1b1b1b".parseColorOr())
                    updateSubmitState()
                }
                dialog.showDialog(supportFragmentManager)
            }
        }
        // Only an edit to the address currently shown triggers a reset. Edits to other addresses
        // are ignored.
        LiveEventBusHelper.observe<String>("address_update_detail_need_refresh", this) { addressId ->
            if (addressId == viewModel.domicile.value?.addressInfo?.addressId) {
                resetSelections(addressId)
            }
        }
    }

    // For today only the time ranges that have not started yet are offered
    private fun buildDayTimeList(serverList: List<String>?, serverTimeList: List<String>?): ArrayList<CollectDomicileDayTimeEntity> {
        // Days arrive as display strings, and the same timeInterval list applies to every day. For
        // example, with days [today, tomorrow], slots ["09:00-11:00", "14:00-16:00"] and a current
        // time of 13:30, today gets only "14:00-16:00" and tomorrow gets both. If every slot for
        // today has passed, today is left out entirely.
        val dayTimeList = arrayListOf<CollectDomicileDayTimeEntity>()
        serverList?.forEach { day ->
            if (day == getString(R.string.sign_today)) {
                val timeList = serverTimeList?.filter { isDateNotPassed(it) }
                    ?.map { CollectDomicileTimeEntity(it, day == viewModel.receiveAddress && it == viewModel.sendAddress) }
                    ?.let { ArrayList(it) }
                if (!timeList.isNullOrEmpty()) {
                    // If no day has been chosen yet, today is marked as the selected day. Once a
                    // day is stored, only a matching day is marked.
                    dayTimeList.add(
                        CollectDomicileDayTimeEntity(
                            day,
                            if (viewModel.receiveAddress.isNotEmpty()) day == viewModel.receiveAddress else true,
                            timeList
                        )
                    )
                }
            } else {
                // Days other than today keep every slot. They are never preselected unless they
                // match the stored day.
                dayTimeList.add(
                    CollectDomicileDayTimeEntity(
                        day,
                        day == viewModel.receiveAddress,
                        serverTimeList?.map { CollectDomicileTimeEntity(it, day == viewModel.receiveAddress && it == viewModel.sendAddress) }?.let { ArrayList(it) }
                            ?: arrayListOf()
                    )
                )
            }
        }
        return dayTimeList
    }

    private fun validateCompanyHint(): Boolean {
        // A null response or hintType yields true, so only the values 1 and 2 block. Both
        // submitOrder and the company observer rely on this.
        return when (viewModel.company.value?.hintType) {
            1 -> {
                showMessageDialog(getString(R.string.collect_domicile_not_support_please_input_chinese))
                false
            }
            2 -> {
                showMessageDialog(getString(R.string.collect_domicile_not_support_please_update_address))
                false
            }
            else -> true
        }
    }

    private fun showMessageDialog(message: String) {
        val dialog = CommonDialogFragment.newInstance()
        dialog.setTitle(message)
        dialog.setPositiveResId(R.string.i_know)
        dialog.show(supportFragmentManager)
    }

    private fun openAddressManager() {
        // The current addressId is passed so the address list can show it. The result only counts
        // if AddressManager returns RESULT_CODE_ADDRESS.
        val intent = Intent(this, AddressManager::class.java)
        intent.putExtra("tag", 0)
        intent.putExtra("choose_first", 1)
        intent.putExtra("address_id", viewModel.domicile.value?.addressInfo?.addressId.orEmpty())
        startActivityForResult(intent, REQUEST_CODE_ADDRESS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_CODE_ADDRESS) {
            // The toast warns only when the user had picked a company or a time, since
            // resetSelections is about to clear them.
            if (findViewById<BazirimTextView>(R.id.tvCompanyName).text.toString() != getString(R.string.choose) ||
                findViewById<BazirimTextView>(R.id.tvTime).text.toString() != getString(R.string.choose)
            ) {
                ContextUtils.showToastById(this@CollectDomicileActivity, R.string.collect_domicile_address_change)
            }
            resetSelections(data?.getStringExtra("address_id"))
        }
    }

    private fun resetSelections(addressId: String?) {
        // An id of "-1" is stored as an empty string. A null id is stored as null, so
        // loadCollectDomicileData then passes null.
        intent.putExtra(ADDRESS_ID_KEY, if (addressId == "-1") "" else addressId)
        findViewById<BazirimTextView>(R.id.tvCompanyName).text = getString(R.string.choose)
        findViewById<BazirimTextView>(R.id.tvCompanyName).setTextColor("#9b9b9b".parseColorOr())
        findViewById<BazirimTextView>(R.id.tvTime).text = getString(R.string.choose)
        findViewById<BazirimTextView>(R.id.tvTime).setTextColor("#9b9b9b".parseColorOr())
        updateSubmitState()
        // Labels are reset and the submit state recomputed before reloading, so a stale company or
        // time cannot be submitted against the new address.
        loadCollectDomicileData(true)
    }

    private fun loadCollectDomicileData(empty: Boolean) {
        // The address id is read from the intent extra each time, which resetSelections
        // overwrites. This makes later reloads use the newest address. The empty flag is passed
        // through unchanged.
        viewModel.submitRefund(
            intent.getStringExtra(REFUND_ID_KEY).orEmpty(),
            intent.getStringExtra(REC_ID_KEY).orEmpty(),
            intent.getStringExtra(ADDRESS_ID_KEY),
            empty
        )
    }

    private fun submitOrder() {
        // This repeats the hint check so a blocking hintType still stops submission after both
        // fields have been filled.
        if (!validateCompanyHint()) {
            return
        }
        if (findViewById<BazirimTextView>(R.id.tvCompanyName).text.toString() == getString(R.string.choose)) {
            ContextUtils.showToastById(this@CollectDomicileActivity, R.string.please_select_collect_domicile_company)
            return
        }
        if (findViewById<BazirimTextView>(R.id.tvTime).text.toString() == getString(R.string.choose)) {
            ContextUtils.showToastById(this@CollectDomicileActivity, R.string.please_select_collect_domicile_time)
            return
        }
        val addressInfo = viewModel.domicile.value?.addressInfo
        // The two values after the receiver fields are the chosen day and time, stored by the time
        // dialog's callback.
        viewModel.submitCollect(
            viewModel.code,
            addressInfo?.sendName.orEmpty(),
            addressInfo?.sendMobile.orEmpty(),
            addressInfo?.sendAddress.orEmpty(),
            addressInfo?.receiveName.orEmpty(),
            addressInfo?.receiveMobile.orEmpty(),
            addressInfo?.receiveAddress.orEmpty(),
            viewModel.receiveAddress,
            viewModel.sendAddress,
            viewModel.domicile.value?.gcId.orEmpty(),
            intent.getStringExtra(REFUND_ID_KEY).orEmpty(),
            intent.getStringExtra(REC_ID_KEY).orEmpty()
        )
    }

    private fun updateSubmitState() {
        // Each flag is true while its label still shows the placeholder. The button is selected
        // only when neither does.
        val companyIsChoose = findViewById<BazirimTextView>(R.id.tvCompanyName).text.toString() == getString(R.string.choose)
        val timeIsChoose = findViewById<BazirimTextView>(R.id.tvTime).text.toString() == getString(R.string.choose)
        findViewById<BazirimTextView>(R.id.tvSubmit).isSelected = !companyIsChoose && !timeIsChoose
    }

    // True when the start of the given range (text before "-") is still later than now today
    @SuppressLint("SimpleDateFormat")
    private fun isDateNotPassed(time: String): Boolean {
        return try {
            // The start of the range is joined with today's date and parsed. Now is formatted to
            // minutes and parsed back, so seconds are dropped. With before being strict, a slot
            // starting in the current minute counts as passed. For example, "14:00-16:00" at 13:30
            // gives true, and at 14:00 gives false.
            val today = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
            val sdfTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            val nowTimeString = sdfTimeFormat.format(Date(System.currentTimeMillis()))
            val nowTime: Date? = sdfTimeFormat.parse(nowTimeString)
            // A time with no "-" makes indexOf return -1. substring(0, -1) then throws, and the
            // catch treats that slot as passed.
            val rangeStartTime = sdfTimeFormat.parse(today + " " + time.substring(0, time.indexOf("-")))
            nowTime?.before(rangeStartTime) == true
        } catch (e: Exception) {
            false
        }
    }

    override fun onBackPressed() {
        // The system back key and ivBack both go through the same exit confirmation, so the page
        // never closes without asking.
        showExitDialog()
    }

    private fun showExitDialog() {
        val dialog = CommonDialogFragment.newInstance()
        dialog.setTitleResId(R.string.collect_domicile_confirm_exit)
        dialog.setMessageResId(R.string.exit_publish_comment_content_no_save)
        dialog.setPositiveResId(R.string.continue_publish)
        dialog.setNegativeResId(R.string.exit_publish)
        // The positive button only dismisses the dialog so the user can keep editing. The negative
        // button closes the page.
        dialog.setPositiveListener { dialog.dismiss() }
        dialog.setNegativeListener { finish() }
        dialog.show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the same helper that initView called with true, now called with false. It is
        // paired here because the listener writes to this activity's badge.
        QiyuServiceHelper.addUnreadCountListener(unreadCountListener, false)
        findViewById<ExposureImageView>(R.id.ivServiceIcon).clearAnimation()
    }

    private fun renderGoods(good: CollectDomicileGood?) {
        // A null goods object leaves whatever was shown before untouched.
        good?.let {
            findViewById<ImageView>(R.id.ivGoods).loadImage(it.goodsImage, ImageLoadOptions().apply {
                error = R.drawable.holder
                placeholder = R.drawable.holder
                radius = 5f.dpToPx().toInt()
            })
            findViewById<BazirimTextView>(R.id.tvGoodsDesc).text = it.goodsName.orEmpty()
            findViewById<BazirimTextView>(R.id.tvGoodsSpec).text = it.goodsSpec.orEmpty()
        }
    }

    private fun renderAddress(info: MemberInfo?) {
        // A null address leaves the previous texts in place. After the texts change, the container
        // and both name views are asked to lay out again.
        info?.let {
            findViewById<BazirimTextView>(R.id.tvSendName).text = it.sendName.orEmpty()
            findViewById<BazirimTextView>(R.id.tvSendPhone).text = it.sendMobile.orEmpty()
            findViewById<BazirimTextView>(R.id.tvSendAddress).text = it.sendAddress.orEmpty()
            findViewById<BazirimTextView>(R.id.tvReceiveName).text = it.receiveName.orEmpty()
            findViewById<BazirimTextView>(R.id.tvReceivePhone).text = it.receiveMobile.orEmpty()
            findViewById<BazirimTextView>(R.id.tvReceiveAddress).text = it.receiveAddress.orEmpty()
            findViewById<ConstraintLayout>(R.id.clAddress).requestLayout()
            findViewById<BazirimTextView>(R.id.tvSendName).requestLayout()
            findViewById<BazirimTextView>(R.id.tvReceiveName).requestLayout()
        }
    }

    override fun onPause() {
        super.onPause()
        // Ends the page report that onResume starts, so every visible period is reported as a
        // pair.
        BigDataReporter.endPageReport(PAGE_NAME)
    }

    override fun onResume() {
        super.onResume()
        BigDataReporter.startPageReport(
            PageReportData2(
                pageId = PAGE_NAME,
                pageName = "上门取件页",
                pageType = PAGE_NAME,
                dataMap = ReportHelper.buildPageParamsWithSeat(PAGE_NAME, intent.getStringExtra("fromPageSeatId").orEmpty())
            )
        )
    }

    companion object {
        private const val PAGE_SIZE = 2
        /**
         * The request code and the expected result code are both 1, and onActivityResult checks
         * both.
         */
        private const val REQUEST_CODE_ADDRESS = 1
        private const val RESULT_CODE_ADDRESS = 1
        private const val ADDRESS_ID_KEY = "address_id_key"
        private const val REFUND_ID_KEY = "refund_id"
        private const val REC_ID_KEY = "rec_id"

        /**
         * A null context returns without doing anything. When addressId is left null, the first
         * load sends a null address id to the view model.
         */
        fun start(context: Context?, refundId: String?, recId: String?, addressId: String? = null) {
            if (context == null) {
                return
            }
            Intent(context, CollectDomicileActivity::class.java).apply {
                putExtra(REFUND_ID_KEY, refundId)
                putExtra(REC_ID_KEY, recId)
                putExtra(ADDRESS_ID_KEY, addressId)
                context.startActivity(this)
            }
        }

        private const val PAGE_NAME = "courier_pickup"
    }
}
