/*
 * Binds the GuessLike title row; no field of the entity is read here, so each bind only calls
 * applyBold on the tvTitle text view.
 */
package app.adapter.base

import android.widget.TextView
import app.util.applyBold
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.common.providers.entity.GuessLikeItemEntity
import com.veldadex.mobimarketsim.R

@ItemProviderTag(layout = R.layout.view_type_guess_like_title, viewType = 1000015)
class GuessLikeTitleProvider : BaseProvider<GuessLikeItemEntity>() {
    override fun convert(helper: BaseViewHolder, data: GuessLikeItemEntity, position: Int) {
        // Called on every bind, because a recycled view keeps nothing this provider must restore.
        helper.itemView.findViewById<TextView>(R.id.tvTitle).applyBold()
    }
}
