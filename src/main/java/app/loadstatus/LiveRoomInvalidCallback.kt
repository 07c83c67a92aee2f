/*
 * Supplies the live-room-invalid layout to LoadSir and is open for subclassing.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 直播间失效页面
 */
open class LiveRoomInvalidCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.view_live_room_invalid
    }

    /**
     * Returning true keeps taps from reaching the reload listener.
     */
    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        return true
    }
}
