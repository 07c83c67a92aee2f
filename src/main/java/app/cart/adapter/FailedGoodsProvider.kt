/*
 * Binds a row listing goods from a CartBuyLimitCheckEntity under view type 1000100. The entity's
 * remindTitle fills the heading, and each entry of its goodsList is inflated into its own child
 * view in llGoodsContent. Each child shows the image, name, spec and count, and a tap on it hands
 * that goods' id to onItemClick.
 */
package app.cart.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.ui.main.shoppingcart.entity.CartBuyLimitCheckEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(
    viewType = 1000100,
    layout = R.layout.layout_shopping_buy_failed_goods_container
)
@SuppressLint("NonConstantResourceId")
class FailedGoodsProvider(
    private val onItemClick: ((String) -> Unit)?
) : BaseProvider<CartBuyLimitCheckEntity>() {

    override fun convert(helper: BaseViewHolder, data: CartBuyLimitCheckEntity, position: Int) = with(helper.itemView) {
        val description = data.remindTitle
        findViewById<BazirimTextView>(R.id.tvGoodsBuyDes).text = description
        // A null goodsList counts as empty, so the container is only cleared and gets no rows.
        val list = data.goodsList ?: emptyList()

        // Clearing first is needed because a recycled view still holds the children of its last
        // bind; without it, rows would pile up.
        findViewById<LinearLayout>(R.id.llGoodsContent).removeAllViews()
        if (list.isNotEmpty()) {
            for (index in list.indices) {
                val goodsView = LayoutInflater.from(context).inflate(R.layout.layout_shopping_buy_failed_goods_item, null)
                val ivGoodsImage = goodsView.findViewById<ImageView>(R.id.ivGoodsImage)
                val tvGoodsName = goodsView.findViewById<BazirimTextView>(R.id.tvGoodsName)
                val tvGoodsSpec = goodsView.findViewById<BazirimTextView>(R.id.tvGoodsSpec)
                val tvGoodsNum = goodsView.findViewById<BazirimTextView>(R.id.tvGoodsNum)

                val bean = list[index]

                tvGoodsName.text = bean.goodsName ?: ""

                // The spec is parsed as HTML, so its markup is rendered rather than shown as tags.
                // A null spec gives empty text.
                tvGoodsSpec.text = Html.fromHtml(bean.goodsSpec?.specCombName2 ?: "")

                // For a goodsNum of 3 this shows X3.
                tvGoodsNum.text = "X" + bean.goodsNum

                ivGoodsImage.loadImage("" + bean.goodsImage, ImageLoadOptions().apply {
                    radius = dpToPx(5f).toInt()
                    placeholder = R.drawable.holder
                })

                findViewById<LinearLayout>(R.id.llGoodsContent).addView(goodsView)

                // A null goodsId is sent as an empty string.
                goodsView.setOnClickListener { onItemClick?.invoke(bean.goodsId ?: "") }
            }
        }
    }
}
