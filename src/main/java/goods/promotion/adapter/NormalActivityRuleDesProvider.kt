/*
 * Binds a plain activity-rule row with a name, explanation lines, an optional arrow and an
 * optional description. convert sets the arrow's visibility from needShowArrow, turns the
 * comma-separated explanation into lines, and hides the description pair when the description is
 * empty. Taps reach clickListener only when the item's canClick is true.
 */
package goods.promotion.adapter

import android.view.View
import android.widget.ImageView
import app.adapter.base.BaseProvider
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.NormalActivityRuleDesItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(layout = R.layout.view_type_normal_activity_rule_des, viewType = 1000011)
class NormalActivityRuleDesProvider(private val clickListener: ((NormalActivityRuleDesItemEntity) -> Unit)?)
    : BaseProvider<NormalActivityRuleDesItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: NormalActivityRuleDesItemEntity, position: Int) {
        helper.itemView.apply {
            findViewById<ImageView>(R.id.ivActivityRuleDesArrow).visibility = if (data.needShowArrow) View.VISIBLE else View.GONE
            findViewById<BazirimTextView>(R.id.tvActivityName).text = data.activityName
            // Pieces split on commas with empty parts dropped become separate lines; for example
            // "x,y" shows as two lines.
            findViewById<BazirimTextView>(R.id.tvActivityRuleDesText).text = data.activityExplain.split(",").filter { it.isNotEmpty() }.joinToString("\n")
            arrayOf(
                findViewById<BazirimTextView>(R.id.tvActivityDescriptionHolder),
                findViewById<BazirimTextView>(R.id.tvActivityDescriptionText)
            ).forEach {
                it.visibility = if (data.activityDescription.isEmpty()) View.GONE else View.VISIBLE
            }
            findViewById<BazirimTextView>(R.id.tvActivityDescriptionText).text = data.activityDescription
        }
    }

    override fun onClick(helper: BaseViewHolder, data: NormalActivityRuleDesItemEntity, position: Int) {
        // canClick is checked apart from needShowArrow, so a row can show the arrow yet ignore
        // taps, or the reverse.
        if (data.canClick) {
            clickListener?.invoke(data)
        }
    }
}
