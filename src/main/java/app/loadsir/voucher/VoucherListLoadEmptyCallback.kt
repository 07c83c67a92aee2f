/*
 * Empty-state view for voucher lists whose description text and color are chosen per instance.
 * Both come from resource ids passed to the constructor and are applied once the view is created.
 */
package app.loadsir.voucher

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 代金券列表为空
 */
class VoucherListLoadEmptyCallback(
    @StringRes
    private val descResId: Int,
    @ColorRes
    private val colorResId: Int,
) : Callback() {

    override fun onCreateView(): Int = R.layout.view_voucher_list_load_empty

    override fun onReloadEvent(context: Context?, view: View?): Boolean = true

    /**
     * With a null context the text is set to null and the color from the layout stays.
     */
    override fun onViewCreate(context: Context?, view: View?) {
        view?.findViewById<TextView>(R.id.tvVoucherListEmptyDesc)?.apply {
            text = context?.getString(descResId)
            context?.let {
                setTextColor(ContextCompat.getColor(it, colorResId))
            }
        }
    }

}
