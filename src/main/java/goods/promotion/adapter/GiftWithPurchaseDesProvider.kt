/*
 * Binds a gift-with-purchase promotion row: activity name, rule lines, an optional description and
 * one inflated row per gift. A tap on the whole item is passed to itemClickListener through
 * onClick. A tap on a gift row is passed to giftClickListener only when that gift is neither off
 * the shelves nor sent out. Either listener may be null, and then the matching taps do nothing.
 */
package goods.promotion.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.GiftInfo
import com.kotlin.common.providers.entity.GiftWithPurchaseDesItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@SuppressLint("NonConstantResourceId")
@ItemProviderTag(layout = R.layout.view_type_gift_with_purchase_des, viewType = 1000024)
class GiftWithPurchaseDesProvider(private val itemClickListener: ((GiftWithPurchaseDesItemEntity) -> Unit)?,
                                  private val giftClickListener: ((GiftInfo) -> Unit)?) :
    BaseProvider<GiftWithPurchaseDesItemEntity>() {

    /**
     * The bound item is handed on unchanged; a null itemClickListener makes this a no-op.
     */
    override fun onClick(helper: BaseViewHolder, data: GiftWithPurchaseDesItemEntity, position: Int) {
        itemClickListener?.invoke(data)
    }


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: GiftWithPurchaseDesItemEntity, position: Int) {
        helper.itemView.apply {
            findViewById<BazirimTextView>(R.id.tvActivityName).text = data.activityName
            // The explanation is split on commas and empty pieces are dropped, so "a,,b," shows as
            // two lines, "a" and "b".
            findViewById<BazirimTextView>(R.id.tvActivityRuleDesText).text = data.activityExplain.split(",").filter { it.isNotEmpty() }.joinToString("\n")
            arrayOf(
                findViewById<BazirimTextView>(R.id.tvActivityDescriptionHolder),
                findViewById<BazirimTextView>(R.id.tvActivityDescriptionText)
            ).forEach {
                it.visibility = if (data.activityDescription.isEmpty()) View.GONE else View.VISIBLE
            }
            findViewById<BazirimTextView>(R.id.tvActivityDescriptionText).text = data.activityDescription
            // Gift rows from a previous binding are removed before the current giftList is
            // inflated into the container.
            findViewById<LinearLayout>(R.id.llGiftGoodsContainer).removeAllViews()
            data.giftList.forEach {
                findViewById<LinearLayout>(R.id.llGiftGoodsContainer).addView(View.inflate(context, R.layout.layout_gift_goods_item, null).apply {
                    findViewById<ImageView>(R.id.ivGoodsImage).loadImage(it.goodsImageUrl, ImageLoadOptions().apply {
                        setRadius(dpToPx(5f).toInt())
                        setPlaceholder(R.drawable.holder)
                    })
                    findViewById<BazirimTextView>(R.id.tvGiftGoodsState).apply {
                        // The state badge appears if either flag is set.
                        visibility = if (it.goodsOffShelves || it.goodsSendOut) View.VISIBLE else View.GONE
                        resources.apply {
                            // When a gift is both off the shelves and sent out, the off-shelves
                            // text wins.
                            text = getString(if (it.goodsOffShelves) R.string.been_offline else R.string.gift_send_out_text)
                        }
                    }
                    findViewById<BazirimTextView>(R.id.tvGoodsName).text = it.goodsName
                    findViewById<BazirimTextView>(R.id.tvGoodsSpec).text = it.goodsSpec
                    // The count follows a literal "X", so a goodsSendNum of 2 shows as "X2".
                    findViewById<TextView>(R.id.tvGiftSendNum).text = "X" + it.goodsSendNum
                    // An unavailable gift hides its look label and has no click handler, so a tap
                    // on it reaches neither listener.
                    if (it.goodsOffShelves || it.goodsSendOut) {
                        findViewById<BazirimTextView>(R.id.tvLookGiftGoods).visibility = View.GONE
                        setOnClickListener(null)
                    } else {
                        findViewById<BazirimTextView>(R.id.tvLookGiftGoods).visibility = View.VISIBLE
                        // The lambda captures the gift from the forEach, so each row reports its
                        // own GiftInfo, not the last one in the list.
                        setOnClickListener { _ ->
                            giftClickListener?.invoke(it)
                        }
                    }
                })
            }
        }
    }

}
