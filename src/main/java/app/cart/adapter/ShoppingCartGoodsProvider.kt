/*
 * Binds one shopping-cart goods row in a multi-type list from a ShoppingCartGoodsEntity and sends
 * user actions back through five optional callbacks. convert first decides whether the item can
 * still be bought, from its stock and state codes. Unavailable items get a masked image, a reduced
 * delete-style panel and possibly a strip of up to three similar goods. Available items get the
 * full info panel with spec, price, cut-down notice and a quantity stepper. Both paths attach
 * exposure report data and click or long-click listeners, and every listener captures the entity
 * bound in that call.
 */
package app.cart.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.exposure.ExposureBazirimTextView
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.common.providers.entity.CartIntroGoods
import com.kotlin.common.providers.entity.ShoppingCartGoodsEntity
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.similargoodslist.SimilarityGoodsActivity
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.analytics.ReportHelper
import com.veldadex.mobimarketsim.report.BigDataReporter
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.SubAndAddView
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * The multi-type adapter uses this view type to route ShoppingCartGoodsEntity items to this
 * provider and to inflate the given layout for their rows.
 */
@ItemProviderTag(
    viewType = 1000095,
    layout = R.layout.layout_shopping_cart_single_goods
)
/**
 * Lint reports resource IDs used where a compile-time constant is required, as R.layout is in the
 * annotation above; this suppresses that warning for the class.
 */
