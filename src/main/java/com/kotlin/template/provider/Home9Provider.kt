/*
 * Binds home template 9. It styles an outer container and a card from the entity's config. It then
 * flattens the entity's items into one mixed list, which a nested RecyclerView shows through
 * TemplateMultiAdapter. bindData does all the styling and builds a new adapter on every bind. bind
 * is a separate refresh path: once an adapter is attached, it asks that adapter to redraw only its
 * seckill rows, using a payload. The click and more callbacks given to the constructor are passed
 * unchanged to the nested adapter.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.os.Build
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback
import com.kotlin.template.bulletin.TemplateMultiAdapter
import com.kotlin.template.entity.SeckillEntity
import com.kotlin.template.entity.TemplateHome9Entity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.recyclerview.GridDividerDecoration
import app.adapter.base2.ItemProvider

/**
 * ItemProvider：首页模板9
 */
@ItemProviderTag(viewType = 8000008, layout = R.layout.template_home_9)
@SuppressLint("NonConstantResourceId")
class Home9Provider(
    private val clickCallback: ((targetType: String?, targetValue: String?, itemClickParam: Map<String, String?>?, data: TemplateClickReportData?) -> Unit)?,
    private val moreCallback: (() -> Unit)? = null,
) :
    ItemProvider<TemplateHome9Entity>(), TemplateBinder {
    override fun bindData(helper: BaseViewHolder, data: TemplateHome9Entity, position: Int) {
        val itemView = helper.itemView

        itemView.findViewById<ConstraintLayout>(R.id.clRoot).apply {
            setBackgroundColor(
                data.config?.backgroundColor.parseColorOr(
                    "#00000000"
                )
            )
            // A missing config gives zero top and bottom padding, and the background falls back to
            // fully transparent, so the parent's background shows through.
            setPadding(0, data.config?.topPaddingPx ?: 0, 0, data.config?.bottomPaddingPx ?: 0)
        }

        // Elevation only exists from Lollipop on, so older devices skip this step and keep the
        // card's default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            itemView.findViewById<CardView>(R.id.cardBg).apply {
                elevation = 0f
            }
        }

        // Only an explicit false takes the rounded branch. A null config or a null flag falls into
        // the square branch, with no radius, no background drawable and, below, no side margins.
        if (data.config?.isRectangle == false) {
            itemView.findViewById<CardView>(R.id.cardBg).apply {
                radius = dpToPx(5f)
            }
            itemView.findViewById<ConstraintLayout>(R.id.clBg).apply {
                background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.shape_gradient_shadow_all_margin_5_radius_5
                )
            }
        } else {
            itemView.findViewById<CardView>(R.id.cardBg).apply {
                radius = 0f
            }
            itemView.findViewById<ConstraintLayout>(R.id.clBg).background = null
        }

        itemView.findViewById<ConstraintLayout>(R.id.clBg).apply {
            // The margins follow the same isRectangle rule as the radius above. The rounded card
            // is inset 5dp on each side so its shadow drawable has room; the square card spans the
            // full width.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.leftMargin =
                    if (data.config?.isRectangle == false) dpToPx(5f).toInt() else 0
                it.rightMargin =
                    if (data.config?.isRectangle == false) dpToPx(5f).toInt() else 0
            }
        }

        itemView.findViewById<RecyclerView>(R.id.rvList).apply {
            val list: MutableList<MultiItemEntity> = mutableListOf()
            // Each item adds its non-null parts in a fixed order: banner, seckill, wall bulletin,
            // then left-right image. An item with all four null adds nothing, and a null itemList
            // yields an empty adapter.
            data.itemList?.forEach { item ->
                item.home9Banner?.let { list.add(it) }
                item.home9Seckill?.let { list.add(it) }
                item.home9WallBulletin?.let { list.add(it) }
                item.leftRightImage?.let { list.add(it) }
            }
            // A new adapter replaces any previous one on each bind, so rows from a recycled view
            // never carry over.
            adapter = TemplateMultiAdapter(list, clickCallback, moreCallback).apply {
                finishInitialize()
            }
            // The holder's RecyclerView is reused across binds. Without this count check, every
            // bind would stack one more divider decoration and the gaps would grow.
            if (itemDecorationCount == 0) this.addItemDecoration(
                GridDividerDecoration.Builder(context)
                    .setDividerHeight(R.dimen.common_vew_raw_padding)
                    .setDividerWidth(R.dimen.common_vew_raw_padding)
                    .setHorizontalDivider(R.color.gray_fff5f5f5)
                    .setVerticalDivider(R.color.gray_fff5f5f5)
                    .setDrawLastRow(false)
                    .build()
            )
        }
    }

    override fun bind(holder: BaseViewHolder, callback: TemplateCallback?) {
        // The callback object itself must be a TemplateHome9Entity; any other callback, or null,
        // leaves the view untouched.
        if (callback !is TemplateHome9Entity) return
        holder.itemView.findViewById<RecyclerView>(R.id.rvList).apply {
            (adapter as? TemplateMultiAdapter)?.data?.run {
                // Each seckill row is refreshed at the position indexOf finds in the adapter's
                // data. The "notify time" payload lets the adapter do a partial update rather than
                // a full rebind.
                for (s in filterIsInstance<SeckillEntity>()) {
                    this@apply.adapter?.notifyItemChanged(
                        (adapter as TemplateMultiAdapter).data.indexOf(s),
                        "notify time"
                    )
                }
            }
        }
    }
}
