/*
 * Binds a store goods entity into the two-column grid card, registered under view type 1000022.
 * Card clicks go to clickCallback, exposure visibility changes go to cartCallback as (entity,
 * visible), and taps on the cart icon go to imageCallback together with the main image view.
 */
package app.goods.card

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.ui.store.fragment.StoreGoodsEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import app.adapter.base.BaseProvider
import app.util.applyStrikeThrough
import app.util.priceSpanned
import kotlinx.android.synthetic.main.view_type_grid_goods.view.*

/**
 * 通用双列商品卡片 Provider
 *
 * 样式说明（对应 view_type_grid_goods.xml）：
 * - 商品主图：ivGoodsImage
 * - 商品名称：tvGoodsName
 * - 活动标签：tvActivityName（无活动时隐藏）
 * - 价格：tvGoodsPrice
 * - 划线价：tvGoodsMarkingPrice
 * - 购物车：ivAddShoppingCart
 * - 曝光：exposureViewRoot / onVisibleChanged
 *
 * @param clickCallback 商品卡片点击回调，传入当前 [StoreGoodsEntity]
 * @param imageCallback 添加购物车回调，传入（当前 [StoreGoodsEntity], 商品主图视图）
 * @param cartCallback 商品曝光变化回调，传入（当前 [StoreGoodsEntity], 是否可见）
 */
@ItemProviderTag(
    viewType = 1000022,
    layout = R.layout.view_type_grid_goods
)
class GridGoodsProvider(
    private val clickCallback: ((StoreGoodsEntity) -> Unit)?,
    private val imageCallback: ((StoreGoodsEntity, ImageView) -> Unit)?,
    private val cartCallback: ((StoreGoodsEntity, Boolean) -> Unit)?
) : BaseProvider<StoreGoodsEntity>() {

    // Forwards the bound entity to clickCallback; this is a no-op when the callback is null.
    override fun onClick(helper: BaseViewHolder, data: StoreGoodsEntity, position: Int) {
        clickCallback?.invoke(data)
    }

    // Suppresses the lint warning for the concatenated ¥ price text set below.
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: StoreGoodsEntity, position: Int) {
        with(helper.itemView) {
            //曝光
            exposureViewRoot.inExposure = false
            // Each bind clears the exposure flag and replaces the listener, so visibility changes
            // from a recycled view are reported for the current entity.
            exposureViewRoot.onVisibleChanged = { visible ->
                cartCallback?.invoke(data, visible)
            }
            // 商品主图
            ivGoodsImage.loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                // The 5dp corner radius is converted to whole pixels before it is passed to the
                // loader.
                radius = 5f.dpToPx().toInt()
                placeholder = R.drawable.holder
            })

            // 商品名称
            tvGoodsName.text = data.goodsName

            // 活动标签
            tvActivityName.visibility = if (data.goodsInActivityName.isEmpty()) View.INVISIBLE else View.VISIBLE
            // INVISIBLE keeps the label's space when there is no activity name, so the cards in
            // the grid keep the same height.
            tvActivityName.text = data.goodsInActivityName

            // 商品价格
            tvGoodsPrice.text = data.goodsPrice.priceSpanned()

            // 商品划线价
            tvGoodsMarkingPrice.applyStrikeThrough()
            // The marking price is shown raw with a ¥ prefix, while the sale price goes through
            // priceSpanned.
            tvGoodsMarkingPrice.text = "¥${data.goodsMarkingPrice}"

            //添加购物车
            ivAddShoppingCart.setOnClickListener {
                // Passes the main image view along with the entity, so the receiver gets both the
                // item and its image.
                imageCallback?.invoke(data,ivGoodsImage)
            }
        }
    }
}
