/*
 * Empty-state view for messages; onReloadEvent returns true, so a tap on it does not trigger a
 * reload.
 */
package app.loadsir.message

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

class MessageLoadEmptyCallback : Callback() {

    override fun onCreateView(): Int = R.layout.view_message_load_empty

    override fun onReloadEvent(context: Context?, view: View?): Boolean = true

}
