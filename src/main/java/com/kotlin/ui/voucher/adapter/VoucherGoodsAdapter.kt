package com.kotlin.ui.voucher.adapter

import app.goods.voucher.VoucherGoodsProvider
import com.chad.library.adapter.base.d
import com.chad.library.adapter.base.e
import com.chad.library.adapter.base.h.c
import com.kotlin.api.domain.voucher.VoucherGoods
import com.wp.exposure.view.ExposureFrameLayout

class VoucherGoodsAdapter(data: MutableList<c> = arrayListOf()) : e<c, d>(data) {

    var onItemClickListener: ((VoucherGoods?) -> Unit)? = null
    var onExposureListener: ((ExposureFrameLayout?, VoucherGoods?) -> Unit)? = null

    override fun d(item: c): Int {
        return item.itemType
    }

    /**
     * Both listeners are read when J runs, so set them before then.
     */
    override fun J() {
        W.apply {
            a(VoucherGoodsProvider(onItemClickListener, onExposureListener))
        }
    }
}
