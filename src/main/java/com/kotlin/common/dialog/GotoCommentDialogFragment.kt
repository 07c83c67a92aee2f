/*
 * Shows a prompt that invites the user to review an order, with a close action and a go action.
 * create packs the coin count, order id and source page id into arguments. onViewCreated reads
 * them to choose the title visibility and the body text, then binds exposure data to the go button
 * and starts tracking. A go click ends exposure, runs gotoCallback, posts a page start for the
 * source page id, and dismisses. The caller sets gotoCallback directly, outside the arguments.
 */
package com.kotlin.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import app.util.ContextUtils
import app.util.onContinuousClick
import com.kotlin.base.BaseCenterInDialogFragment
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.wp.exposure.ViewExposureHelper

// 弹窗: 发起评价
class GotoCommentDialogFragment : BaseCenterInDialogFragment() {

    /**
     * Not stored in arguments, so a recreated fragment has a null callback. A go click then only
     * reports and dismisses.
     */
    var gotoCallback: (() -> Unit)? = null

    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    companion object {
        private const val KEY_COMMENT_COIN_COUNT = "comment_success_add_coin_count_key"
        private const val KEY_COMMENT_ORDER_ID = "comment_success_order_id"
        private const val KEY_COMMENT_FROM_PAGE_ID = "comment_from_page_id"

        /**
         * A coin count of exactly "0" switches to the layout without a title and with the no-coin
         * text.
         */
        fun create(commentSuccessAddCoinCount: String, commentOrderId: String, commentFromPageId: String) = GotoCommentDialogFragment().apply {
            val bundle = Bundle()
            bundle.putString(KEY_COMMENT_COIN_COUNT, commentSuccessAddCoinCount)
            bundle.putString(KEY_COMMENT_ORDER_ID, commentOrderId)
            bundle.putString(KEY_COMMENT_FROM_PAGE_ID, commentFromPageId)
            arguments = bundle
        }
    }

    /**
     * dismissAllowingStateLoss does not pass through this override. Only direct dismiss() calls
     * reach this onInvisible() call.
     */
    override fun dismiss() {
        // Ends exposure before the dialog is dismissed.
        exposureHelper?.onInvisible()
        super.dismiss()
    }

    override fun getDimAmount(): Float {
        return 1.0f
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_goto_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
        ivClose.onContinuousClick { dismissAllowingStateLoss() }
        val tvGotoComment = requireView().findViewById<ExposureBazirimTextView>(R.id.tvGotoComment)
        tvGotoComment.onContinuousClick {
            // Ends exposure first, so its end event is reported before the callback and the
            // dismissal run.
            exposureHelper?.onInvisible()
            gotoCallback?.invoke()
            // A missing source page id is passed as the text "null", because of the string
            // template.
            BigDataReporter.postPageStart("${arguments?.getString(KEY_COMMENT_FROM_PAGE_ID)}")
            dismissAllowingStateLoss()
        }
        val tvGotoCommentTitle = requireView().findViewById<BazirimTextView>(R.id.tvGotoCommentTitle)
        // Any value except "0", including a missing one, shows the title. For example, "5" shows
        // it and "0" hides it.
        tvGotoCommentTitle.visibility = if (arguments?.getString(KEY_COMMENT_COIN_COUNT) != "0") View.VISIBLE else View.GONE
        val tvGotoCommentContent = requireView().findViewById<TextView>(R.id.tvGotoCommentContent)
        val fromBefor = arguments?.getString(KEY_COMMENT_COIN_COUNT) != "0"
        // Pass the resource string, the literal "20" and the coin count in a colored font tag to
        // replaceResourceString, then parse as legacy HTML. If context or the result is null, the
        // view gets null text.
        val showContent = if (fromBefor) context?.run {
            ContextUtils.replaceResourceString(
                this,
                R.string.comment_success_can_get_coin_count_text,
                "20",
                "<font color='#eb1818'>${arguments?.getString(KEY_COMMENT_COIN_COUNT)}</font>"
            )?.run {
                HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
            }
        } else getString(R.string.evaluation_goods_content)
        tvGotoCommentContent.text = showContent

        val exposeViews = mutableListOf<ExposureBazirimTextView>()
        // Exposure data is bound before the view is listed and the helper is created.
        requireView().findViewById<ExposureBazirimTextView>(R.id.tvGotoComment).setExposureBindData(
            TemplateExposureReportData(
                "exposure",
                "to_evaluate",
                "去评价",
                "",
                ReportHelper.getCurrentPageParams().apply {
                    // A missing order id becomes the text "null" here.
                    put("order_id", "${arguments?.getString(KEY_COMMENT_ORDER_ID)}")
                },
                false)
        )
        exposeViews.add(requireView().findViewById(R.id.tvGotoComment))

        // Exposure events are reported under the source page id.
        exposureHelper = ExposureHelperFactory.createViewExposureHelper(
            exposeViews, this
        ) { exposeData, _, flag ->
            AppLog.instance.info(
                "to_evaluate",
                "$exposeData ${if (flag) "开始曝光" else "结束曝光"}"
            )
            BigDataReporter.reportTemplateExposure(flag, "${arguments?.getString(KEY_COMMENT_FROM_PAGE_ID)}", exposeData)
        }
        // Exposure tracking starts as soon as the view is ready.
        exposureHelper?.onVisible()
    }

    fun show(manager: FragmentManager) {
        // Any exception from the transaction is swallowed, so a failed show gives no error to the
        // caller.
        try {
            manager.beginTransaction()
                .add(this, "GotoCommentDialogFragment")
                .commitAllowingStateLoss()
        } catch (ignore: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
