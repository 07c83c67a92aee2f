/*
 * Binds navigation title entities into list rows and styles each row by its isSelect flag, using
 * one of three style strings chosen at construction. A full bind runs convert, which registers
 * exposure data, sets the styling, fills in the localized title and wires clicks to
 * onItemClickListener. A partial bind carrying CHANGE_TITLE_SELECT_STATUS_PAYLOAD reruns only the
 * styling, so callers can flip isSelect on entities and notify with that payload to restyle rows
 * cheaply. With a style string outside the three known ones, only the text color changes.
 */
package com.kotlin.template.navigation

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.report.TemplateExposureReportData
import com.kotlin.template.entity.TemplateNavigationTitleEntity
import com.kotlin.utils.selectLocalizedString
import com.veldadex.mobimarketsim.R
import app.util.parseColorOr
import kotlinx.android.synthetic.main.item_template_navigation_title.view.*

class NavigationTitleAdapter(datas: MutableList<TemplateNavigationTitleEntity>,
                             private val style: String? = "style_circle_rectangle") :
    BaseQuickAdapter<TemplateNavigationTitleEntity, BaseViewHolder>(R.layout.item_template_navigation_title, datas) {

    // Called with the bound entity when a row is clicked. While it is null, clicks have no effect.
    var onItemClickListener: ((item: TemplateNavigationTitleEntity) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: TemplateNavigationTitleEntity) {
        with(helper.itemView) {
            // Exposure data for this row is built from the entity's seatId and titleHan, with an
            // empty string and an empty map for the other two arguments.
            clRoot.setExposureBindData(TemplateExposureReportData(
                "exposure", item.seatId, item.titleHan, "", mutableMapOf()))

            // Views are recycled, so each branch must set every property the other branch changes.
            // Otherwise a row could keep styling from an item it showed earlier.
            if (item.isSelect) {
                tvTitle.setTextColor(item.textSelectColor.parseColorOr())

                when (style) {
                    "style_circle_rectangle" -> {
                        // The rounded shape is loaded again on each bind and then tinted with the
                        // entity's selected background color.
                        tvTitle.background = ContextCompat.getDrawable(context, R.drawable.shape_solid_ffffff_18)
                        (tvTitle.background as? GradientDrawable)?.setColor(
                            item.textSelectBackgroundColor.parseColorOr()
                        )
                        // textSelectTransparency is read as a percentage and scaled to a 0–255
                        // alpha. For example, 40 gives 40 / 100f * 255 = 102.
                        tvTitle.background.alpha = (item.textSelectTransparency / 100f * 255).toInt()
                    }
                    "style_rectangle" -> {
                        // In this style the whole row root is colored, not the title view, and it
                        // uses the same percentage-to-alpha scaling.
                        clRoot.setBackgroundColor(item.textSelectBackgroundColor.parseColorOr())
                        clRoot.background.alpha = (item.textSelectTransparency / 100f * 255).toInt()
                    }
                    "style_bottom_select" -> {
                        // This style shows an underline view, tinted with the selected background
                        // color.
                        viewBottomSelect.visibility = View.VISIBLE
                        viewBottomSelect.background = ContextCompat.getDrawable(context, R.drawable.shape_gradient_red_radius_2)
                        (viewBottomSelect.background as? GradientDrawable)?.setColor(
                            item.textSelectBackgroundColor.parseColorOr()
                        )
                        viewBottomSelect.background.alpha = (item.textSelectTransparency / 100f * 255).toInt()
                    }
                }
            } else {
                // Unselected rows use textNoSelectColor and clear the highlight that the selected
                // branch may have applied to a recycled view.
                tvTitle.setTextColor(item.textNoSelectColor.parseColorOr())

                when (style) {
                    "style_circle_rectangle" -> {
                        tvTitle.background = ContextCompat.getDrawable(context, R.drawable.shape_solid_ffffff_18)
                        (tvTitle.background as? GradientDrawable)?.setColor(
                            ContextCompat.getColor(
                                context, R.color.transparent)
                        )
                        // Alpha is restored to full because a previous selected bind may have
                        // lowered it. With a transparent fill, the background still stays
                        // invisible.
                        tvTitle.background.alpha = 255
                    }
                    "style_rectangle" -> {
                        clRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                        clRoot.background.alpha = 255
                    }
                    "style_bottom_select" -> {
                        // Hiding the underline is enough for this style, because the next selected
                        // bind replaces its background anyway.
                        viewBottomSelect.visibility = View.GONE
                    }
                }
            }

            // The displayed text is chosen by selectLocalizedString from the two title fields of
            // the entity.
            tvTitle.text = selectLocalizedString(item.titleHan, item.title)

            // The listener is read when the click happens, so assigning onItemClickListener after
            // binding still takes effect.
            setOnClickListener {
                onItemClickListener?.invoke(item)
            }
        }
    }

    // An empty payload list means a full bind through super, which reaches convert. A non-empty
    // list that lacks the select-status payload leaves the row unchanged.
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int,
                                  payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Partial refresh: only the selection styling is updated
            if (payloads.contains(CHANGE_TITLE_SELECT_STATUS_PAYLOAD)) {
                with(holder.itemView) {
                    // The entity is looked up in the adapter's data list by the bind position,
                    // because a partial bind does not go through convert.
                    val item = data[position]
                    // This repeats convert's selection styling exactly, so any change to one copy
                    // has to be made in the other.
                    if (item.isSelect) {
                        tvTitle.setTextColor(item.textSelectColor.parseColorOr())

                        when (style) {
                            "style_circle_rectangle" -> {
                                tvTitle.background = ContextCompat.getDrawable(context, R.drawable.shape_solid_ffffff_18)
                                (tvTitle.background as? GradientDrawable)?.setColor(
                                    item.textSelectBackgroundColor.parseColorOr()
                                )
                                tvTitle.background.alpha = (item.textSelectTransparency / 100f * 255).toInt()
                            }
                            "style_rectangle" -> {
                                clRoot.setBackgroundColor(item.textSelectBackgroundColor.parseColorOr())
                                clRoot.background.alpha = (item.textSelectTransparency / 100f * 255).toInt()
                            }
                            "style_bottom_select" -> {
                                viewBottomSelect.visibility = View.VISIBLE
                                viewBottomSelect.background = ContextCompat.getDrawable(context, R.drawable.shape_gradient_red_radius_2)
                                (viewBottomSelect.background as? GradientDrawable)?.setColor(
                                    item.textSelectBackgroundColor.parseColorOr()
                                )
                                viewBottomSelect.background.alpha = (item.textSelectTransparency / 100f * 255).toInt()
                            }
                        }
                    } else {
                        tvTitle.setTextColor(item.textNoSelectColor.parseColorOr())

                        when (style) {
                            "style_circle_rectangle" -> {
                                tvTitle.background = ContextCompat.getDrawable(context, R.drawable.shape_solid_ffffff_18)
                                (tvTitle.background as? GradientDrawable)?.setColor(
                                    ContextCompat.getColor(
                                        context, R.color.transparent)
                                )
                                tvTitle.background.alpha = 255
                            }
                            "style_rectangle" -> {
                                clRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                                clRoot.background.alpha = 255
                            }
                            "style_bottom_select" -> {
                                viewBottomSelect.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    // The style constants hold the same strings that the when branches compare against, so passing
    // one of them to the constructor selects that branch.
    companion object {
        const val CHANGE_TITLE_SELECT_STATUS_PAYLOAD = "CHANGE_TITLE_SELECT_STATUS"
        const val STYLE_CIRCLE_RECTANGLE = "style_circle_rectangle"
        const val STYLE_RECTANGLE = "style_rectangle"
        const val STYLE_BOTTOM_SELECT = "style_bottom_select"
    }
}
