/*
 * Not-logged-in state for voucher lists: it shows a description from a constructor string resource
 * and a button that opens the login screen.
 */
package app.loadsir.voucher

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.kingja.loadsir.callback.Callback
import com.kotlin.ui.login.LoginDefaultActivity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * 代金券列表未登录
 */
class VoucherListNotLoginCallback(
    @StringRes private val descResId: Int
) : Callback() {
    override fun onCreateView(): Int = R.layout.view_voucher_list_not_login

    override fun onReloadEvent(context: Context?, view: View?): Boolean = true

    /**
     * The login screen is started with the callback's context, which may be null. Taps elsewhere
     * on the view do not trigger a reload because onReloadEvent returns true.
     */
    override fun onViewCreate(context: Context?, view: View?) {
        view?.let { rootView ->
            rootView.findViewById<BazirimTextView>(R.id.tvNotLoginDesc).apply {
                text = context?.getString(descResId)
            }
            rootView.findViewById<BazirimTextView>(R.id.tvGotoLogin).apply {
                setOnClickListener {
                    LoginDefaultActivity.start(context)
                }
            }
        }
    }
}
