package app.cart.adapter

import android.annotation.SuppressLint
import app.adapter.base.BaseProvider
import app.util.applyBold
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.LoadingEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

@ItemProviderTag(
    viewType = 1000091,
    layout = R.layout.layout_hot_recommend
)
@SuppressLint("NonConstantResourceId")
class HotRecommendProvider : BaseProvider<LoadingEntity>() {
    /**
     * Nothing from the LoadingEntity is shown. Each bind gives the title its word and makes it
     * bold through TextViewStyler.
     */
    override fun convert(helper: BaseViewHolder, data: LoadingEntity, position: Int) {
        val tvTitle = helper.itemView.findViewById<BazirimTextView>(R.id.tvTitle)
        tvTitle.setText(R.string.recommend_foryou)
        tvTitle.applyBold()
    }
}
