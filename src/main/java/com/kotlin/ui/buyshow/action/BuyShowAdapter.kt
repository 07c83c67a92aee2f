/*
 * Binds each buy-show entry to a list row, and passes taps back through actionListener as an entry
 * and a BuyShowAction. convert fills the whole row: exposure report data, avatar, nickname, an
 * endless image banner with dot and page-count indicators, goods info, expandable comment text,
 * and like and share counts. setupIndicator keeps one page listener per pager by storing it as a
 * view tag, so a recycled row drops the previous entry's listener before adding its own. The
 * payload overload of onBindViewHolder redraws only the like or share views after a count or
 * status change and leaves the rest of the row alone.
 */
package com.kotlin.ui.buyshow.action

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.entity.BuyShowEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.CarouselViewPager
import com.kotlin.ui.buyshow.action.BuyShowAction.BUY_SHOW_ENTER_GOODS_DETAIL
import com.kotlin.ui.buyshow.action.BuyShowAction.BUY_SHOW_LIKE
import com.kotlin.ui.buyshow.action.BuyShowAction.BUY_SHOW_SHARE
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.selfview.circleviewpager.ViewDot
import app.util.getViewString
import app.util.onContinuousClick
import kotlinx.android.synthetic.main.view_buy_show.view.*
import java.text.DecimalFormat

