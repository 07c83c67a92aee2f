/*
 * Supplies the goods-list empty layout to LoadSir.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 商品列表空页面
 */
class GoodsListEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_type_goods_list_empty
    }

    /**
     * True means taps here never trigger the OnReloadListener.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
