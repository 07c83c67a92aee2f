/*
 * Binds one buyer-show review entry to a list row: the review photo sized to its aspect ratio, the
 * author's avatar and name, a like counter, a star rating, the review text and the reviewed goods
 * with both prices. The adapter supplies five optional callbacks. The provider reports exposure on
 * each bind and routes taps to those callbacks, passing the row position for like and photo taps.
 * Listeners are reattached on every bind, so a recycled row always reports its current entry. A
 * null callback makes its action do nothing.
 */
package app.discover.buyshow

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util.applyStrikeThrough
import app.util.priceSpanned
import app.adapter.base.BaseProvider
import app.util.ContextUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.common.providers.entity.DiscoverBuyShowEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.DisplayUtils
import com.wp.exposure.view.ExposureFrameLayout
import java.text.DecimalFormat

@ItemProviderTag(layout = R.layout.item_buyers_show, viewType = 1000032)
class BuyShowItemProvider(private val exposureCallback: ((ExposureFrameLayout, DiscoverBuyShowEntity) -> Unit)?,
                          private val likeCallback: ((Int, DiscoverBuyShowEntity) -> Unit)?,
                          private val goodsClickCallback: ((DiscoverBuyShowEntity) -> Unit)?,
                          private val authorClickCallback: ((DiscoverBuyShowEntity) -> Unit)?,
                          private val goodsImageClickCallback:((Int,DiscoverBuyShowEntity,ArrayList<Rect>)->Unit)?
) : BaseProvider<DiscoverBuyShowEntity>() {

    /**
     * Runs for every bind, including recycled rows, so each view property set here must be set on
     * every path, or a previous entry's value stays visible.
     */
    override fun convert(helper: BaseViewHolder, data: DiscoverBuyShowEntity, position: Int) {
        helper.itemView.run{
            // Exposure is reported on each bind, not once per entry, so the receiver sees repeated
            // calls for the same entry.
            exposureCallback?.invoke(findViewById(R.id.exposureViewRoot),data)
            findViewById<ViewGroup>(R.id.clGoodsLayoutRoot).tag = true
            if (data.gevalImage.isNullOrEmpty()) {
                findViewById<SimpleDraweeView>(R.id.ivGoods).visibility = View.GONE
            } else {
                findViewById<SimpleDraweeView>(R.id.ivGoods).run {
                    visibility = View.VISIBLE
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // If either dimension is zero or negative, the height is left as it was,
                        // either from the layout or from an earlier bind of this recycled row.
                        if (data.gevalImageY > 0 && data.gevalImageX > 0) {
                            // Height follows the photo ratio with integer math. For example, a
                            // 1080px screen with 10dp equal to 30px gives 510. An 800x1200 photo
                            // then gets 510*1200/800 = 765px.
                            val maxWidth = DisplayUtils.getScreenWidth(helper.itemView.context) / 2 - DisplayUtils.dp2px(this@BuyShowItemProvider.mContext, 10f)
                            height = maxWidth * data.gevalImageY / data.gevalImageX
                        }
                    }
                    loadImage(data.gevalImage, ImageLoadOptions().apply {
                        placeholder = R.drawable.holder
                        error = R.drawable.holder
                        // Only the top corners are rounded, since the photo sits at the top of the
                        // card.
                        topLeftRadius = dpToPx(5f)
                        topRightRadius = dpToPx(5f)
                    })
                }
            }

            // 加载头像
            findViewById<ImageView>(R.id.ivAuthorProfile).loadImage(data.memberAvatar, ImageLoadOptions().apply {
                circleCrop = true
                radius = dpToPx(5f).toInt()
                fallback = R.drawable.personal_center_head
                error = R.drawable.personal_center_head
            })
            findViewById<BazirimTextView>(R.id.tvName).text = data.memberNickName
            findViewById<BazirimTextView>(R.id.tvLike).run {
                isSelected = data.gevalLiked
                setTextColor(if (data.gevalLiked) ContextCompat.getColor(this@BuyShowItemProvider.mContext, R.color.red_eb1818) else ContextCompat.getColor(this@BuyShowItemProvider.mContext, R.color.black_1b1b1b))
                // A count of zero shows a text label instead of a number. For larger counts, 12345
                // becomes 1.2345, shown as "1.2w", and 1500 shows "1.5k". DecimalFormat rounds
                // half-even, so 1250 shows "1.2k" and 9999 shows "10.0k".
                text = if (data.gevalLikeNum == 0) {
                    resources.getString(R.string.useful_text)
                } else if (data.gevalLikeNum >= 10000) {
                    DecimalFormat(".0").format((data.gevalLikeNum.toFloat() / 10000)) + "w"
                } else if (data.gevalLikeNum >= 1000) {
                    DecimalFormat(".0").format((data.gevalLikeNum.toFloat() / 1000)) + "k"
                } else {
                    data.gevalLikeNum.toString()
                }
                // The like state shown here comes only from data. After a like, the caller has to
                // update the entry and rebind this position, or the row still looks unliked.
                setOnClickListener {
                    if(!data.gevalLiked){
                        likeCallback?.invoke(position,data);
                    }else{
                        ContextUtils.showToastById(this@BuyShowItemProvider.mContext, R.string.discover_already_member_like);
                    }
                }
            }

            findViewById<RatingBar>(R.id.rbScore).run {
                // The star count and the maximum both use the truncated score, so a score of 4.5
                // gives a four-star bar.
                numStars=data.gevalScores.toInt()
                max=data.gevalScores.toInt();
                rating = data.gevalScores;
            }

            findViewById<BazirimTextView>(R.id.tvContent).text = data.gevalContent

            findViewById<ImageView>(R.id.ivGoodsSmall).loadImage(data.goodsImage, ImageLoadOptions().apply {
                placeholder = R.drawable.holder
                radius = dpToPx(5f).toInt()
            })
            findViewById<BazirimTextView>(R.id.tvOriginalPrice).run {
                applyStrikeThrough()
                // The market price is shown raw after the currency sign. The current price below
                // is formatted by priceSpanned instead.
                text = "¥${data.goodsMarketPrice}"
            }
            findViewById<BazirimTextView>(R.id.tvPrice).run {
                text = data.goodsPrice.priceSpanned()
            }
            findViewById<SimpleDraweeView>(R.id.ivGoods).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The photo's visible on-screen bounds are sent as a one-element list along
                    // with the position, so the receiver knows where the tapped photo sits.
                    var viewLocationR: ArrayList<Rect> = ArrayList();
                    var rect1: Rect = Rect();
                    view.getGlobalVisibleRect(rect1);
                    viewLocationR.add(rect1);
                    goodsImageClickCallback?.invoke(position,data,viewLocationR);
                }
            })
            // A tap on the goods block goes to its own callback, separate from the author taps
            // below.
            findViewById<ConstraintLayout>(R.id.clGoods).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    goodsClickCallback?.invoke(data)
                }
            })
            // The avatar, name, rating and review text all lead to the same author callback.
            listOf(
                findViewById<ImageView>(R.id.ivAuthorProfile),
                findViewById<BazirimTextView>(R.id.tvName),
                findViewById<RatingBar>(R.id.rbScore),
                findViewById<BazirimTextView>(R.id.tvContent)
            ).forEach {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        authorClickCallback?.invoke(data)
                    }
                })
            }
        }
    }

}
