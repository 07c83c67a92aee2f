/*
 * Supplies the transparent background layout to LoadSir.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 透明背景页面
 */
class TransparentBackgroundCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_transparent_background
    }

    /**
     * Returning true keeps taps from reaching the OnReloadListener.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
