/*
 * Collects a return shipment's tracking number and carrier for an after-sale request, then submits
 * them through AfterSaleLogisticsViewModel. The after-sale id from the launch intent drives the
 * first load, whose result fills the goods card and supplies the carrier list. The carrier field's
 * view tag holds the chosen company id. Typing a number clears it, and either a lookup by number
 * in the view model or a pick in LogisticsCompanyListActivity sets it again. Submitting sends the
 * tag, the number and the after-sale id. A successful operateResult posts an event and closes the
 * screen, opening the return detail first unless in modify mode.
 */
package com.kotlin.ui.order.aftersale.logistics

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
import com.kingja.loadsir.core.LoadService
import com.kotlin.api.domain.aftersale.LogisticsCompany
import com.kotlin.base.BaseVmActivity
import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.CommonDialogFragment
import com.kotlin.report.PageReportData2
import com.kotlin.ui.order.aftersale.returngoods.detail.ReturnGoodsDetailActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimEditText
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.loadstatus.LoadStatusHelper.getLoadSir
import app.util.hideSoftInput
import app.util.showSoftInput

/**
 * Works in one of two modes chosen at launch. Modify mode leaves without asking, while the default
 * mode asks for confirmation before discarding the input.
 */
class InputLogisticsNumberActivity : BaseVmActivity<AfterSaleLogisticsViewModel>() {
    /**
     * Set only in initView from the launch extra; read by the back button, onBackPressed and the
     * success handler.
     */
    private var isModifyMode = false

    /**
     * Registered in initView around llContent. The loadState observer writes to it, so
     * registration has to happen before the first load state is delivered.
     */
    private lateinit var loadService: LoadService<Any>
    override fun getLayoutId() = R.layout.activity_input_logistics_number

    override fun loadData() {
        // A missing after-sale id is sent as an empty string rather than skipping the request.
        viewModel.loadInputInfo(intent.getStringExtra(KEY_AFTER_SALE_ID) ?: "")
    }

    override fun getViewModelClass() = AfterSaleLogisticsViewModel::class.java

