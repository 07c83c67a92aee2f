/*
 * Supplies the recommended-goods empty layout to LoadSir and is open for subclassing.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 推荐商品空页面
 */
open class RecommendGoodsEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_recommend_goods_empty
    }

    /**
     * True swallows taps, so no reload listener runs.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
