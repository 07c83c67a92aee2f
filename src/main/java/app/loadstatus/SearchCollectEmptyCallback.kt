/*
 * Supplies the search-collection empty layout to LoadSir.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 搜索收藏空页面
 */
class SearchCollectEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_search_collect_empty
    }

    /**
     * Returning true keeps taps from reaching the OnReloadListener.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
