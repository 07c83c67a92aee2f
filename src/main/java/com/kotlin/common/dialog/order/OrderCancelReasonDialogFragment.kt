/*
 * Shows a bottom sheet of cancellation reasons for one order, lets the user pick one and passes it
 * to reasonSelectedListener on confirm. loadData starts the fetch, the status observer switches
 * the LoadSir page and toggles the confirm button, and the list observer fills the adapter. The
 * order id lives only in the arguments and is read back for reports, and the service label is
 * tracked for exposure between onResume and onPause.
 */
package com.kotlin.common.dialog.order

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.util.applyBold
import com.app.hubert.guide.util.ScreenUtils
import com.kingja.loadsir.core.LoadService
import com.kotlin.base.BaseVmDialogFragment
import com.kotlin.common.dialog.order.cancel.CancelReasonAdapter
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper
import com.wp.exposure.ViewExposureHelper
import app.loadstatus.LoadContentStatus
import app.loadstatus.LoadStatusHelper
import app.util.ContextUtils
class OrderCancelReasonDialogFragment() : BaseVmDialogFragment<CancelReasonViewModel>() {


    companion object {
        private const val ORDER_ID_KEY = "order_id"
        @JvmStatic
        fun newInstance(orderId: String): OrderCancelReasonDialogFragment {
            return OrderCancelReasonDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ORDER_ID_KEY, orderId)
                }
            }
        }
    }

    private lateinit var mLoadService: LoadService<Any>

    private lateinit var adapter: CancelReasonAdapter

    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    /**
     * Called only from the confirm button, with the single selected reason, just before the dialog
     * dismisses; if unset, confirming only closes the dialog.
     */
    var reasonSelectedListener: ((ReasonEntity) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.dialog_order_cancel_reason

    override fun getViewModelClass(): Class<CancelReasonViewModel> = CancelReasonViewModel::class.java

    fun showDialog(manager: FragmentManager) {
        super.show(manager, "OrderCancelReasonDialogFragment")
    }

    override fun loadData() {
        viewModel.loadReasons()
    }

    override fun onStart() {
        super.onStart()
        // Full screen width and six sevenths of the height; with integer maths a 2400 px screen
        // gives 2400 * 6 / 7 = 2057 px.
        dialog?.window?.setLayout(
            ScreenUtils.getScreenWidth(MyApplication.getAppContext()),
            ScreenUtils.getScreenHeight(MyApplication.getAppContext()) * 6 / 7
        )
        // Anchors the window to the bottom of the screen and sets its animation style.
        dialog?.window?.let {
            val params = dialog?.window?.attributes
            params?.windowAnimations = R.style.popwin_anim_style
            params?.gravity = Gravity.BOTTOM
            it.attributes = params
        }
    }

    override fun initView() {
        requireView().findViewById<BazirimTextView>(R.id.tvTitle).applyBold()
        // LoadSir wraps the reason list; reloading from its status page calls loadReasons again.
        mLoadService = LoadStatusHelper.getLoadSir().register(
            requireView().findViewById<RecyclerView>(R.id.rvOrderCancelReason)
        ) {
            viewModel.loadReasons()
        }
        adapter = CancelReasonAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvOrderCancelReason).adapter = adapter
        // Keeps single choice: every reason is cleared before the tapped one takes the new state,
        // so at most one is selected and unchecking leaves none.
        adapter.checkedChangeListener = { isCheck, reason ->
            adapter.data.forEach { it.selected = false }
            reason.selected = isCheck
            adapter.notifyDataSetChanged()

        }
        AppLog.instance.warn("OrderCancelReasonDialogFragment", "开始")
    }

    /**
     * Both observers use adapter and mLoadService, so initView must have run first or the lateinit
     * fields throw.
     */
    override fun observeViewModel() {
        viewModel.statusLiveData.observe(this) {
            LoadStatusHelper.showStatus(mLoadService, it)
            // Confirm stays disabled while loading or after an error, so it only acts once a list
            // has loaded.
            requireView().findViewById<BazirimTextView>(R.id.tvConfirmCancel).isEnabled =
                it == LoadContentStatus.SUCCESS
        }
        viewModel.reasonsLiveData.observe(this) {
            adapter.setNewData(it)
        }
    }

    override fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<BazirimTextView>(R.id.tvConfirmCancel).setOnClickListener {
            // firstOrNull is enough because the checked listener keeps at most one reason
            // selected; with none, a toast asks for a choice and the dialog stays open.
            val reason = adapter.data.firstOrNull { it.selected }
            if (reason == null) {
                context?.apply {
                    ContextUtils.showToastById(this, R.string.choose_order_cancel_reason_text)
                }
                return@setOnClickListener
            }
            reasonSelectedListener?.invoke(reason)
            dismiss()
        }

        requireView().findViewById<LinearLayout>(R.id.llConnectService).setOnClickListener {
            val params = ReportHelper.getCurrentPageParams()
            val orderId = arguments?.getString(ORDER_ID_KEY)
            // toString turns a missing order id into the text null rather than failing.
            params["order_id"] = orderId.toString()
            BigDataReporter.reportClickEvent(
                "order_detail",
                "click",
                "",
                "contact_customer_service_toast",
                "客服",
                "",
                params
            )
            QiyuServiceHelper.startConsult(
                context,
                MyApplication.serviceGroup?.groupOrderCancelReason ?: "",
                AppPrefs.getInstance(context).userHeadPic
            )
            dismiss()
        }
    }

    /**
     * Ends the current exposure when the dialog pauses; a new helper is built in onResume.
     */
    override fun onPause() {
        super.onPause()
        this.exposureHelper?.onInvisible()
        BigDataReporter.postPageStart("order_detail")
    }

    /**
     * Rebinds the exposure data and creates a fresh helper on every resume, so each visible period
     * is reported as a start and end pair.
     */
    override fun onResume() {
        super.onResume()
        val params = mapOf(
            "order_id" to arguments?.getString(ORDER_ID_KEY).toString(),
        )
        requireView().findViewById<ExposureBazirimTextView>(R.id.tvExposureService)
            .setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    "contact_customer_service_toast",
                    "客服",
                    "",
                    params
                )
            )
        val viewExposureList = arrayListOf<ExposureBazirimTextView>()
        viewExposureList.add(requireView().findViewById(R.id.tvExposureService))
        this.exposureHelper =
            ExposureHelperFactory.createViewExposureHelper(viewExposureList, this) { data, _, status ->
                if (status) {
                    AppLog.instance.warn("OrderCancelReasonDialogFragment", "$data 开始曝光")
                } else {
                    AppLog.instance.warn("OrderCancelReasonDialogFragment", "$data 结束曝光")
                }
                BigDataReporter.reportTemplateExposure(status, "order_detail", data)
            }
        this.exposureHelper?.onVisible()
    }

}
