/*
 * Handles a voucher template update. For each Home29TemplateEntity row holding a voucher with the
 * update's voucherId, it shows a success toast and builds a fresh Voucher2 from
 * data.voucherTemplateEntity.voucher_info. It then repaints the row with that object as payload,
 * posting the repaint while RecyclerView is mid-layout. Unlike VoucherResultObserver, it leaves
 * the row's own voucher list unchanged, so the new values reach the row only through the payload.
 */
package com.kotlin.ui.main.special

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.util.ContextUtils
import com.kotlin.common.providers.entity.VoucherTemplateData
import com.kotlin.template.entity.ClickEvent
import com.kotlin.template.entity.Home29TemplateEntity
import com.kotlin.template.entity.Voucher2
import com.veldadex.mobimarketsim.R

class VoucherTemplateObserver(val fragment: SpecialFragment): Observer<VoucherTemplateData> {

    override fun onChanged(data: VoucherTemplateData) {
        val list = fragment.adapter.data
            .filterIsInstance<Home29TemplateEntity>()
        for (templateVoucherEntity in list){
            val templateVoucherEntityPosition = fragment.adapter.data.indexOf(templateVoucherEntity)
            // Repeated ids, in one row or across rows, each produce a separate toast and repaint.
            for (voucher2 in templateVoucherEntity.voucherList.filter { it.voucherId == data.voucherId }){
                // The toast is chosen from the stored voucher's points, not from the new
                // voucher_info.
                if (voucher2.voucherTPoints.isNotEmpty() && voucher2.voucherTPoints != "0") {
                    ContextUtils.showToastById(fragment.context, R.string.voucher_exchange_success)
                } else {
                    ContextUtils.showToastById(fragment.context, R.string.voucher_get_success)
                }
                // voucher_info is the same for every match, so each repaint gets an equal but
                // separate Voucher2.
                val voucherInfo = data.voucherTemplateEntity.voucher_info
                // The arguments are positional and must follow the Voucher2 constructor's order. A
                // null voucher_t_obj and missing click_event fields are replaced with empty
                // strings.
                val voucher2Item = Voucher2(
                    voucherInfo.expire_day,
                    voucherInfo.expire_type,
                    voucherInfo.receive_count,
                    voucherInfo.time,
                    voucherInfo.voucher_each_limit,
                    voucherInfo.voucher_end_time,
                    voucherInfo.voucher_expire_type,
                    voucherInfo.voucher_id,
                    voucherInfo.voucher_price,
                    voucherInfo.voucher_range,
                    voucherInfo.voucher_rule,
                    voucherInfo.voucher_start_time,
                    voucherInfo.voucher_state,
                    voucherInfo.voucher_t_obj ?: "",
                    voucherInfo.voucher_t_points,
                    ClickEvent(
                        voucherInfo.click_event?.type ?: "",
                        voucherInfo.click_event?.value ?: "",
                    ),
                    voucherInfo.goods_info ?.filterNotNull()?.map {
                        // Null goods_info entries are dropped and each remaining one is copied
                        // field by field. A null goods_info gives an empty list.
                        com.kotlin.template.entity.GoodsInfo2(
                            goods_commonid = it.goods_commonid,
                            goods_id = it.goods_id,
                            goods_image = it.goods_image,
                            goods_name = it.goods_name,
                            goods_storage = it.goods_storage,
                            goods_promotion_price = it.goods_promotion_price,
                        )
                    } ?: emptyList(),
                    voucherInfo.voucher_t_title
                )
                // RecyclerView rejects change notifications during layout, so the repaint is
                // posted in that case.
                val specialList = fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
                if (specialList.isComputingLayout) {
                    specialList.post(VoucherItemUpdateRunnable(voucher2Item, templateVoucherEntityPosition, this, data))
                } else {
                    fragment.adapter.notifyItemChanged(templateVoucherEntityPosition, voucher2Item)
                }
            }
        }
    }
}
