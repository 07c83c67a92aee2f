/*
 * Binds the empty-state row of the collected-goods list. Its go-to-login text is hidden when
 * AppPrefsFlags.isEnabled() returns true and shown otherwise, and a tap on it calls loginClick if
 * one was given.
 */
package app.collect.goods

import android.view.View
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.CollectGoodsEmptyItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider
import app.prefs.AppPrefsFlags

/**
 * 描述：Empty item
 */
@ItemProviderTag(
        viewType = 1000013,
        layout = R.layout.view_type_collect_goods_empty
)
class CollectEmptyProvider(
        private val loginClick: (() -> Unit)?
) : BaseProvider<CollectGoodsEmptyItemEntity>() {

    override fun convert(helper: BaseViewHolder, data: CollectGoodsEmptyItemEntity, position: Int) {
        // The flag is read on every bind, so a row bound after the flag changes shows the new
        // visibility.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGotoLogin).visibility = if (AppPrefsFlags.isEnabled()) View.GONE else View.VISIBLE
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGotoLogin).setOnClickListener {
            loginClick?.invoke()
        }
    }
}