    fun isTitleBarEnabled() = true

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (isModifyMode) {
                finish()
            } else {
                showExitDialog()

            }

        }
        findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.ivClearLogisticsNumber).visibility = if (findViewById<BazirimEditText>(
                        R.id.etInputLogisticsNumber).text.isNullOrEmpty()
                ) View.GONE else View.VISIBLE
                // The tag holds the selected company id; a changed number invalidates it
                findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).tag = null
                updateSubmitEnabled()

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitEnabled()

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<ImageView>(R.id.ivClearLogisticsNumber).setOnClickListener {
            findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).setText("")
        }
        // A null tag means no company id is known for the current number, so the carrier is first
        // looked up from that number and the companyInfo observer decides what happens next. With
        // a tag already set, the list screen opens directly so the carrier can be changed.
        findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).setOnClickListener {
            findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).hideSoftInput()
            // Picking a carrier is refused until a number exists, because the lookup is keyed by
            // the number.
            if (findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).text.isNullOrEmpty()) {
                ContextUtils.showToastById(this@InputLogisticsNumberActivity, R.string.please_input_logistics_number)
                return@setOnClickListener
            }
            if (null == findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).tag) {
                viewModel.loadCompanyInfo(findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).text.toString())
            } else {
                // If the info has not loaded or carries no carrier list, the click does nothing.
                viewModel.inputLogisticsNumberInfo.value?.logisticsCompanyList?.let {
                    LogisticsCompanyListActivity.start(this@InputLogisticsNumberActivity, it)

                }

            }

        }
        // The handler checks both fields itself, because the selected state from
        // updateSubmitEnabled only changes how the button looks, not whether it reacts to clicks.
        findViewById<BazirimTextView>(R.id.tvSubmit).setOnClickListener {
            if (findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).text.isNullOrEmpty()) {
                ContextUtils.showToastById(this@InputLogisticsNumberActivity, R.string.please_input_logistics_number)
            } else if (findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).text.isNullOrEmpty()) {
                ContextUtils.showToastById(this@InputLogisticsNumberActivity, R.string.please_input_logistics_company_text)
            } else {
                // Arguments are company id, number, then after-sale id. A company name with no tag
                // sends an empty id.
                viewModel.validateLogisticsNumber(
                    findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).tag?.toString() ?: "",
                    findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).text.toString(),
                    intent.getStringExtra(KEY_AFTER_SALE_ID) ?: ""
                )
            }
        }
    }

    /**
     * Positive only dismisses, keeping the user on the page, while negative closes the activity.
     * Touches outside do not dismiss it, so one of the two buttons must be chosen.
     */
    private fun showExitDialog() {
        findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).hideSoftInput()
        with(CommonDialogFragment.newInstance()) {
            setCancelableOnTouchOutside(false)
            setTitleResId(R.string.modify_logistics_ensure_return)
            setMessageResId(R.string.exit_publish_comment_content_no_save)
            setPositiveResId(R.string.continue_publish)
            setNegativeResId(R.string.exit_publish)
            setPositiveListener {
                dismiss()
            }
            setNegativeListener {
                finish()
            }
            show(supportFragmentManager)

        }

    }

    /**
     * Called from both text watchers, so it follows every edit. For example, number "SF123" with
     * an empty carrier gives false, and once both fields have text it gives true.
     */
    private fun updateSubmitEnabled() {
        findViewById<BazirimTextView>(R.id.tvSubmit).isSelected =
            !(findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).text.isNullOrEmpty() || findViewById<BazirimEditText>(
                R.id.etLogisticsCompanyName).text.isNullOrEmpty())

    }

    override fun initView() {
        // Only the exact extra value "modify" turns on modify mode. A missing or null extra
        // becomes "" and selects the default mode.
        if (TextUtils.equals("modify", intent.getStringExtra(KEY_MODIFY_RETURN_NUM) ?: "")) {
            isModifyMode = true
            findViewById<BazirimTextView>(R.id.tvTitle).text = resources.getString(R.string.modify_logistics_num)

        } else {
            isModifyMode = false
            findViewById<BazirimTextView>(R.id.tvTitle).text = resources.getString(R.string.send_out_by_self)

        }
        // The retry callback repeats the same load that loadData runs.
        loadService = getLoadSir().register(findViewById<LinearLayout>(R.id.llContent)) {
            viewModel.loadInputInfo(intent.getStringExtra(KEY_AFTER_SALE_ID) ?: "")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without data, or without RESULT_OK, the carrier field and its tag stay as they were.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            // Results for REQUEST_CODE carry both the display name and the id. The id goes into
            // the tag that submit and the company click rely on.
            if (requestCode == LogisticsCompanyListActivity.REQUEST_CODE) {
                findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).setText(data.getStringExtra(LogisticsCompanyListActivity.EXTRA_COMPANY_NAME))
                findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).tag = data.getStringExtra(LogisticsCompanyListActivity.EXTRA_COMPANY_ID)

            }

        }

    }

    /**
     * In modify mode back leaves at once; otherwise the exit dialog decides.
     */
    override fun onBackPressed() {
        if (isModifyMode) {
            finish()
            super.onBackPressed()

            return

        }
        showExitDialog()

    }

    override fun onPause() {
        super.onPause()
        findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).hideSoftInput()
        // Closes the refund_overtime page report that the inputLogisticsNumberInfo observer
        // starts.
        BigDataReporter.endPageReport("refund_overtime")

    }

    @SuppressLint("SetTextI18n")
    override fun observeViewModel() {
        viewModel.loading.observe(this, {
            setProgressVisible(it)

        })
        viewModel.loadState.observe(this, {
            LoadStatusHelper.showStatus(loadService, it)

        })
        // Runs on each new load result. It raises the keyboard on the number field and, only when
        // returnGoodsOrderInfo is present, starts the page report and fills the goods image, spec
        // and name.
        viewModel.inputLogisticsNumberInfo.observe(this, {
            findViewById<BazirimEditText>(R.id.etInputLogisticsNumber).showSoftInput()
            it.returnGoodsOrderInfo?.apply {
                val data = ReportHelper.getPageReportParams("refund_overtime")
                // String concatenation turns a null orderNumber into the text "null" rather than
                // failing.
                data["order_sn"] = "" + orderNumber
                BigDataReporter.startPageReport(
                    PageReportData2(
                        "refund_overtime",
                        "\u586b\u5199\u9000\u8d27\u5355\u53f7\u9875",
                        "refund_overtime",
                        data
                    )
                )
                findViewById<ImageView>(R.id.ivGoodsImage).loadImage(it.returnGoodsOrderInfo?.goodsImage ?: "",
                    ImageLoadOptions().apply {
                        // A 5 dp corner radius converted to pixels and truncated to an Int.
                        setRadius(5f.dpToPx().toInt())
                        setPlaceholder(R.drawable.holder)
                    }

                )
                findViewById<BazirimTextView>(R.id.tvGoodsSpec).text = it.returnGoodsOrderInfo?.goodsSpec
                findViewById<BazirimTextView>(R.id.tvGoodsName).text = returnGoodsName

            }

        })
        // Matches the looked-up company against the loaded carrier list by companyId.
        // return@forEach only skips to the next item, so the null check is what keeps the first
        // match: with ids [1, 2, 2] and a lookup of 2, the second entry wins. With no match, the
        // list screen opens so the user picks by hand, provided a list exists.
        viewModel.companyInfo.observe(this, { logisticsCompany ->
            var findLogistics: LogisticsCompany? = null
            viewModel.inputLogisticsNumberInfo.value?.logisticsCompanyList?.forEach { logistics ->
                if (findLogistics == null && logisticsCompany.companyId == logistics.companyId) {
                    findLogistics = logistics
                    return@forEach
                }

            }
            if (null != findLogistics) {
                findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).setText(findLogistics?.companyName)
                // Setting the text fires the carrier watcher, which refreshes the submit state.
                // The tag is set afterwards, so it ends up holding the matched id.
                findViewById<BazirimEditText>(R.id.etLogisticsCompanyName).tag = findLogistics?.companyId

            } else {
                viewModel.inputLogisticsNumberInfo.value?.logisticsCompanyList?.let {
                    LogisticsCompanyListActivity.start(this@InputLogisticsNumberActivity, it)

                }


            }

        })
        // Only a false result shows a message; true needs no action here.
        viewModel.validResult.observe(this, {
            if (!it) {
                ContextUtils.showToastById(this@InputLogisticsNumberActivity, R.string.please_input_valid_logistics_number_text)

            }


        })
        viewModel.operateResult.observe(this, {
            if (it.operateSuccess) {
                // Posts the after-sale id on the input_logistics_number channel before the screen
                // closes.
                LiveEventBusHelper.post(
                    "input_logistics_number",
                    intent.getStringExtra(KEY_AFTER_SALE_ID) ?: ""
                )
                if (isModifyMode) {
                    finish()
                } else {
                    // Opens the return detail with the order id from the loaded info, or an empty
                    // id if that info is missing.
                    ReturnGoodsDetailActivity.launch(
                        this,
                        viewModel.inputLogisticsNumberInfo.value?.returnGoodsOrderInfo?.orderId ?: "",
                        intent.getStringExtra(KEY_AFTER_SALE_ID) ?: ""
                    )
                    finish()

                }


            }


        })

    }

    companion object {
        private const val KEY_AFTER_SALE_ID = "after_sale_id_key"
        private const val KEY_MODIFY_RETURN_NUM = "modify_return_num_yag"

        @JvmStatic
        fun launch(context: Context, afterSaleId: String, modifyNum: String? = "") {
            Intent(context, InputLogisticsNumberActivity::class.java).apply {
                putExtra(KEY_AFTER_SALE_ID, afterSaleId)
                putExtra(KEY_MODIFY_RETURN_NUM, modifyNum)
                context.startActivity(this)

            }

        }
    }
}
