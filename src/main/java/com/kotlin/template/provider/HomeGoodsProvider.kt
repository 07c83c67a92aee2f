/*
 * Binds a TemplateHome22Entity to a goods card row, registered under view type 8000009 with the
 * item_template_home22 layout. bindData fills the card in order: exposure report data, padding and
 * background, goods image, name, prices and grab-progress text, then the tag overlay through
 * layoutGoodsTag. It then sets visibility and button styling from goodsStatus, goodsStorage,
 * activityStorage and remindMe. Taps go to the two constructor callbacks, which are the provider's
 * only state. showRemindDialog restyles the button from remindMe only when an outside caller
 * invokes it.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import app.util.formatPrice
import app.util.getViewString
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateHome22Entity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.SpikeRemindDialog
import app.adapter.base2.ItemProvider
import kotlinx.android.synthetic.main.item_template_home22.view.*

@ItemProviderTag(
    viewType = 8000009,
    layout = R.layout.item_template_home22
)
/**
 * Both callbacks are nullable and onRemindClick defaults to null, so a provider built without it
 * ignores reminder taps on not-started goods.
 */
@SuppressLint("NonConstantResourceId")
class HomeGoodsProvider(
    private val onGoodsClick: ((
        targetType: String,
        targetValue: String,
        argument: Map<String, String>,
        eventTrack: TemplateClickReportData
    ) -> Unit)?,
    private val onRemindClick: ((groupBuyItemId: String, goodsId: String, numId: String, remindMe: String) -> Unit)? = null
) : ItemProvider<TemplateHome22Entity>() {
    // Views are recycled across rows, so a view this bind leaves untouched in a branch keeps
    // whatever an earlier bind set. A goodsStatus other than 1, 2 or 3 matches no branch in either
    // status block below.
    override fun bindData(helper: BaseViewHolder, data: TemplateHome22Entity, position: Int) {
        with(helper.itemView) {
            // Exposure data carries seatId, goodsName, an empty string, and a map of goods_id and
            // goods_commonid.
            clRoot.setExposureBindData(TemplateExposureReportData(
                "exposure",
                data.seatId,
                data.goodsName,
                "",
                mapOf(
                    "goods_id" to data.goodsId,
                    "goods_commonid" to data.goodsCommonId
                )
            ))

            // Only top and bottom padding come from config, and both fall back to 0 when config is
            // null. Left and right padding are always reset to 0.
            clRoot.setPadding(
                0,
                data.config?.topPaddingPx ?: 0,
                0,
                data.config?.bottomPaddingPx ?: 0
            )

            // A null colour clears the background, as on a new row.
            data.config?.backgroundColor?.let {
                // setBackgroundColor returns Unit, so the let block is never null. The elvis
                // branch therefore runs only when config or backgroundColor is null. A non-null
                // colour string goes through parseColorOr with "#f3f3f3" as its argument.
                clRoot.setBackgroundColor(it.parseColorOr("#f3f3f3"))
            } ?: clRoot.setBackground(null)

            clBg.apply {
                // Both side margins are set to 5dp on every bind, overriding whatever the layout
                // declares.
                updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = dpToPx(5f).toInt()
                    rightMargin = dpToPx(5f).toInt()
                }
            }

            // The 5dp radius here matches the 5dp corner radius that layoutGoodsTag gives the tag
            // image, so the overlay's outer corners line up with the photo.
            ivGoods.loadImage(data.goodsImageUrl, ImageLoadOptions().apply {
                radius = dpToPx(5f).toInt()
            })
            tvGoodName.text = data.goodsName
            // each block is shown unless the flag is explicitly false
            tvOriginalPrice.visibility = if (data.showLinePrice != false) View.VISIBLE else View.GONE
            clButton.visibility = if (data.showBuyNow != false) View.VISIBLE else View.GONE
            tvPrice.visibility = if (data.showPrice != false) View.VISIBLE else View.GONE
            // The original price is formatted with false and the current price with true. The two
            // calls differ only in that flag.
            tvOriginalPrice.text = data.goodsOriginalPrice.formatPrice(false)
            // strike through the original price
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            tvPrice.text = data.goodsPrice.formatPrice(true)
            pbGoods.progress = data.goodsProgress
            // The description is made visible on every bind because status 3 and the no-stock
            // branch hide it, and a recycled row would otherwise stay hidden.
            tvProgressDes.visibility = View.VISIBLE
            if (data.goodsProgress < 100) {
                // Below 100 the placeholder "XX" in grab_rate is replaced with the number; a
                // progress of 45 puts "45" in its place. At 100 or more the grab_over text is used
                // instead.
                tvProgressDes.text = getViewString(R.string.grab_rate).replace("XX", data.goodsProgress.toString())
            } else {
                tvProgressDes.text = getViewString(R.string.grab_over)
            }
            layoutGoodsTag(ivGoods, ivGoodsTag, data.goodsTagType, data.goodsTagImageUrl)
            // goods status: 1 = on sale, 2 = not started, 3 = activity ended
            when (data.goodsStatus) {
                // On-sale goods with stock show the progress container only when showProgressBar
                // is exactly true; null hides it. With zero or negative stock, tvNoStart shows
                // grab_over and the container is hidden.
                1 -> {
                    if (data.goodsStorage > 0) {
                        tvNoStart.visibility = View.GONE
                        clProgress.visibility  = if (data.showProgressBar == true) View.VISIBLE else View.GONE
                        pbGoods.visibility = View.VISIBLE
                    } else {
                        tvNoStart.visibility = View.VISIBLE
                        tvNoStart.text = getViewString(R.string.grab_over)
                        clProgress.visibility = View.GONE
                    }
                }
                // Not-started goods also hide the arrow and the sold-out label, whatever their
                // stock.
                2 -> {
                    tvNoStart.visibility = View.VISIBLE
                    tvNoStart.text = getViewString(R.string.grab_nostart)
                    clProgress.visibility = View.GONE
                    ivArrow.visibility = View.GONE
                    tvGrabOver.visibility = View.GONE
                }
                // Ended goods keep the container when showProgressBar is true but hide the bar
                // inside it, so only the description area can show.
                3 -> {
                    tvNoStart.visibility = View.GONE
                    clProgress.visibility  = if (data.showProgressBar == true) View.VISIBLE else View.GONE
                    pbGoods.visibility = View.GONE
                }
            }

            // not started goods toggle the reminder, others open the goods
            clButton.setOnClickListener {
                if (data.goodsStatus == 2) {
                    // The last argument is remindMe plus one, sent as a string: remindMe 0 sends
                    // "1" and remindMe 1 sends "2". groupbuyId is passed in the numId slot.
                    onRemindClick?.invoke(data.groupbuyItemId, data.goodsId, data.groupbuyId, (data.remindMe + 1).toString())
                } else {
                    // Builds the same target, argument map and click report as the card listener
                    // below.
                    onGoodsClick?.invoke(
                        data.targetType,
                        data.targetValue,
                        mapOf("goodsImageUrl" to data.goodsImageUrl, "goodsName" to data.goodsName),
                        TemplateClickReportData(
                            "click",
                            "",
                            data.seatId,
                            data.goodsName,
                            "",
                            mapOf(
                                "goods_id" to data.goodsId,
                                "goods_commonid" to data.goodsCommonId
                            )
                        )
                    )
                }
            }
            // The card body opens the goods for every status, including not-started goods, whose
            // button instead triggers the reminder.
            clBg.setOnClickListener {
                onGoodsClick?.invoke(
                    data.targetType,
                    data.targetValue,
                    mapOf("goodsImageUrl" to data.goodsImageUrl, "goodsName" to data.goodsName),
                    TemplateClickReportData(
                        "click",
                        "",
                        data.seatId,
                        data.goodsName,
                        "",
                        mapOf(
                            "goods_id" to data.goodsId,
                            "goods_commonid" to data.goodsCommonId
                        )
                    )
                )
            }
            // button style depends on stock and status
            if (data.goodsStorage > 0) {
                // Button styling splits first on stock, then on status. Stock of zero or less goes
                // to the else branch further down.
                when (data.goodsStatus) {
                    1 -> {
                        ivArrow.visibility = View.VISIBLE
                        // This branch only runs when goodsStorage is positive, so the condition
                        // here always resolves to GONE.
                        tvGrabOver.visibility = if (data.goodsStorage > 0) View.GONE else View.VISIBLE
                        tvButtonDesc.setTextColor(ContextCompat.getColor(context, R.color.white))
                        // activity stock left: buy now, otherwise buy at the original price
                        if (data.activityStorage > 0) {
                            clButton.setBackgroundResource(R.drawable.shape_gradient_ff6e5f_to_eb1818_radius_15)
                            ivArrow.setImageResource(R.drawable.groupb_btn_arrow)
                            tvButtonDesc.text = getViewString(R.string.buy_immediately_now)
                        } else {
                            clButton.setBackgroundResource(R.drawable.shape_gradient_ff5b00_to_f9b94d_radius_15)
                            ivArrow.setImageResource(R.drawable.groupb_origbtn_arrow)
                            tvButtonDesc.text = getViewString(R.string.origin_buy)
                        }
                    }
                    2 -> {
                        // remindMe 0 shows remind_me in white on a blue gradient. Any other value
                        // shows cancel_remind_me in blue on a blue outline. showRemindDialog and
                        // the no-stock branch use the same mapping.
                        if (data.remindMe == 0) {
                            tvButtonDesc.text = getViewString(R.string.remind_me)
                            tvButtonDesc.setTextColor(ContextCompat.getColor(context, R.color.white))
                            clButton.setBackgroundResource(R.drawable.shape_gradient_7fcaff_to_4e99f7_radius_15)
                        } else {
                            tvButtonDesc.text = getViewString(R.string.cancel_remind_me)
                            tvButtonDesc.setTextColor(ContextCompat.getColor(context, R.color.blue_4e99f7))
                            clButton.setBackgroundResource(R.drawable.shape_stroke_4e99f7)
                        }
                    }
                    // Ended goods with stock get the orange original-price button. The progress
                    // description is given activity_end text and then hidden in the same step.
                    3 -> {
                        tvGrabOver.visibility = View.GONE
                        clButton.setBackgroundResource(R.drawable.shape_gradient_ff5b00_to_f9b94d_radius_15)
                        tvButtonDesc.text = getViewString(R.string.origin_buy)
                        ivArrow.visibility = View.VISIBLE
                        ivArrow.setImageResource(R.drawable.groupb_origbtn_arrow)
                        tvProgressDes.text = getViewString(R.string.activity_end)
                        tvProgressDes.visibility = View.GONE
                    }
                }
            } else {
                // With no stock the arrow is hidden for every status. Status 1, 3 and any unlisted
                // value get the grey buy_over button and the sold-out label.
                ivArrow.visibility = View.GONE
                if (data.goodsStatus != 2) {
                    // sold out
                    tvButtonDesc.setTextColor(ContextCompat.getColor(context, R.color.white))
                    tvButtonDesc.text = getViewString(R.string.buy_over)
                    clButton.setBackgroundResource(R.drawable.shape_gradient_dbdbdb_to_ababab_radius_12)
                    tvProgressDes.visibility = View.GONE
                    tvGrabOver.visibility = View.VISIBLE
                } else {
                    // Not-started goods with no stock still show the reminder button, styled from
                    // remindMe as in the stocked case.
                    if (data.remindMe == 0) {
                        tvButtonDesc.text = getViewString(R.string.remind_me)
                        tvButtonDesc.setTextColor(ContextCompat.getColor(context, R.color.white))
                        clButton.setBackgroundResource(R.drawable.shape_gradient_7fcaff_to_4e99f7_radius_15)
                    } else {
                        tvButtonDesc.text = getViewString(R.string.cancel_remind_me)
                        tvButtonDesc.setTextColor(ContextCompat.getColor(context, R.color.blue_4e99f7))
                        clButton.setBackgroundResource(R.drawable.shape_stroke_4e99f7)
                    }
                }
            }
        }
    }



    /**
     * Shows the reminder dialog and updates the reminder button.
     */
    fun showRemindDialog(helper : BaseViewHolder, data: TemplateHome22Entity){
        // Does not call onRemindClick or change data. It reads remindMe as already set: 0 shows
        // the "cancel" dialog and the remind_me style, and any other value shows the "open" dialog
        // and the cancel_remind_me style.
        with(helper.itemView) {
            if (data.remindMe == 0) {
                SpikeRemindDialog(context, "cancel").show()
                tvButtonDesc.text = getViewString(R.string.remind_me)
                tvButtonDesc.setTextColor(ContextCompat.getColor(context, R.color.white))
                clButton.setBackgroundResource(R.drawable.shape_gradient_7fcaff_to_4e99f7_radius_15)
            } else {
                SpikeRemindDialog(context, "open").show()
                tvButtonDesc.text = getViewString(R.string.cancel_remind_me)
                tvButtonDesc.setTextColor(ContextCompat.getColor(context, R.color.blue_4e99f7))
                clButton.setBackgroundResource(R.drawable.shape_stroke_4e99f7)
            }
        }
    }

    /**
     * Positions and loads the tag image over the goods image.
     */
    private fun layoutGoodsTag(ivGoods: ImageView, ivGoodsTag: ImageView, goodsTagType: String?, goodsTagImageUrl: String?) {
        // The tag is hidden first, so the early return for a null or empty type or URL leaves it
        // hidden on a recycled row.
        ivGoodsTag.visibility = View.GONE
        if (goodsTagType.isNullOrEmpty() || goodsTagImageUrl.isNullOrEmpty()) return
        ivGoodsTag.visibility = View.VISIBLE

        // A new LayoutParams object replaces the view's params on each call, so constraints from
        // an earlier tag type never carry over.
        var layoutParams = ConstraintLayout.LayoutParams(0, 0)
        when (goodsTagType) {
            // bottom banner
            "1" -> {
                layoutParams.apply {
                    width = 0
                    height = 0
                    dimensionRatio = "2:1"
                    leftToLeft = ivGoods.id
                    rightToRight = ivGoods.id
                    bottomToBottom = ivGoods.id
                }
                ivGoodsTag.layoutParams = layoutParams
            }
            // top banner
            "2" -> {
                layoutParams.apply {
                    width = 0
                    height = 0
                    dimensionRatio = "37:8"
                    leftToLeft = ivGoods.id
                    rightToRight = ivGoods.id
                    topToTop = ivGoods.id
                }
                ivGoodsTag.layoutParams = layoutParams
            }
            // covers the whole image
            "3" -> {
                layoutParams.apply {
                    width = 0
                    height = 0
                    topToTop = ivGoods.id
                    bottomToBottom = ivGoods.id
                    leftToLeft = ivGoods.id
                    rightToRight = ivGoods.id
                }
                ivGoodsTag.layoutParams = layoutParams
            }
            // top right corner
            "4" -> {
                layoutParams.apply {
                    width = dpToPx(40f).toInt()
                    height = dpToPx(20f).toInt()
                    topToTop = ivGoods.id
                    rightToRight = ivGoods.id
                }
                ivGoodsTag.layoutParams = layoutParams
            }
            // bottom right corner
            "5" -> {
                layoutParams.apply {
                    width = dpToPx(40f).toInt()
                    height = dpToPx(20f).toInt()
                    rightToRight = ivGoods.id
                    bottomToBottom = ivGoods.id
                }
                ivGoodsTag.layoutParams = layoutParams
            }
            // top left corner
            "6" -> {
                layoutParams.apply {
                    width = dpToPx(40f).toInt()
                    height = dpToPx(20f).toInt()
                    leftToLeft = ivGoods.id
                    topToTop = ivGoods.id
                }
                ivGoodsTag.layoutParams = layoutParams
            }
            else -> {
                // An unknown type hides the tag, but the method still goes on to load the URL
                // below, with all four radii at 0.
                ivGoodsTag.visibility = View.GONE
            }
        }

        // round only the corners that meet the goods image corners
        val options = ImageLoadOptions().apply {
            // The same holder drawable is shown while loading and on failure.
            placeholder = R.drawable.holder
            error = R.drawable.holder
            topLeftRadius =
                if (goodsTagType == "2"
                    || goodsTagType == "3"
                    || goodsTagType == "6") dpToPx(5f) else 0f
            topRightRadius =
                if (goodsTagType == "2"
                    || goodsTagType == "3"
                    || goodsTagType == "4") dpToPx(5f) else 0f
            bottomLeftRadius =
                if (goodsTagType == "1"
                    || goodsTagType == "3") dpToPx(5f) else 0f
            bottomRightRadius =
                if (goodsTagType == "1"
                    || goodsTagType == "3"
                    || goodsTagType == "5") dpToPx(5f) else 0f
        }
        ivGoodsTag.loadImage(goodsTagImageUrl, options)
    }

}
