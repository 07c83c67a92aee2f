/*
 * Supplies the default empty layout to LoadSir and is open so other classes can extend it.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 缺省页
 */
open class DefaultEmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_defalut_load_empty
    }

    /**
     * True keeps taps on this page from reaching the reload listener.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
