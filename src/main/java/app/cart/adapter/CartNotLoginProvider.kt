/*
 * Binds the cart's not-logged-in row for an EmptyStateEntity under view type 1000093. Nothing from
 * the entity is read; only the tvGoToLogin button is wired.
 */
package app.cart.adapter

import android.annotation.SuppressLint
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.EmptyStateEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(
    viewType = 1000093,
    layout = R.layout.layout_shopping_cart_not_login
)
@SuppressLint("NonConstantResourceId")
class CartNotLoginProvider(
    private val onLoginClick: ((Boolean) -> Unit)?
) : BaseProvider<EmptyStateEntity>() {

    override fun convert(helper: BaseViewHolder, data: EmptyStateEntity, position: Int) {
        // A tap passes true to onLoginClick when one was given, and does nothing otherwise.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoToLogin).setOnClickListener {
            onLoginClick?.invoke(true)
        }
    }
}
