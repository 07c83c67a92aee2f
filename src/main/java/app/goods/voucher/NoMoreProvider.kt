/*
 * Shows the "no more" footer row for view type 1000050; it carries no data, so the inflated layout
 * is used as is.
 */
package app.goods.voucher

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import app.adapter.base.BaseProvider
import com.kotlin.common.providers.entity.NoMoreEnity
import com.veldadex.mobimarketsim.R

/**
 * 没有更多了
 */
@ItemProviderTag(layout = R.layout.item_no_more, viewType = 1000050)
class NoMoreProvider :
    BaseProvider<NoMoreEnity>() {
    /**
     * Nothing is bound because the footer has no per-item content.
     */
    override fun convert(helper: BaseViewHolder, item: NoMoreEnity, position: Int) {

    }

}
