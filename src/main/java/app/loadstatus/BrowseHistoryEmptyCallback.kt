/*
 * Supplies the browse-history empty layout to LoadSir.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 浏览历史
 */
class BrowseHistoryEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_browse_goods_history_load_empty
    }

    /**
     * Returning true stops LoadSir from passing taps to the OnReloadListener.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
