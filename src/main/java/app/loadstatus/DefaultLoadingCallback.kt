/*
 * Supplies the default loading layout to LoadSir and adds no setup beyond the base class when the
 * view is created.
 */
package app.loadstatus

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

/**
 * 默认加载动画
 */
class DefaultLoadingCallback : Callback() {

    override fun onViewCreate(context: Context?, view: View?) {
        super.onViewCreate(context, view)

    }

    override fun onCreateView(): Int {
        return R.layout.view_defalut_loading
    }

    override fun onReloadEvent(context: Context?, view: View?): Boolean {
        //重试加载操作 return true 代表自行处理
        return true
    }
}
