/*
 * Binds a promotion row that lists full-reduction or free-gift rules under the activity name and
 * an optional description. convert clears the rule container and rebuilds it with one child view
 * per non-null rule. A rule whose fullActivityType is "goods" gets a vertical column with a grey
 * text line and a 100dp image of the free goods. Any other rule gets a single grey text line built
 * from its limit and cut-down prices. The description label and text are shown together or hidden
 * together, depending on whether the description is empty.
 */
package goods.promotion.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.adapter.base.BaseProvider
import app.util.ContextUtils
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.kotlin.common.providers.entity.FullReductionOrFreeGiftItemEntity
import com.kotlin.utils.dpToPx
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.utils.FrescoImageHelper

@ItemProviderTag(layout = R.layout.view_type_full_reduction_or_free_gift_rule, viewType = 1000012)
class FullReductionRuleProvider : BaseProvider<FullReductionOrFreeGiftItemEntity>() {
    @SuppressLint("RtlHardcoded")
    override fun convert(helper: BaseViewHolder, data: FullReductionOrFreeGiftItemEntity, position: Int) {
        val view = helper.itemView
        view.findViewById<BazirimTextView>(R.id.tvActivityName).text = data.activityName
        // The holder's views are reused across bindings, so the container is emptied first;
        // without this, rule views from an earlier item would stay and the new ones would be
        // appended after them.
        view.findViewById<LinearLayout>(R.id.llFullReductionOrFreeGiftContainer).removeAllViews()
        // A null activityRule list adds no views and null entries are skipped, so the row can show
        // only the name and description.
        data.activityRule?.filterNotNull()?.forEach {
            val ruleView: View
            // Only the exact string "goods" selects the image layout; any other value, including
            // null, falls through to the plain reduction text.
            if (it.fullActivityType == "goods") {
                ruleView = LinearLayout(view.context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    addView(BazirimTextView(context).apply {
                        textSize = 12f
                        setTextColor(android.graphics.Color.parseColor("#9b9b9b"))
                        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            // The 10dp top margin is converted to pixels and truncated to an Int,
                            // so each rule line is spaced from the one above.
                            topMargin = dpToPx(10f).toInt()
                        }
                        gravity = Gravity.RIGHT
                        // The resource string's tokens are mapped to the limit price and the free
                        // goods name; a null field is passed as an empty string instead of null.
                        text = ContextUtils.replaceResourceString(context,
                            R.string.c_mansong,
                            hashMapOf(
                                "2-0-0" to (it.limitPrice ?: ""),
                                "2.0" to (it.freeGoodsName ?: "")))
                    })
                    addView(SimpleDraweeView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(dpToPx(100f).toInt(),
                            dpToPx(100f).toInt()).apply {
                            gravity = Gravity.RIGHT
                        }
                        // The free goods image URL is passed to the loader as it is, with the
                        // fixed 100dp box above setting its display size.
                        FrescoImageHelper.loadImage(it.freeGoodsImageUrl, this, -1)
                    })
                }
            } else{
                ruleView = BazirimTextView(view.context).apply {
                    textSize = 12f
                    setTextColor(android.graphics.Color.parseColor("#9b9b9b"))
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = dpToPx(10f).toInt()
                    }
                    gravity = Gravity.RIGHT
                    // Same token keys as the free-gift text, but the second token takes
                    // cutDownPrice and the text comes from a different resource string.
                    text = ContextUtils.replaceResourceString(context,
                        R.string.c_manjian,
                        hashMapOf(
                            "2-0-0" to (it.limitPrice ?: ""),
                            "2.0" to (it.cutDownPrice ?: "")))
                }
            }
            // The container is looked up again for every rule, and each view is appended in list
            // order.
            view.findViewById<LinearLayout>(R.id.llFullReductionOrFreeGiftContainer).addView(ruleView)
        }
        arrayOf(
            view.findViewById<BazirimTextView>(R.id.tvActivityDescriptionHolder),
            view.findViewById<BazirimTextView>(R.id.tvActivityDescriptionText)
        ).forEach {
            // The label and its text share one visibility, so an empty description hides both.
            it.visibility = if (data.activityDescription.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<BazirimTextView>(R.id.tvActivityDescriptionText).text = data.activityDescription
    }
}
