/*
 * Shows a dialog with one image loaded from a URL argument, a close button, and an image click
 * that can open a target screen. newInstance packs every input into the arguments Bundle, and
 * onViewCreated reads it back. When a report page id is present, onViewCreated splits it into
 * pageType and targetId, sets isMeeting, and starts an exposure helper on the image.
 * ImageClickListener later reads those fields to build the click report, so onViewCreated must run
 * before any click. show adds the fragment in a transaction that tolerates state loss.
 */
package com.kotlin.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.util.logTag
import com.kotlin.base.BaseCenterInDialogFragment
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.report.ExposureHelperFactory
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.meetplace.MeetingPlaceActivity
import com.kotlin.utils.AppLog
import com.kotlin.utils.JumpConfig
import com.kotlin.utils.JumpRouter
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.ui.Main
import com.wp.exposure.ViewExposureHelper

// 弹窗: 展示图片
class DisplayImageDialogFragment : BaseCenterInDialogFragment() {

    /**
     * These three are set only in onViewCreated, and only when the report page id is non-empty.
     * ImageClickListener reads them on click.
     */
    var isMeeting = false
    var targetId = ""
    var pageType = ""

    /**
     * Created only in the report path. Otherwise it stays null and the onPause call does nothing.
     */
    private var exposureHelper: ViewExposureHelper<in TemplateExposureReportData>? = null

