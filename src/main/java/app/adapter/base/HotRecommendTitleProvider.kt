package app.adapter.base

import android.annotation.SuppressLint
import app.util.applyBold
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.HotRecommendTitleItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(layout = R.layout.layout_hot_recommend, viewType = 1000046)
@SuppressLint("NonConstantResourceId")
class HotRecommendTitleProvider: BaseProvider<HotRecommendTitleItemEntity>() {
    /**
     * The data is unused. Binding gives the title its word and restyles it as bold, so all title
     * rows look the same.
     */
    override fun convert(
        helper: BaseViewHolder,
        data: HotRecommendTitleItemEntity,
        position: Int
    ) {
        helper.itemView.findViewById<BazirimTextView>(R.id.tvTitle).let {
            it.setText(R.string.recommend_foryou)
            it.applyBold()
        }
    }

}
