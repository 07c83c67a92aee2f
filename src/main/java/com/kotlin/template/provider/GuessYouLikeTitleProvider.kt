/*
 * Binds the "guess you like" title row using the ItemProvider base's bindData. Only the root
 * background (default "#FFFFFF"), the vertical padding and bold styling are set. The title text
 * comes from the layout, and this provider handles no clicks.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.widget.LinearLayout
import app.util.applyBold
import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.template.entity.TemplateGuessYouLikeTitleItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base2.ItemProvider
/**
 * 猜你喜欢标题 item provider - type 7000006
 */
@ItemProviderTag(
    viewType = 7000006,
    layout = R.layout.template_guess_you_like_title
)
@SuppressLint("NonConstantResourceId")
class GuessYouLikeTitleProvider : ItemProvider<TemplateGuessYouLikeTitleItemEntity>() {

    override fun bindData(helper: BaseViewHolder, data: TemplateGuessYouLikeTitleItemEntity, position: Int) {
        helper.itemView.apply {
            findViewById<LinearLayout>(R.id.flRoot).setBackgroundColor(data.config?.backgroundColor.parseColorOr("#FFFFFF"))
            findViewById<LinearLayout>(R.id.flRoot).setPadding(
                0,
                data.config?.topPaddingPx ?: 0,
                0,
                data.config?.bottomPaddingPx ?: 0
            )
            
            // Bold is reapplied on every bind and not tied to any entity field.
            findViewById<BazirimTextView>(R.id.tvTitleCn).applyBold()
        }
    }
}
