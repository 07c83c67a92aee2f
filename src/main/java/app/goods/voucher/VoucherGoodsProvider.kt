/*
 * Binds a product row on a voucher goods list: image, localized name, price and sales count. When
 * an exposure listener is supplied, it is given the row's ExposureFrameLayout on every bind, so it
 * can attach tracking to each row as it is shown. A tap forwards the product to the optional click
 * listener.
 */
package app.goods.voucher

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import app.adapter.base.BaseProvider
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.domain.voucher.VoucherGoods
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.veldadex.mobimarketsim.utils.FrescoImageHelper
import com.wp.exposure.view.ExposureFrameLayout

/**
 * 商品
 */
@ItemProviderTag(layout = R.layout.view_type_voucher_goods_item, viewType = 1000010)
class VoucherGoodsProvider(
    private val clickListener: ((VoucherGoods) -> Unit)?,
    private  val exposureListener: ((frameLayout: ExposureFrameLayout, data: VoucherGoods) -> Unit)?
) : BaseProvider<VoucherGoods>() {

    override fun convert(helper: BaseViewHolder, item: VoucherGoods, position: Int) {
        val itemView = helper.itemView
        exposureListener?.let {
            val exposureFrameLayout =
                itemView.findViewById<ExposureFrameLayout>(R.id.llAllRootView)
            // The listener runs on every bind, including binds of recycled views, so it sees the
            // same frame layout again with new data.
            it(exposureFrameLayout, item)
        }

        // All four corners are rounded by 5 and the image is loaded into the AttachDraweeView.
        FrescoImageHelper.loadImageWithCornerRadii(
            "" + item.goods_image,
            itemView.findViewById<AttachDraweeView>(R.id.goods_image),
            -1,
            5f, 5f, 5f, 5f
        )
        // Language type 1 shows goods_name_han; every other language shows goods_name.
        if (MultiLanguageUtil.getInstance().languageType == 1) {
            itemView.findViewById<BazirimTextView>(R.id.goods_name).text = item.goods_name_han
        } else {
            itemView.findViewById<BazirimTextView>(R.id.goods_name).text = item.goods_name
        }

        // Any "￥" already in the price string is removed before DisplayUtils.formatPrice formats
        // the number.
        itemView.findViewById<TextView>(R.id.goods_price).text =
            DisplayUtils.formatPrice(item.goods_price.toString().replace("￥", ""))
        // Every "0" in the string resource is replaced by the sales figure; for a template such as
        // "Sold 0" and a sales_volume of 25, this gives "Sold 25".
        itemView.findViewById<BazirimTextView>(R.id.search_goods_salenum).text =
            mContext.resources.getString(R.string.sale_count_with_num_text)
                .replace("0", "" + item.sales_volume)

    }

    /**
     * With no click listener supplied, a tap does nothing.
     */
    override fun onClick(helper: BaseViewHolder, item: VoucherGoods, position: Int) {
        this.clickListener?.invoke(item)
    }


}
