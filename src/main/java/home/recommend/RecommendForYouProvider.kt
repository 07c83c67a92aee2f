/*
 * Binds the personal recommendation header row registered under view type 1000090. The divider
 * entity it receives is ignored.
 */
package home.recommend

import android.annotation.SuppressLint
import app.adapter.base.BaseProvider
import app.util.applyBold
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.DividerEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(
        layout = R.layout.layout_personal_recommend_for_you,
        viewType = 1000090)
@SuppressLint("NonConstantResourceId")
class RecommendForYouProvider : BaseProvider<DividerEntity>() {
    /**
     * Each bind, including a bind on a recycled holder, makes the title text bold.
     */
    override fun convert(helper: BaseViewHolder, data: DividerEntity, position: Int) {
        (helper.itemView.findViewById(R.id.tvRecommendTitle) as BazirimTextView).applyBold()
    }
}
