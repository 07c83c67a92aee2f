/*
 * Binds a row for goods awaiting a comment: it fills image, name, spec, quantity and price from
 * the entity and shows a coin hint only when commentCanGetCoinCount is positive. A tap on
 * tvGoToComment goes to onGoToCommentClick, and a tap on the row goes through the base onClick to
 * onItemClickListener; both receive the entity.
 */
package app.comment.publish

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import app.adapter.base.BaseProvider
import app.util.ContextUtils
import app.util.applyBold
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.WaitCommentGoodsItemEntity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(layout = R.layout.view_type_wait_comment_goods, viewType = 1000007)
@SuppressLint("NonConstantResourceId")
class WaitCommentGoodsProvider(
    private val onGoToCommentClick: ((WaitCommentGoodsItemEntity) -> Unit)?,
    private val onItemClickListener: ((WaitCommentGoodsItemEntity) -> Unit)?,
) : BaseProvider<WaitCommentGoodsItemEntity>() {
    /**
     * The texts below are built by string concatenation, which that lint check would flag.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, data: WaitCommentGoodsItemEntity, position: Int) {
        helper.itemView.findViewById<ImageView>(R.id.ivGoodsImage).let {
            it.loadImage(
                url = data.goodsImageUrl,
                options = ImageLoadOptions().apply {
                    placeholder = R.drawable.holder
                    radius = 5f.dpToPx().toInt()
                },
            )
        }

        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsName)
            .setText(data.goodsName)

        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpecInfo)
            .setText(data.goodsSpecInfo)

        // Quantity gets an X prefix, so a goodsNum of 3 shows as X3.
        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsNum)
            .setText("X${data.goodsNum}")

        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoodsPrice)
            .let {
                // The price is prefixed with a yen sign and made bold again on every bind.
                it.setText("¥${data.goodsPrice}")
                it.applyBold()
            }

        helper.itemView.findViewById<ConstraintLayout>(R.id.clCommentGetCoinInfoContainer).apply {
            // A count of 5 shows the container; 0 or less hides it with GONE, so it takes no
            // space.
            visibility = if (data.commentCanGetCoinCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        helper.itemView.findViewById<BazirimTextView>(R.id.tvCommentCanGetCoinCount)
            .let {
                // replaceResourceString receives the fixed value 20 and the count wrapped in a
                // font tag; fromHtml in legacy mode turns that tag into coloured text.
                it.setText(
                    HtmlCompat.fromHtml(
                        ContextUtils.replaceResourceString(helper.itemView.context,
                            R.string.comment_can_get_coin_count_text,
                            "20",
                            "<font color='#EB1818'>${data.commentCanGetCoinCount}</font>",
                        ),
                        HtmlCompat.FROM_HTML_MODE_LEGACY,
                    ),
                )
            }

        helper.itemView.findViewById<BazirimTextView>(R.id.tvGoToComment)
            .setOnClickListener {
                // The button's own listener takes its taps, so they reach onGoToCommentClick
                // instead of the row click.
                onGoToCommentClick?.invoke(data)
            }
    }

    override fun onClick(helper: BaseViewHolder, data: WaitCommentGoodsItemEntity, position: Int) {
        // A null listener leaves row taps ignored.
        onItemClickListener?.invoke(data)
    }
}
