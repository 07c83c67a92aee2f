/*
 * Empty-state view for the category goods list; returning true from onReloadEvent keeps taps from
 * triggering a reload.
 */
package app.loadsir.category

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import com.veldadex.mobimarketsim.R

class CategoryGoodsListEmptyCallback : Callback() {

    override fun onCreateView(): Int = R.layout.view_type_category_goods_list_empty

    override fun onReloadEvent(context: Context?, view: View?): Boolean = true

}
