/*
 * Empty-state view for voucher goods lists; onReloadEvent returns true, so tapping the view does
 * not trigger any reload.
 */
package app.loadsir.voucher

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 代金券商品列表为空
 */
class VoucherGoodsListEmptyCallback : Callback() {

    override fun onCreateView(): Int = R.layout.view_voucher_goods_list_empty

    override fun onReloadEvent(context: Context?, view: View?): Boolean = true

}
