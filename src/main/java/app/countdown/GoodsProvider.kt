/*
 * Binds home-list items of view type 1039 that show one product. convert copies the item's JSON
 * fields (image, name, title and three prices) into the item view and attaches exposure report
 * data to the product image. onClick sends a click report and then opens GoodsDetailActivity for
 * the item's "goods_id". Both reporting paths start from ReportHelper.getCurrentPageParams() and
 * add "goods_id" and "goods_commonid", so exposure and click events carry the same product keys.
 * Every JSON read goes through optString, so a missing key gives an empty string rather than an
 * exception.
 */
package app.countdown

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isInvisible
import app.util.isValidText
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.goodsdetail.GoodsDetailActivity
import com.kotlin.ui.goodsdetail.entity.GoodsDetailLoadingFrameworkEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.analytics.ReportManager
import com.veldadex.mobimarketsim.report.model.ClickReportData
import com.veldadex.mobimarketsim.report.model.TemplateReportData
import com.veldadex.mobimarketsim.selfview.AttachDraweeView
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem
import com.veldadex.mobimarketsim.utils.pagetrack.PageResolver
@ItemProviderTag(layout = R.layout.item_activity_goods_provider, viewType = 1039)
class GoodsProvider: BaseItemProvider<HomeItem, BaseViewHolder>() {


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        val jsonObject = data.data
        helper.itemView.run {
            findViewById<ConstraintLayout>(R.id.clBackground).run {
                // Called with no argument, parseColorOr falls back to its own default colour.
                setBackgroundColor(jsonObject.optString("background").parseColorOr())
            }
            findViewById<AttachDraweeView>(R.id.ivGoodsImage).run {
                val picUrl = jsonObject.optString("goods_image")
                // The corner radius is 5dp converted to whole pixels, and R.drawable.holder is set
                // as the placeholder.
                loadImage(picUrl,ImageLoadOptions().apply {
                    radius = dpToPx(5f).toInt()
                    placeholder = R.drawable.holder
                })
            }
            findViewById<BazirimTextView>(R.id.tvGoodsName).run {
                text = jsonObject.optString("goods_name")
            }
            findViewById<BazirimTextView>(R.id.tvTitle).run {
                text = jsonObject.optString("title1")
                // Both branches set the typeface because views are recycled. Without the null
                // branch, a view that once showed a valid title1 would keep the asset font for an
                // item that has none.
                if (jsonObject.optString("title1").isValidText()) {
                    typeface = Typeface.createFromAsset(helper.itemView.context.assets, "fonts/UKIJKuY.ttf")
                } else {
                    typeface = null
                }
            }
            findViewById<TextView>(R.id.tvMarketPrice).run {
                // The nested small tags shrink the ¥ sign against the number, so "12.50" shows as
                // ¥12.50 with a reduced symbol.
                text = HtmlCompat.fromHtml("<small><small>¥</small></small>${jsonObject.optString("goods_marketprice")}",HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
            }
            findViewById<TextView>(R.id.tvOriginalPrice).run {
                // isInvisible hides the view but keeps its space, so the price row does not shift
                // when "goods_price" is empty. The text is still set on the next line.
                isInvisible = jsonObject.optString("goods_price").isNullOrEmpty()
                text = HtmlCompat.fromHtml("<small><small>¥</small></small>${jsonObject.optString("goods_price")}",HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
            }
            findViewById<TextView>(R.id.tvGoodsPrice).run {
                text = HtmlCompat.fromHtml("<small><small>¥</small></small>${jsonObject.optString("goods_price_limit")}",HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
            }

            val view = findViewById<AttachDraweeView>(R.id.ivGoodsImage)
            // The exposure data travels with the image view, and "seat_id" and "goods_name"
            // default to empty strings.
            view.setTemplateData(
                TemplateReportData(
                    ReportHelper.pageId,
                    "exposure",
                    jsonObject.optString("seat_id", ""),
                    jsonObject.optString("goods_name", ""),
                    "",
                    ReportHelper.getCurrentPageParams().also {
                        it["goods_id"] = data.data?.optString("goods_id") ?: ""
                        it["goods_commonid"] = data.data?.optString("goods_commonid") ?: ""
                    }))

        }
    }

    override fun onClick(helper: BaseViewHolder?, data: HomeItem?, position: Int) {
        // The click is reported before navigation, using the same seat, name and product keys as
        // the exposure data set in convert.
        ReportManager.getInstance().reportClickEvent(ClickReportData(ReportHelper.pageId, "click",
            "", data?.data?.optString("seat_id", "")
            , data?.data?.optString("goods_name", ""), "",
            ReportHelper.getCurrentPageParams().apply {
                put("goods_id", data?.data?.optString("goods_id") ?: "")
                put("goods_commonid", data?.data?.optString("goods_commonid") ?: "")
            }))
        // The page id and value from PageResolver.resolve(3) are turned into strings for
        // FromPageInfo, together with the item's seat id.
        PageResolver.resolve(3).run {
            GoodsDetailActivity.Companion.start(
                mContext,
                data?.data?.optString("goods_id") ?: "",
                FromPageInfo(
                    "$pageId",
                    "$pageValue",
                    data?.data?.optString("seat_id") ?: ""
                ),
                GoodsDetailLoadingFrameworkEntity(
                    data?.data?.optString("goods_image") ?: "",
                    data?.data?.optString("goods_name") ?: ""
                )
            )
        }
    }

    /**
     * Returning false leaves long presses unhandled.
     */
    override fun onLongClick(helper: BaseViewHolder?, data: HomeItem?, position: Int): Boolean {
        return false
    }

}
