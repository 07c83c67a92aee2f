/*
 * Supplies the list-top loading layout to LoadSir.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 列表顶部的加载动画
 */
class TopLoadingCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_top_loading
    }

    /**
     * Returning true keeps taps from reaching the OnReloadListener.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