class BuyShowAdapter(data: List<BuyShowEntity> = mutableListOf()) :
    BaseQuickAdapter<BuyShowEntity, BaseViewHolder>(R.layout.view_buy_show, data) {

    /**
     * Set by the host screen; when it is null, taps do nothing.
     */
    var actionListener: ((BuyShowEntity, BuyShowAction) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: BuyShowEntity) {
        with(helper.itemView) {
            tvShare.apply {
                // The share button gets its own exposure id, the seat id plus "_share", so it is
                // reported apart from the goods block below.
                setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",
                        "${item.seatId}_share", "分享", "", ReportHelper.getClickOrExposureParams()
                            .apply {
                                put("goods_id", item.goodsId)
                                put("goods_commonid", item.goodsCommonId)
                            }
                    )
                )
            }
            corLayoutGoods.setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    item.seatId, item.goodsName, "", ReportHelper.getClickOrExposureParams()
                        .apply {
                            put("goods_id", item.goodsId)
                            put("goods_commonid", item.goodsCommonId)
                        }
                )
            )

            ivPerson.loadImage(item.headUrl, ImageLoadOptions().apply {
                circleCrop = true
                radius = dpToPx(5f).toInt()
                fallback = R.drawable.personal_center_head
                error = R.drawable.personal_center_head
            })

            tvNickName.text = item.nickName

            // A new adapter is set on every bind, so a recycled row shows only this entry's
            // images.
            vpCommentBanner.adapter = BannerPagerAdapter(context, item.showImages)

            // This call must follow the adapter swap, because it resets the dots and page text for
            // the new list.
            setupIndicator(
                llBannerIndicator,
                item.showImages,
                vpCommentBanner,
                tvPicIndex
            )

            ivGoods.loadImage(item.goodsUrl, ImageLoadOptions().apply {
                fallback = R.drawable.icon
                error = R.drawable.icon
                radius = dpToPx(5f).toInt()
            })
            tvGoodsName.text = item.goodsName
            tvBuyTag.text =
                if (item.isBuy) getViewString(R.string.buy_show_ta_buy) else getViewString(R.string.buy_show_good_recommed)

            etvCommentContent.apply {

                setTextColor(Color.parseColor("#787878"))

                // Three lines show while collapsed; the saved expand flag is passed in so a
                // rebound row keeps its state.
                setTextViewMaxLines(3)
                setHtmlContent(item.commentContent, item.commentContentExpand)
                setOnExpandClickListener {
                    // The state is written back into the entry, which lets it survive scrolling
                    // and rebinding.
                    item.commentContentExpand = it
                }
            }

            // Counts of 10000 and up are divided by 10000 and get a "w" suffix, and counts of 1000
            // and up are divided by 1000 and get "k", both with one decimal: 25600 becomes "2.6w"
            // and 1234 becomes "1.2k". A count of zero or less shows the plain like label.
            tvLike.text = if (item.likeCount > 0) {
                if (item.likeCount >= 10000) {
                    DecimalFormat(".0").format(item.likeCount / 10000f) + "w"
                } else if (item.likeCount >= 1000) {
                    DecimalFormat(".0").format(item.likeCount / 1000f) + "k"
                } else {
                    item.likeCount.toString()
                }
            } else {
                getViewString(R.string.like)
            }
            tvLike.setCompoundDrawablesWithIntrinsicBounds(
                if (item.isLike) ContextCompat.getDrawable(context, R.drawable.icon_buyshow_like) else ContextCompat.getDrawable(
                    context,
                    R.drawable.icon_buyshow_like_nor
                ), null, null, null
            )
            // Only an exact zero shows the share label; any other value goes through the same w/k
            // formatting as likes.
            tvShare.text = if (item.shareCount == 0) {
                getViewString(R.string.goods_info_share)
            } else {
                if (item.shareCount >= 10000) {
                    DecimalFormat(".0").format(item.shareCount / 10000f) + "w"
                } else if (item.shareCount >= 1000) {
                    DecimalFormat(".0").format(item.shareCount / 1000f) + "k"
                } else {
                    item.shareCount.toString()
                }
            }


            corLayoutGoods.onContinuousClick {
                actionListener?.invoke(item, BUY_SHOW_ENTER_GOODS_DETAIL)
            }

            tvLike.onContinuousClick {
                // A tap on an entry that is already liked is ignored, so BUY_SHOW_LIKE is only
                // reported for unliked entries.
                if (item.isLike) {
                    return@onContinuousClick
                }
                actionListener?.invoke(item, BUY_SHOW_LIKE)
            }

            tvShare.onContinuousClick {
                actionListener?.invoke(item, BUY_SHOW_SHARE)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupIndicator(
        indicatorLayout: LinearLayout,
        banners: List<String>,
        viewPager: CarouselViewPager,
        pageText: TextView
    ) {
        // Clears the dots and the page listener left by whatever entry this recycled row showed
        // before, so old listeners do not pile up and recolor the wrong dots.
        indicatorLayout.removeAllViews()
        (viewPager.getTag(R.id.vpCommentBanner) as? ViewPager.OnPageChangeListener)?.let { viewPager.removeOnPageChangeListener(it) }
        // The text is set before the early return, so a single image reads "1/1" and an empty list
        // reads "1/0".
        pageText.text = "1/${banners.size}"
        // With one image or none, the pager does not loop, so no dots or listener are added.
        if (1 >= banners.size) return
        // Adds one dot per image, and the first dot starts red to match page 1.
        repeat(banners.size) { index ->
            val dot = ViewDot(indicatorLayout.context)
            dot.setDotColor(if (index == 0) R.color.red_eb1818 else R.color.white_alp)
            dot.setDotRadius(dpToPx(4f))
            dot.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                width = dpToPx(8f).toInt()
                height = dpToPx(8f).toInt()
                rightMargin = (dpToPx(8f) / 1.5f).toInt()
            }
            indicatorLayout.addView(dot)
        }

        // The pager reports virtual positions, so each one is taken modulo the list size; with 4
        // images, position 9 lights dot 1 and shows "2/4".
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until indicatorLayout.childCount) {
                    (indicatorLayout.getChildAt(i) as? ViewDot)?.setDotColor(R.color.white_alp)
                }
                (indicatorLayout.getChildAt(position % banners.size) as? ViewDot)?.setDotColor(R.color.red_eb1818)
                pageText.text = "${position % banners.size + 1}/${banners.size}"
            }
        }
        // The listener is kept as a view tag under the pager's own id, so the next bind can find
        // and remove it.
        viewPager.setTag(R.id.vpCommentBanner, listener)
        viewPager.addOnPageChangeListener(listener)
    }

    /**
     * A full bind runs when there are no payloads. Otherwise only the views named by the payload
     * are redrawn, which avoids rebuilding the banner and resetting its page.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Like count and like status share one branch, since both redraw the same view.
            // Because of the else-if, a share payload sent together with a like payload is not
            // applied.
            if (payloads.contains(BuyShowPayloads.PAYLOAD_LIKE_COUNT_CHANGE) || payloads.contains(
                    BuyShowPayloads.PAYLOAD_LIKE_STATUS_CHANGE
                )
            ) {
                // If the position is outside the data list, the call goes to the base class with
                // the same payloads instead of indexing past the end.
                val item = try {
                    data[position]
                } catch (e: IndexOutOfBoundsException) {
                    super.onBindViewHolder(holder, position, payloads)
                    return
                }
                holder.itemView.tvLike.apply {
                    // Repeats the like formatting from convert; the two need to stay in step so a
                    // partial update matches a full bind.
                    text = if (item.likeCount > 0) {
                        if (item.likeCount >= 10000) {
                            DecimalFormat(".0").format(item.likeCount / 10000f) + "w"
                        } else if (item.likeCount >= 1000) {
                            DecimalFormat(".0").format(item.likeCount / 1000f) + "k"
                        } else {
                            item.likeCount.toString()
                        }
                    } else {
                        mContext.getString(R.string.like)
                    }
                }
                holder.itemView.tvLike.setCompoundDrawablesWithIntrinsicBounds(
                    if (item.isLike) ContextCompat.getDrawable(mContext, R.drawable.icon_buyshow_like) else ContextCompat.getDrawable(
                        mContext,
                        R.drawable.icon_buyshow_like_nor
                    ), null, null, null
                )
            } else if (payloads.contains(BuyShowPayloads.PAYLOAD_SHARE_COUNT_CHANGE)) {
                val item = try {
                    data[position]
                } catch (e: IndexOutOfBoundsException) {
                    super.onBindViewHolder(holder, position, payloads)
                    return
                }
                holder.itemView.tvShare.apply {
                    // Repeats the share formatting from convert, with zero shown as the share
                    // label.
                    text = if (item.shareCount == 0) {
                        mContext.getString(R.string.goods_info_share)
                    } else {
                        if (item.shareCount >= 10000) {
                            DecimalFormat(".0").format(item.shareCount / 10000f) + "w"
                        } else if (item.shareCount >= 1000) {
                            DecimalFormat(".0").format(item.shareCount / 1000f) + "k"
                        } else {
                            item.shareCount.toString()
                        }
                    }
                }
            }
        }

    }
}