    companion object {
        private const val KEY_IMAGE_URL = "image_url_key"
        private const val KEY_CLICK_TARGET_TYPE = "click_target_type_key"
        private const val KEY_CLICK_TARGET_VALUE = "click_target_value_key"
        private const val KEY_REPORT_SEAT_ID = "dialog_report_seat_id"
        private const val KEY_REPORT_TARGET_NAME = "dialog_report_target_name"
        private const val KEY_REPORT_PAGE_ID = "dialog_report_page_id"

        /**
         * Null and "" arguments are treated alike later, because every read falls back with ?: "".
         */
        @JvmStatic
        fun newInstance(imageUrl: String?, targetType: String?, targetValue: String?, reportSeatId: String? = "", reportTargetName: String? = "", reportPageId: String? = ""): DisplayImageDialogFragment {
            val args = Bundle()
            args.putString(KEY_IMAGE_URL, imageUrl)
            args.putString(KEY_CLICK_TARGET_TYPE, targetType)
            args.putString(KEY_CLICK_TARGET_VALUE, targetValue)
            args.putString(KEY_REPORT_SEAT_ID, reportSeatId)
            args.putString(KEY_REPORT_TARGET_NAME, reportTargetName)
            args.putString(KEY_REPORT_PAGE_ID, reportPageId)
            val fragment = DisplayImageDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getDimAmount(): Float {
        return 1.0f
    }

    /**
     * Taps outside the dialog do not cancel it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_display_image, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Ends the current exposure when the fragment pauses.
        exposureHelper?.onInvisible()
    }

    override fun onStart() {
        super.onStart()
        if (dialog == null) {
            return
        }
        // Returns early while no dialog or window exists. Otherwise the window is pinned to the
        // top of the screen.
        val window = dialog!!.window ?: return
        window.setGravity(Gravity.TOP)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val reportData = arguments?.getString(KEY_REPORT_PAGE_ID) ?: ""
        if (reportData.isNotEmpty()) {
            isMeeting = true
            // 格式: 页面类型_..._目标id
            val parts = reportData.split("_")
            // For example, "meeting_x_123" gives pageType "meeting" and targetId "123". An id with
            // no underscore gives both fields the whole string.
            targetId = parts[parts.size - 1]
            pageType = parts[0]
            // Starts with an empty list; the image is registered at the end of this block. The
            // callback reports each start (flag true) or end (flag false) of exposure under the
            // full report page id.
            exposureHelper = ExposureHelperFactory.createViewExposureHelper(ArrayList(), this) { exposeData, _, flag ->
                AppLog.instance.info(
                    this@DisplayImageDialogFragment.logTag(),
                    "$exposeData ${if (flag) "开始曝光" else "结束曝光"}"
                )
                BigDataReporter.reportTemplateExposure(flag, reportData, exposeData)
            }
            // Binding data is set before the view is registered, so the first exposure event
            // carries it.
            requireView().findViewById<ExposureImageView>(R.id.ivDialogImage).exposureBindData = (
                if (reportData.contains("meeting")) {
                    // A report page id that contains "meeting" anywhere adds meeting_id = targetId
                    // to the params. Any other id gets an empty map.
                    TemplateExposureReportData(
                        "exposure",
                        arguments?.getString(KEY_REPORT_SEAT_ID) ?: "",
                        arguments?.getString(KEY_REPORT_TARGET_NAME) ?: "",
                        "",
                        ReportHelper.getEmptyParams().apply {
                        put("meeting_id", targetId)
                    },
                        false)
                } else {
                    TemplateExposureReportData(
                        "exposure",
                        arguments?.getString(KEY_REPORT_SEAT_ID) ?: "",
                        arguments?.getString(KEY_REPORT_TARGET_NAME) ?: "",
                        "",
                        mutableMapOf())
                }

            )
            exposureHelper?.addViewToRecordExposure(requireView().findViewById<ExposureImageView>(R.id.ivDialogImage))
            // Exposure tracking starts at once, while the dialog is shown.
            exposureHelper?.onVisible()
        }
        val ivClose = requireView().findViewById<ImageView>(R.id.ivClose)
        ivClose.setOnClickListener { dismissAllowingStateLoss() }

        // The image load and the click listener are bound only when arguments exist. newInstance
        // always sets them.
        arguments?.let {
            val imageView = requireView().findViewById<ExposureImageView>(R.id.ivDialogImage)
            imageView.loadImage(it.getString(KEY_IMAGE_URL))
            imageView.setOnClickListener(ImageClickListener(imageView, it, this))
        }
    }

    fun show(manager: FragmentManager) {
        // Any exception from the transaction is swallowed. The dialog then does not appear and no
        // error reaches the caller.
        try {
            manager.beginTransaction()
                .add(this, "DisplayImageDialogFragment")
                .commitAllowingStateLoss()
        } catch (ignore: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun storeCurrentPageId(token: String?) {
        // A null or empty token leaves the existing pendingToken unchanged.
        if (!TextUtils.isEmpty(token)) {
            MyApplication.pendingToken = token
        }
    }

    /**
     * Reads the arguments at click time and uses the fragment's fields set in onViewCreated.
     */
    private class ImageClickListener(
        private val imageView: ExposureImageView,
        private val bundle: Bundle,
        private val fragment: DisplayImageDialogFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val targetType = bundle.getString(KEY_CLICK_TARGET_TYPE)
            val targetValue = bundle.getString(KEY_CLICK_TARGET_VALUE)

            // Navigation happens only when a target type is given. The target value may still be
            // null.
            if (!targetType.isNullOrEmpty()) {
                JumpRouter.jumpActivity(
                    imageView.context, JumpConfig(
                        targetType, targetValue, null, FromPageInfo("DisplayImageDialogFragment")
                    )
                )
                // The seat id becomes the pending token only when the host activity is Main. An
                // empty seat id is ignored by storeCurrentPageId.
                if (fragment.activity is Main) {
                    fragment.storeCurrentPageId(
                        bundle.getString(KEY_REPORT_SEAT_ID) ?: ""
                    )
                }
            }
            if (fragment.isMeeting) {
                // Inside MeetingPlaceActivity the params start empty; otherwise they start from
                // the current page params. With pageType "meeting", the added key is "meeting_id".
                val params = if (fragment.activity is MeetingPlaceActivity) ReportHelper.getEmptyParams() else ReportHelper.getCurrentPageParams().run {
                    this
                }
                params.put(fragment.pageType + "_id", fragment.targetId)
                BigDataReporter.reportClickEvent(
                    bundle.getString(KEY_REPORT_PAGE_ID) ?: "",
                    "click", "",
                    bundle.getString(KEY_REPORT_SEAT_ID) ?: "",
                    bundle.getString(KEY_REPORT_TARGET_NAME) ?: "",
                    "", params
                )
            }
            // Dismisses on every click, even when no target type is given.
            fragment.dismissAllowingStateLoss()
        }

    }
}
