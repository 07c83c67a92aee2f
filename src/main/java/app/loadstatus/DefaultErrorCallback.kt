/*
 * Supplies the default error layout. Without an onReloadEvent override, taps go on to the reload
 * listener.
 */
package app.loadstatus

import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 默认错误页
 */
class DefaultErrorCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_default_load_error
    }
}
