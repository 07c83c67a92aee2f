/*
 * Handles a click on a voucher row. It sends the user to login when AppPrefsFlags is off, reports
 * the click, and then uses the visibility of the row's action button to choose between a refusal
 * toast and a request to receive the voucher. On success it shows a toast and writes the returned
 * voucher into both the adapter and its dataSource JSON at the clicked position.
 */
package app.goods.voucher

import android.view.View
import app.prefs.AppPrefsFlags
import app.util.ContextUtils
import com.kotlin.api.ApiClient
import com.kotlin.common.providers.entity.Voucher
import com.kotlin.common.providers.entity.toJSONObject
import com.kotlin.ui.login.LoginDefaultActivity
import com.kotlin.utils.launchSafely
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VoucherClickListener(private val voucher: Voucher, private val itemView: View,
                           private val adapter: VoucherAdapter2, private val voucherCopy: Voucher,
                           private val holder: VoucherAdapter2.VoucherViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Nothing is reported or requested while this flag is off.
        if (!AppPrefsFlags.isEnabled()) {
            LoginDefaultActivity.start(itemView.context)
            return
        }
        val params = java.util.HashMap<String, String>()
        params.put("voucher_id",voucher.voucher_id)
        val data = ClickReportData("voucher_currency","","voucher","","领取优惠券","voucher",params)
        ReportManager.getInstance().reportClickEvent(data)
        // The button's visibility, set in VoucherAdapter2.bindVoucher, decides whether a request
        // is sent at all; a hidden button only produces a toast.
        if (itemView.findViewById<BazirimTextView>(R.id.tv_get_voucher).visibility != View.VISIBLE) {
            when (voucher.voucher_state) {
                "1" -> {
                    ContextUtils.showToastById(itemView.context, R.string.voucher_get_repeat)
                }

                "0", "2" -> {
                    ContextUtils.showToastById(itemView.context, R.string.voucher_get_over)
                }

                else -> {
                }
            }
            return
        }
        // Read before the request, so the reply can be matched to the same row.
        val position = holder.adapterPosition
        launchSafely({
            ApiClient.apiService.getVoucher(voucherId = voucher.voucher_id,
                expireType = voucher.expire_type).apiData().apply {
                // Toasts and adapter updates after the request run on the main thread.
                withContext(Dispatchers.Main) {
                    if (voucher.voucher_t_points != "0") {
                        ContextUtils.showToastById(itemView.context, R.string.voucher_exchange_success)
                    } else {
                        ContextUtils.showToastById(itemView.context, R.string.voucher_get_success)
                    }
                    // The position is read when the click happened; the row is updated only if the holder is still there.
                    if (position >= 0 && holder.adapterPosition == position) {
                        adapter.setData(position, voucher_info)
                        // Writing into voucher_list at the same index keeps the HomeItem JSON in
                        // step with the adapter list.
                        adapter.dataSource.data.optJSONArray("voucher_list")?.put(position, voucher_info.toJSONObject())
                    }
                }
            }
        })
    }

}
