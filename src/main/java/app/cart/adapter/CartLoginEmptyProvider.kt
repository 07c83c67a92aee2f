/*
 * Binds the cart's logged-in empty-state row, a FooterEntity under view type 1000092. Its
 * tvGoToHome button passes true to the optional onLoginClick callback.
 */
package app.cart.adapter

import android.annotation.SuppressLint
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.FooterEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(
    viewType = 1000092,
    layout = R.layout.layout_shopping_cart_login_empty
)
@SuppressLint("NonConstantResourceId")
class CartLoginEmptyProvider(
    private val onLoginClick: ((Boolean) -> Unit)?
) : BaseProvider<FooterEntity>() {

    override fun convert(helper: BaseViewHolder, data: FooterEntity, position: Int) {
        val tvGoToHome = helper.itemView.findViewById<BazirimTextView>(R.id.tvGoToHome)
        // The listener is set again on each bind and replaces the one left on a recycled view.
        // With a null callback the tap does nothing.
        tvGoToHome.setOnClickListener {
            onLoginClick?.invoke(true)
        }
    }
}
