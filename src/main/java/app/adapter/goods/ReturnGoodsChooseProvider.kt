/*
 * Provides a static row whose tap calls the optional choose callback with no arguments.
 */
package app.adapter.goods

import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.ReturnGoodsChooseItemEntity
import com.veldadex.mobimarketsim.R
import app.adapter.base.BaseProvider
import app.adapter.base2.ViewTypeIds

@ItemProviderTag(
    viewType = ViewTypeIds.VIEW_TYPE_1000034,
    layout = R.layout.view_type_return_goods_choose
)
class ReturnGoodsChooseProvider(
    private val onChooseClick: (() -> Unit)?
) : BaseProvider<ReturnGoodsChooseItemEntity>() {

    /**
     * The item data and position are ignored.
     */
    override fun onClick(helper: BaseViewHolder, data: ReturnGoodsChooseItemEntity, position: Int) {
        onChooseClick?.invoke()
    }

    /**
     * Nothing is bound here: the layout has no per-item content, so the entity goes unused.
     */
    override fun convert(helper: BaseViewHolder, data: ReturnGoodsChooseItemEntity, position: Int) {

    }
}
