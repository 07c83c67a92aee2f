/*
 * Binds one voucher template row of a list and later refreshes the voucher lists nested inside it.
 * bindData styles the card from the optional config, sets the title, header and background images,
 * then uses showType to fill either rvGeneral with a VoucherMultiAdapter ("single") or rvMultiple
 * with a VoucherAdapter2 or VoucherAdapter ("slide"). updateVoucher and bind never rebuild
 * anything: they look up whichever adapters bindData left on the holder's views and send
 * partial-change notifications with a payload, so they only have an effect after bindData has run
 * on that holder. The two constructor callbacks are passed to the nested adapters and to the "my
 * vouchers" image, and clicks do nothing when they are null.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.facebook.drawee.view.SimpleDraweeView
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.exposure.ExposureConstraintLayout
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.common.view.AutoScrollRecyclerView
import com.kotlin.common.view.BazirimCornerLayout
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.voucher.VoucherMultiAdapter
import com.kotlin.template.voucher.VoucherAdapter
import com.kotlin.template.voucher.VoucherAdapter2
import com.kotlin.template.entity.Home29TemplateEntity
import com.kotlin.template.entity.Voucher2
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.selfview.recyclerview.LeftOffsetDecoration
import app.adapter.base2.ItemProvider
import app.util.parseColorOr

/**
 * Registered for view type 8000007 with the template_home_29 layout; both listeners are nullable
 * and are invoked with ?. so a missing listener silently drops the event.
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(layout = R.layout.template_home_29, viewType = 8000007)
class Home29VoucherProvider(
    private val clickListener: ((String, String, Map<String, String>?, TemplateClickReportData) -> Unit)?,
    private val itemClickListener: ((String, Int, String, TemplateClickReportData) -> Unit)?
) : ItemProvider<Home29TemplateEntity>(), TemplateBinder {

    /**
     * Holders are recycled, so every visibility set here overwrites state left by an earlier
     * binding; parts not touched in a given path keep whatever the previous item set.
     */
    override fun bindData(helper: BaseViewHolder, data: Home29TemplateEntity, position: Int) {
        helper.itemView.apply {
            //曝光统计
            findViewById<ExposureConstraintLayout>(R.id.clBg).setExposureBindData(
                TemplateExposureReportData(
                    "exposure",
                    data.setId,
                    "",
                    "",
                    linkedMapOf()
                )
            )
            //根据配置更新样式
            data.config?.let { config ->
                findViewById<ExposureConstraintLayout>(R.id.clBg).setBackgroundColor(
                    config.backgroundColor.parseColorOr()
                )
                // Only vertical padding comes from config; horizontal padding is forced to 0 on
                // every bind that has a config.
                findViewById<ExposureConstraintLayout>(R.id.clBg).setPadding(
                    0,
                    config.topPaddingPx,
                    0,
                    config.bottomPaddingPx
                )

                // A rectangle style removes the 10dp side margins and the corner radius, so the
                // card spans edge to edge with square corners; when config is null, margins and
                // radius are left as they were.
                findViewById<BazirimCornerLayout>(R.id.clCircleBg).updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = if (config.isRectangle) 0 else 10f.dpToPx().toInt()
                    rightMargin = if (config.isRectangle) 0 else 10f.dpToPx().toInt()
                }
                findViewById<BazirimCornerLayout>(R.id.clCircleBg).setCircleRadius(if (config.isRectangle) 0f else 10f)
            }

            //标题
            findViewById<BazirimTextView>(R.id.tvTitle).let {
                it.text = data.title
                // An empty title hides the text view entirely instead of leaving a blank line.
                it.visibility = if (data.title.isNotEmpty()) VISIBLE else GONE
            }

            // The header row hides only when there is no title and showMy is false; for example,
            // an empty title with showMy true keeps the row visible so ivMy can still appear.
            findViewById<ConstraintLayout>(R.id.clMy).visibility =
                if (data.title.isEmpty() && !data.showMy) GONE else VISIBLE

            //背景
            findViewById<SimpleDraweeView>(R.id.ivBg).visibility =
                if (data.backgroundImageUrl.isEmpty()) View.INVISIBLE else VISIBLE
            //通用背景
            findViewById<ImageView>(R.id.ivGeneralBg).visibility =
                if (data.backgroundImageUrl.isEmpty()) View.INVISIBLE else VISIBLE

            // Both images load the same URL; an empty URL makes them INVISIBLE, not GONE, so they
            // keep their layout space. With a null config, isRectangle == true is false, so the
            // corners are rounded (4dp here, 10dp for the general image).
            findViewById<SimpleDraweeView>(R.id.ivBg).loadImage(data.backgroundImageUrl, ImageLoadOptions().apply {
                placeholder = R.drawable.holder
                error = R.drawable.holder
                radius = if (data.config?.isRectangle == true) 0 else 4f.dpToPx().toInt()
            })

            findViewById<ImageView>(R.id.ivGeneralBg).loadImage(data.backgroundImageUrl, ImageLoadOptions().apply {
                placeholder = R.drawable.holder
                error = R.drawable.holder
                radius = if (data.config?.isRectangle == true) 0 else 10f.dpToPx().toInt()
            })

            // Any showType other than "single" or "slide" skips both branches, so clCircleBg and
            // clGeneralBg keep the visibility from the previous binding.
            when (data.showType) {
                "single" -> {
                    findViewById<BazirimCornerLayout>(R.id.clCircleBg).visibility = View.GONE
                    val clGeneralBg = findViewById<ConstraintLayout>(R.id.clGeneralBg)
                    clGeneralBg.visibility = VISIBLE
                    // The container is shown first and hidden again only when there are no
                    // vouchers to list.
                    if (data.voucherList.isNotEmpty()) {
                        clGeneralBg.visibility = VISIBLE
                        // The callback replaces null arguments with "", 0 and "" before forwarding
                        // them to itemClickListener.
                        val adapter =
                            VoucherMultiAdapter(data.voucherList.toMutableList()) { id, position, type, report -> itemClickListener?.invoke(id ?: "", position ?: 0, type ?: "", report) }
                        findViewById<RecyclerView>(R.id.rvGeneral).adapter = adapter
                        // Called after the adapter is attached to rvGeneral.
                        adapter.finishInitialize()
                    } else {
                        clGeneralBg.visibility = GONE
                    }
                }

                "slide" -> {
                    // The slide layout uses the rounded card and hides the general container, the
                    // reverse of the "single" branch.
                    findViewById<BazirimCornerLayout>(R.id.clCircleBg).visibility = View.VISIBLE
                    val clGeneralBg = findViewById<ConstraintLayout>(R.id.clGeneralBg)
                    clGeneralBg.visibility = GONE
                    //我的优惠券
                    findViewById<ImageView>(R.id.ivMy).apply {
                        visibility = if (data.showMy) VISIBLE else GONE
                        // Language type 1 selects img_voucher; every other language type gets
                        // img_voucher_wy.
                        setImageResource(
                            if (MultiLanguageUtil.getInstance()
                                    .getLanguageType() == 1
                            )
                                R.drawable.img_voucher
                            else R.drawable.img_voucher_wy
                        )
                        // The click is reported as "my_vouchers" with an empty value and a null
                        // parameter map, tagged with this template's setId.
                        setOnClickListener {
                            clickListener?.invoke(
                                "my_vouchers",
                                "",
                                null,
                                TemplateClickReportData(
                                    "click",
                                    "",
                                    data.setId,
                                    "我的优惠券",
                                    "",
                                    linkedMapOf()
                                )
                            )
                        }
                    }

                    // Voucher count picks the layout: 0 hides rvMultiple; 1 uses VoucherAdapter2
                    // with no right margin and no decorations; 2 or more uses VoucherAdapter with
                    // a 10dp right margin and a left offset decoration.
                    if (data.voucherList.isEmpty()) {
                        findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).visibility = View.GONE
                    } else if (data.voucherList.size == 1) {
                        //只有一张优惠券
                        findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).apply {
                            visibility = View.VISIBLE
                            // toMutableList hands the adapter a copy, so later changes to
                            // data.voucherList are not seen by it.
                            adapter = VoucherAdapter2(data.voucherList.toMutableList(), itemClickListener)

                            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                                rightMargin = 0
                            }

                            // Removing index 0 until the count reaches zero clears every
                            // decoration, including one added when this holder last showed several
                            // vouchers.
                            while (itemDecorationCount > 0) {
                                removeItemDecorationAt(0)
                            }

                        }
                    } else {
                        findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).apply {
                            visibility = View.VISIBLE
                            // Unlike the other branches, VoucherAdapter receives data.voucherList
                            // itself rather than a copy.
                            val adapter = VoucherAdapter(data.voucherList, itemClickListener)
                            this.adapter = adapter

                            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                                rightMargin = 10f.dpToPx().toInt()
                            }

                            // 移除所有已添加的装饰
                            findViewById<RecyclerView>(R.id.rvMultiple).apply {
                                for (i in 0 until itemDecorationCount) {
                                    removeItemDecorationAt(i)
                                }
                            }
                            // 添加左侧间距装饰
                            addItemDecoration(LeftOffsetDecoration(hashMapOf("LEFT_DECORATION" to 10f.dpToPx().toInt())))
                            // 首次展示时开始自动滚动
                            val prefs = AppPrefs.getInstance(helper.itemView.context)
                            // Once the flag has been stored as true, later binds on any holder
                            // skip startScroll, so the automatic scroll is started only while the
                            // stored flag is still false.
                            if (!prefs.isFirstShowHome29()) {
                                findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).startScroll()
                                prefs.setFirstShowHome29(true)
                            }
                        }

                    }
                }
            }
        }

    }


    /**
     * Vouchers are matched by voucherId in both rvGeneral and rvMultiple, whatever showType is,
     * and each match is notified at its indexOf position with the new voucher as payload. indexOf
     * returns the first equal element, so two equal entries both notify the same position. Nothing
     * happens if a view has no adapter or no voucher matches.
     */
    fun updateVoucher(holder: BaseViewHolder, voucher: Voucher2) {
        holder.itemView.apply {
            (findViewById<RecyclerView>(R.id.rvGeneral).adapter as? VoucherMultiAdapter)?.let { adapter ->
                adapter.data?.filter { it.voucherId == voucher.voucherId }?.forEach {
                    (findViewById<RecyclerView>(R.id.rvGeneral).adapter as VoucherMultiAdapter).notifyItemChanged(
                        (findViewById<RecyclerView>(R.id.rvGeneral).adapter as VoucherMultiAdapter).data.indexOf(
                            it
                        ), voucher
                    )
                }
            }

            // The adapter may be null; then neither type check passes and nothing is notified.
            findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter.let { adapter ->
                if (adapter is VoucherAdapter2) {
                    // Each of the two adapter types is checked separately because they are
                    // distinct classes, and each is cast again before notifying.
                    adapter.data.filter { it.voucherId == voucher.voucherId }.forEach {
                        (findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter as VoucherAdapter2).notifyItemChanged(
                            (findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter as VoucherAdapter2).data.indexOf(
                                it
                            ), voucher
                        )
                    }
                } else if (adapter is VoucherAdapter) {
                    adapter.data.filter { it.voucherId == voucher.voucherId }.forEach {
                        (findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter as VoucherAdapter).notifyItemChanged(
                            (findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter as VoucherAdapter).data.indexOf(
                                it
                            ), voucher
                        )
                    }
                }
            }
        }
    }

    /**
     * Entry point of TemplateBinder; the item is used only for its type check, and the refresh
     * works on the adapters already attached to this holder.
     */
    override fun bind(holder: BaseViewHolder, item: TemplateCallback?) {
        // Any item that is not a Home29TemplateEntity, including null, is ignored.
        if (item !is Home29TemplateEntity) return
        holder.itemView.apply {
            // also returns the adapter unchanged; a null adapter matches neither branch.
            findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter.also { adapter ->
                if (adapter is VoucherAdapter2) {
                    // Only list elements that implement TemplateCallback are notified, each with
                    // the payload string "notify time" so the row can update in place instead of
                    // being fully rebound.
                    adapter.data?.filterIsInstance<TemplateCallback>()?.forEach {
                        (findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter as VoucherAdapter2).notifyItemChanged(
                            (findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter as VoucherAdapter2).data.indexOf(
                                it
                            ), "notify time"
                        )
                    }
                } else if (adapter is VoucherAdapter) {
                    // Same refresh for the multi-voucher adapter used when the slide layout holds
                    // two or more vouchers.
                    adapter.data?.filterIsInstance<TemplateCallback>()?.forEach {
                        (findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter as VoucherAdapter).notifyItemChanged(
                            (findViewById<AutoScrollRecyclerView>(R.id.rvMultiple).adapter as VoucherAdapter).data.indexOf(
                                it
                            ), "notify time"
                        )
                    }
                }
            }

            (findViewById<RecyclerView>(R.id.rvGeneral).adapter as? VoucherMultiAdapter)?.let { adapter ->
                adapter.data?.filterIsInstance<TemplateCallback>()?.forEach {
                    (findViewById<RecyclerView>(R.id.rvGeneral).adapter as VoucherMultiAdapter).notifyItemChanged(
                        (findViewById<RecyclerView>(R.id.rvGeneral).adapter as VoucherMultiAdapter).data.indexOf(
                            it
                        ), "notify time"
                    )
                }
            }
        }
    }
}