@SuppressLint("NonConstantResourceId")
class ShoppingCartGoodsProvider(
    private val onItemLongClick: ((ShoppingCartGoodsEntity) -> Unit)?,
    private val onItemClick: ((ShoppingCartGoodsEntity) -> Unit)?,
    private val onSpecClick: ((ShoppingCartGoodsEntity) -> Unit)?,
    private val onCountChange: ((ShoppingCartGoodsEntity, Int) -> Unit)?,
    private val onCheckedChange: ((ShoppingCartGoodsEntity, Boolean) -> Unit)?
) : BaseProvider<ShoppingCartGoodsEntity>() {

    /**
     * Rows are recycled, so every branch sets visibility, text and listeners explicitly rather
     * than relying on layout defaults. The callbacks are invoked with the `data` captured here, so
     * each listener refers to the item last bound to the row. A null callback makes the matching
     * interaction do nothing, because each call uses a safe call.
     */
    override fun convert(
        helper: BaseViewHolder,
        data: ShoppingCartGoodsEntity,
        position: Int
    ) {
        // The views are looked up from the item view on each bind rather than being cached in the
        // holder.
        val itemView = helper.itemView
        // The greyscale filter applied to items in state 0 or 10 would otherwise remain on a
        // recycled row that now shows an available item, so it is cleared before any branch runs.
        itemView.findViewById<ImageView>(R.id.ivGoodsImg).clearColorFilter()
        // An item is treated as unavailable when stock is zero or the state code is 0 or 10. For
        // example, storage 3 with state 10 takes this branch, and storage 0 with any state also
        // takes it.
        if (data.cartGoodsStorage == 0 || data.cartGoodsState == 0 || data.cartGoodsState == 10) {
            // The mask label is shown over the image here and hidden again in the available
            // branch.
            itemView.findViewById<BazirimTextView>(R.id.tvImageMask).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.llShoppingCartGoodsInfoContainer).visibility =
                View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer).visibility =
                View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods).visibility =
                View.GONE
            // The image loads with 5dp rounded corners and the holder placeholder; the same
            // options are used for every image in this row.
            itemView.findViewById<ExposureImageView>(R.id.ivGoodsImg)
                .loadImage(data.cartGoodsImageUrl, ImageLoadOptions().apply {
                    radius = dpToPx(5f).toInt()
                    placeholder = R.drawable.holder
                })
            // State 0 or 10 shows the off_shelve text and desaturates the image; otherwise the
            // item reached this branch only through zero stock and shows the buy_over text.
            if (data.cartGoodsState == 0 || data.cartGoodsState == 10) {
                itemView.findViewById<BazirimTextView>(R.id.tvImageMask).text =
                    itemView.context.resources.getString(R.string.off_shelve)
                // A saturation of 0 turns the matrix into a greyscale transform, which the
                // ColorMatrixColorFilter applies to the image when it is drawn.
                val cm = ColorMatrix()
                cm.setSaturation(0f)
                val colorFilter = ColorMatrixColorFilter(cm)
                itemView.findViewById<ImageView>(R.id.ivGoodsImg)
                    .colorFilter = colorFilter;
            } else {
                itemView.findViewById<BazirimTextView>(R.id.tvImageMask).text =
                    itemView.context.resources.getString(R.string.buy_over)
            }
            // The delete-style panel has its own name, price and spec views, separate from the
            // full info panel used for available items.
            itemView.findViewById<BazirimTextView>(R.id.tvGoodsNameDelete).text =
                data.cartGoodsName
            itemView.findViewById<TextView>(R.id.tvGoodsPriceDelete)
                .setTextColor(Color.parseColor("#4a4a4a"))
            itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete)
                .setTextColor(Color.parseColor("#c2c2c2"))
            // setCompoundDrawables draws a drawable at its current bounds, so the icon would take
            // no space without the setBounds call; the bounds are set to its intrinsic size.
            val drawable = ContextCompat.getDrawable(itemView.context, R.drawable.icon_cart_spread_single)
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            // Single-spec items show no icon next to the spec; multi-spec items show the icon at
            // the start.
            if (data.goodsSpec.isSingleSpec) {
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete)
                    .setCompoundDrawables(
                        null,
                        null,
                        null,
                        null
                    )
            } else {
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete)
                    .setCompoundDrawables(
                        drawable,
                        null,
                        null,
                        null
                    )
            }
            // The 4dp gap and the 5dp horizontal padding are set on every bind, so a recycled row
            // gets the same spacing whichever icon case was drawn before.
            itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete)
                .compoundDrawablePadding = DisplayUtils.dpToPx(
                itemView.context,
                4f
            )
            // The padding is 5dp on the left and right and zero on the top and bottom.
            itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete).setPadding(
                DisplayUtils.dpToPx(itemView.context, 5f), 0, DisplayUtils.dpToPx(itemView.context, 5f), 0
            )
            // Sold state 0 removes the spec click and hides both reselect views, using INVISIBLE
            // for the context label so it keeps its space. Sold state 2 shows them and wires them
            // up. Any other value changes none of these three views here.
            if (data.cartGoodsSoldState == 0) {
                // Passing null removes the listener, so tapping the spec text on this row does
                // nothing.
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete).setOnClickListener(null)
                itemView.findViewById<BazirimTextView>(R.id.tvChooseOtherSpecContext).visibility =
                    View.INVISIBLE
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvChooseOtherSpec).visibility =
                    View.GONE
            } else if (data.cartGoodsSoldState == 2) {
                // In sold state 2 the reselect prompt and its context label both become visible,
                // and each of them opens the spec picker.
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvChooseOtherSpec).visibility =
                    View.VISIBLE
                itemView.findViewById<BazirimTextView>(R.id.tvChooseOtherSpecContext).visibility =
                    View.VISIBLE
                // Tapping the spec text calls onSpecClick first and then reports a click keyed
                // "<seatId>_size", together with the goods id and common id added to the current
                // page parameters.
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onSpecClick?.invoke(data)
                            BigDataReporter.reportClickEvent(
                                "cart_page",
                                "click",
                                "",
                                "${data.cartGoodsSeatId}_size",
                                "${data.cartGoodsName}",
                                "",
                                ReportHelper.getCurrentPageParams().apply {
                                    this["goods_id"] = data.cartGoodsId
                                    this["goods_commonid"] = data.cartGoodsCommonId
                                }
                            )
                        }
                    })
                // The context label and the reselect button report the same "<seatId>_reselect"
                // click key before calling onSpecClick, so both taps are counted under one key.
                itemView.findViewById<BazirimTextView>(R.id.tvChooseOtherSpecContext)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            BigDataReporter.reportClickEvent(
                                "cart_page",
                                "click",
                                "",
                                "${data.cartGoodsSeatId}_reselect",
                                "${data.cartGoodsName}",
                                "",
                                ReportHelper.getCurrentPageParams().apply {
                                    this["goods_id"] = data.cartGoodsId
                                    this["goods_commonid"] = data.cartGoodsCommonId
                                }
                            )
                            onSpecClick?.invoke(data)
                        }
                    })
                // This handler repeats the context label's handler, so the button and the label
                // behave the same.
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvChooseOtherSpec)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            BigDataReporter.reportClickEvent(
                                "cart_page",
                                "click",
                                "",
                                "${data.cartGoodsSeatId}_reselect",
                                "${data.cartGoodsName}",
                                "",
                                ReportHelper.getCurrentPageParams().apply {
                                    this["goods_id"] = data.cartGoodsId
                                    this["goods_commonid"] = data.cartGoodsCommonId
                                }
                            )
                            onSpecClick?.invoke(data)
                        }
                    })
                // The exposure keys "_size" and "_reselect" match the click keys used above, so
                // exposures and clicks for the same view can be paired by key.
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete).setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",
                        "${data.cartGoodsSeatId}_size",
                        "${data.cartGoodsName}",
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            this["goods_id"] = data.cartGoodsId
                            this["goods_commonid"] = data.cartGoodsCommonId
                        }
                    )
                )
                // A fresh page-parameter map is built for each report, and the goods ids are added
                // to it with apply.
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvChooseOtherSpec).setExposureBindData(
                    TemplateExposureReportData(
                        "exposure",
                        "${data.cartGoodsSeatId}_reselect",
                        "${data.cartGoodsName}",
                        "",
                        ReportHelper.getCurrentPageParams().apply {
                            this["goods_id"] = data.cartGoodsId
                            this["goods_commonid"] = data.cartGoodsCommonId
                        }
                    )
                )
            }

            // The similar-goods strip replaces the delete panel only when the entity has intro
            // goods and its sold state is not 2; in every other case the delete panel is shown.
            val cartIntroGoods = data.cartIntroGoods
            // isNullOrEmpty covers both a null list and an empty list, so the indexed reads
            // further down run only on a non-empty list.
            if (cartIntroGoods.isNullOrEmpty()) {
                itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods).visibility = View.GONE
            } else {
                // Sold state 2 has the reselect views shown in the delete panel, so the delete
                // panel stays visible even when similar goods exist.
                if (data.cartGoodsSoldState == 2) {
                    itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods).visibility = View.GONE
                } else {
                    // Opening the similar-goods screen passes a FromPageInfo whose last field is
                    // "<seatId>_similar". The reported click key is "<seatId>_similarGoods", which
                    // matches the exposure key on the title below.
                    itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods).visibility = View.VISIBLE
                    // The activity is started before the click is reported.
                    itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods).setOnClickListener {
                        SimilarityGoodsActivity.start(mContext, data.cartGoodsId, data.cartGoodsCommonId, FromPageInfo("", "", "${data.cartGoodsSeatId}_similar"))
                        BigDataReporter.reportClickEvent(
                            "cart_page",
                            "click",
                            "",
                            "${data.cartGoodsSeatId}_similarGoods",
                            "${data.cartGoodsName}",
                            "",
                            ReportHelper.getCurrentPageParams().apply {
                                this["goods_id"] = data.cartGoodsId
                                this["goods_commonid"] = data.cartGoodsCommonId
                            }
                        )
                    }
                    // The exposure data is attached to the title view and not to the container,
                    // although the click handler is on the container.
                    itemView.findViewById<ExposureBazirimTextView>(R.id.tvSimilarGoodsTitle).setExposureBindData(
                        TemplateExposureReportData(
                            "exposure",
                            "${data.cartGoodsSeatId}_similarGoods",
                            "${data.cartGoodsName}",
                            "",
                            ReportHelper.getCurrentPageParams().apply {
                                this["goods_id"] = data.cartGoodsId
                                this["goods_commonid"] = data.cartGoodsCommonId
                            }
                        )
                    )
                    // 显示三个图片和三个价格
                    if (cartIntroGoods.isNotEmpty()) {
                        // Up to three slots are filled from the list in order; a slot with no
                        // matching entry is set to INVISIBLE so the remaining slots keep their
                        // positions. For example, with 2 entries slots 1 and 2 show an image and
                        // price, and slot 3 is left blank.
                        val introGoods = cartIntroGoods[0] as CartIntroGoods
                        itemView.findViewById<RelativeLayout>(R.id.rlSimilarGoods1)
                            .visibility = View.VISIBLE
                        itemView.findViewById<ExposureImageView>(R.id.ivSimilarGoods1)
                            .loadImage(introGoods.introGoodsImage, ImageLoadOptions().apply {
                                radius = dpToPx(5f).toInt()
                                placeholder = R.drawable.holder
                            })
                        itemView.findViewById<BazirimTextView>(R.id.tvSimilarGoodsPrice1).text =
                            DisplayUtils.formatPrice(introGoods.introGoodsPromotionPrice)
                    } else {
                        itemView.findViewById<RelativeLayout>(R.id.rlSimilarGoods1)
                            .visibility = View.INVISIBLE
                    }
                    // The size check reads data.cartIntroGoods again, which is the same list as
                    // the local cartIntroGoods taken above.
                    if (data.cartIntroGoods.size >= 2) {
                        val introGoods = cartIntroGoods[1] as CartIntroGoods
                        itemView.findViewById<RelativeLayout>(R.id.rlSimilarGoods2)
                            .visibility = View.VISIBLE
                        itemView.findViewById<ExposureImageView>(R.id.ivSimilarGoods2)
                            .loadImage(introGoods.introGoodsImage, ImageLoadOptions().apply {
                                radius = dpToPx(5f).toInt()
                                placeholder = R.drawable.holder
                            })
                        itemView.findViewById<BazirimTextView>(R.id.tvSimilarGoodsPrice2).text =
                            DisplayUtils.formatPrice(introGoods.introGoodsPromotionPrice)
                    } else {
                        itemView.findViewById<RelativeLayout>(R.id.rlSimilarGoods2)
                            .visibility = View.INVISIBLE
                    }
                    // Entries past the third are never shown.
                    if (data.cartIntroGoods.size >= 3) {
                        val introGoods = cartIntroGoods[2] as CartIntroGoods
                        itemView.findViewById<RelativeLayout>(R.id.rlSimilarGoods3)
                            .visibility = View.VISIBLE
                        itemView.findViewById<ExposureImageView>(R.id.ivSimilarGoods3)
                            .loadImage(introGoods.introGoodsImage, ImageLoadOptions().apply {
                                radius = dpToPx(5f).toInt()
                                placeholder = R.drawable.holder
                            })
                        itemView.findViewById<BazirimTextView>(R.id.tvSimilarGoodsPrice3).text =
                            DisplayUtils.formatPrice(introGoods.introGoodsPromotionPrice)
                    } else {
                        itemView.findViewById<RelativeLayout>(R.id.rlSimilarGoods3)
                            .visibility = View.INVISIBLE
                    }
                }
            }

            // In edit mode an unavailable item shows its checkbox and price and hides all spec and
            // reselect views, which overrides the sold-state handling above for this bind.
            if (data.isInEdit) {
                itemView.findViewById<CheckBox>(R.id.cbItemGoods).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvGoodsPriceDelete).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvGoodsPriceDelete)
                    .text = data.cartGoodsPriceSpanned
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete).visibility =
                    View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tvChooseOtherSpecContext).visibility =
                    View.GONE
                // The reselect button is hidden here only if it is visible, so the result is the
                // same as hiding it without the check.
                if (itemView.findViewById<ExposureBazirimTextView>(R.id.tvChooseOtherSpec).visibility == View.VISIBLE) {
                    itemView.findViewById<ExposureBazirimTextView>(R.id.tvChooseOtherSpec).visibility =
                        View.GONE
                }
                // The old listener may belong to a different item on this recycled row. It is
                // removed before setChecked so that restoring the state from data does not report
                // a change the user never made.
                itemView.findViewById<CheckBox>(R.id.cbItemGoods).setOnCheckedChangeListener(null)
                itemView.findViewById<CheckBox>(R.id.cbItemGoods).setChecked(data.cartGoodsSelect == 1)
                itemView.findViewById<CheckBox>(R.id.cbItemGoods)
                    .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(
                            buttonView: CompoundButton,
                            isChecked: Boolean
                        ) {
                            onCheckedChange?.invoke(data, isChecked)
                        }

                    })
            } else {
                // Outside edit mode the checkbox is INVISIBLE rather than GONE, so it keeps its
                // width and the row content does not shift when edit mode is toggled.
                itemView.findViewById<CheckBox>(R.id.cbItemGoods).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tvGoodsPriceDelete).visibility = View.GONE
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete).visibility =
                    View.VISIBLE
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete).text =
                    Html.fromHtml(data.goodsSpec.specCombName)
            }
        } else {
            // For an available item the info panel is shown, the mask and other panels are hidden,
            // and the checkbox is visible in both edit and normal mode.
            itemView.findViewById<LinearLayout>(R.id.llShoppingCartGoodsInfoContainer).visibility =
                View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer).visibility =
                View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods).visibility =
                View.GONE
            itemView.findViewById<CheckBox>(R.id.cbItemGoods).visibility = View.VISIBLE
            itemView.findViewById<BazirimTextView>(R.id.tvImageMask).visibility = View.GONE
            // The listener is detached before the state is restored for the same reason as in the
            // unavailable branch, and is then attached again for this item.
            itemView.findViewById<CheckBox>(R.id.cbItemGoods).setOnCheckedChangeListener(null)
            itemView.findViewById<CheckBox>(R.id.cbItemGoods).setChecked(data.cartGoodsSelect == 1)
            itemView.findViewById<CheckBox>(R.id.cbItemGoods)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(
                        buttonView: CompoundButton,
                        isChecked: Boolean
                    ) {
                        onCheckedChange?.invoke(data, isChecked)
                    }

                })
            // The normal, non-edit display shows the full info panel, and edit mode switches to
            // the compact delete panel. Some visibility settings are repeated from the block
            // above, so both views of the row end up in a known state whichever one the recycled
            // row showed last.
            if (!data.isInEdit) {
                itemView.findViewById<LinearLayout>(R.id.llShoppingCartGoodsInfoContainer).visibility =
                    View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer).visibility =
                    View.GONE
                itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods).visibility =
                    View.GONE
                // The image loads here and also in the edit branch, so an available item always
                // has its image loaded on bind.
                itemView.findViewById<ExposureImageView>(R.id.ivGoodsImg)
                    .loadImage(data.cartGoodsImageUrl, ImageLoadOptions().apply {
                        radius = dpToPx(5f).toInt()
                        placeholder = R.drawable.holder
                    })
                itemView.findViewById<LinearLayout>(R.id.llShoppingCartGoodsInfoContainer).visibility =
                    View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer).visibility =
                    View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tvGoodsName).text =
                    data.cartGoodsName
                // Single-spec items get no icon and no click handler on the spec text. Multi-spec
                // items get the spread icon and a tap that calls onSpecClick. The text color, gap
                // and padding are the same in both cases.
                if (data.goodsSpec.isSingleSpec) {
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec)
                        .setTextColor(Color.parseColor("#787878"))
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec)
                        .setCompoundDrawables(
                            null,
                            null,
                            null,
                            null
                        )
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec)
                        .compoundDrawablePadding = DisplayUtils.dpToPx(
                        itemView.context,
                        4f
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec).setPadding(
                        DisplayUtils.dpToPx(itemView.context, 5f),
                        0,
                        DisplayUtils.dpToPx(itemView.context, 5f),
                        0
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec).setOnClickListener(null)
                } else {
                    // The same text color is set in both spec cases.
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec)
                        .setTextColor(Color.parseColor("#787878"))
                    // This branch loads icon_cart_spread through mContext, while the unavailable
                    // branch uses icon_cart_spread_single; its bounds are set for the same reason
                    // as before.
                    val drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_cart_spread)
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec)
                        .setCompoundDrawables(
                            drawable,
                            null,
                            null,
                            null
                        )
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec)
                        .compoundDrawablePadding = DisplayUtils.dpToPx(
                        itemView.context,
                        4f
                    )
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec).setPadding(
                        DisplayUtils.dpToPx(itemView.context, 5f),
                        0,
                        DisplayUtils.dpToPx(itemView.context, 5f),
                        0
                    )
                    // No click report is sent here, unlike the spec taps in the unavailable
                    // branch.
                    itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                onSpecClick?.invoke(data)
                            }
                        })
                }
                // Html.fromHtml renders any markup contained in the spec name, for both
                // single-spec and multi-spec items.
                itemView.findViewById<BazirimTextView>(R.id.tvGoodsSpec).text =
                    Html.fromHtml(data.goodsSpec.specCombName)
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvChooseOtherSpec).text =
                    data.cartGoodsCommonId
                // The price uses a precomputed Spanned value from the entity, so its styling comes
                // from there and not from this method.
                itemView.findViewById<TextView>(R.id.tvGoodsPrice)
                    .text = data.cartGoodsPriceSpanned
                // The notice is shown only when the cut-down value is neither empty nor "0".
                // Adding "" turns the value into a String for the comparison. For example, "" or
                // "0" hides the notice, and "5" shows it.
                if (!TextUtils.isEmpty(data.cartCutDownPrice) && !TextUtils.equals(
                        "0",
                        data.cartCutDownPrice + ""
                    )
                ) {
                    itemView.findViewById<BazirimTextView>(R.id.tvDiscountsWithAddTime).visibility =
                        View.VISIBLE
                    // Every occurrence of the text "10" in the resource string is replaced with
                    // the cut-down value, using a case-sensitive match.
                    itemView.findViewById<BazirimTextView>(R.id.tvDiscountsWithAddTime)
                        .setText(
                            itemView.context.resources.getString(R.string.discounts_with_add_time_text).replace(
                                "10",
                                data.cartCutDownPrice,
                                ignoreCase = false
                            )
                        )
                } else {
                    itemView.findViewById<BazirimTextView>(R.id.tvDiscountsWithAddTime).visibility =
                        View.GONE
                }
                // The stepper bounds are set on each bind from the stock, the lower limit and the
                // current quantity.
                itemView.findViewById<SubAndAddView>(R.id.countGoodsItem).visibility = View.VISIBLE
                // An upper limit of 0 makes the stock the only cap. Otherwise the smaller of the
                // limit and the stock is used. For example, a limit of 5 with stock 3 gives 3, and
                // a limit of 2 with stock 10 gives 2.
                if (data.cartGoodsUpperLimit == 0) {
                    itemView.findViewById<SubAndAddView>(R.id.countGoodsItem)
                        .setCountRange(
                            data.cartGoodsStorage,
                            data.cartGoodsLowerLimit,
                            data.cartGoodsNum
                        )
                } else {
                    itemView.findViewById<SubAndAddView>(R.id.countGoodsItem)
                        .setCountRange(
                            if (data.cartGoodsUpperLimit >= data.cartGoodsStorage) data.cartGoodsStorage else data.cartGoodsUpperLimit,
                            data.cartGoodsLowerLimit,
                            data.cartGoodsNum
                        )
                }
                // A new quantity from the stepper is passed to onCountChange with this entity;
                // this method does not write the quantity back to data itself.
                itemView.findViewById<SubAndAddView>(R.id.countGoodsItem)
                    .setTryChangeCountListener(object : SubAndAddView.DefaultCountChangeListener() {
                        override fun onCountChanged(number: Int) {
                            onCountChange?.invoke(data, number)
                        }
                    })
            } else {
                // In edit mode an available item uses the compact delete panel with its name,
                // image and price, and all spec and reselect views are hidden.
                itemView.findViewById<LinearLayout>(R.id.llShoppingCartGoodsInfoContainer).visibility =
                    View.GONE
                itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer).visibility =
                    View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods).visibility =
                    View.GONE
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvGoodsSpecDelete).visibility =
                    View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tvChooseOtherSpecContext).visibility =
                    View.GONE
                itemView.findViewById<ExposureBazirimTextView>(R.id.tvChooseOtherSpec).visibility =
                    View.GONE
                itemView.findViewById<BazirimTextView>(R.id.tvGoodsNameDelete).text =
                    data.cartGoodsName
                itemView.findViewById<ExposureImageView>(R.id.ivGoodsImg)
                    .loadImage(data.cartGoodsImageUrl, ImageLoadOptions().apply {
                        radius = dpToPx(5f).toInt()
                        placeholder = R.drawable.holder
                    })
                itemView.findViewById<TextView>(R.id.tvGoodsPriceDelete).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvGoodsPriceDelete)
                    .text = data.cartGoodsPriceSpanned
            }

            // The main image exposure is keyed by the bare seat id, with no suffix, and is
            // attached only for available items.
            itemView.findViewById<ExposureImageView>(R.id.ivGoodsImg)
                .setExposureBindData(TemplateExposureReportData(
                    "exposure",
                    "${data.cartGoodsSeatId}",
                    "${data.cartGoodsName}",
                    "",
                    ReportHelper.getCurrentPageParams().apply {
                        this["goods_id"] = data.cartGoodsId
                        this["goods_commonid"] = data.cartGoodsCommonId
                    }
                ))
        }

        // The click and long-click handlers below are attached for every item, whether or not it
        // is available.
        itemView.findViewById<ExposureImageView>(R.id.ivGoodsImg).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                onItemClick?.invoke(data)
            }
        })
        // Returning false leaves the long press unconsumed, so Android can also deliver a click on
        // this view when the finger lifts, which runs onItemClick after onItemLongClick.
        itemView.findViewById<ExposureImageView>(R.id.ivGoodsImg)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    onItemLongClick?.invoke(data)
                    return false
                }
            })
        // Tapping the info panel has the same effect as tapping the image.
        itemView.findViewById<LinearLayout>(R.id.llShoppingCartGoodsInfoContainer)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onItemClick?.invoke(data)
                }
            })
        itemView.findViewById<LinearLayout>(R.id.llShoppingCartGoodsInfoContainer)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    onItemLongClick?.invoke(data)
                    return false
                }
            })
        // The delete panel forwards clicks and long clicks to the same callbacks as the info
        // panel.
        itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onItemClick?.invoke(data)
                }
            })
        itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoDeleteContainer)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    onItemLongClick?.invoke(data)
                    return false
                }
            })
        // The similar-goods container only gets a long-click handler here, because its click
        // handler is set in the branch that shows it.
        itemView.findViewById<RelativeLayout>(R.id.rlShoppingCartGoodsInfoSimilarGoods)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    onItemLongClick?.invoke(data)
                    return false
                }
            })
    }

}
