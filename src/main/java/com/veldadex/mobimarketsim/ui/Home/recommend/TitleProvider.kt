/*
 * Binds a home feed title row from the item's JSON. It chooses the title text by the app's current
 * language and applies the configured text and background colors, each with a fallback. Clicks and
 * long clicks do nothing.
 */
package com.veldadex.mobimarketsim.ui.Home.recommend

import app.util.parseColorOr
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.finddreams.languagelib.MultiLanguageUtil
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import com.veldadex.mobimarketsim.ui.Home.HomeItem

@ItemProviderTag(viewType = 1037, layout = R.layout.item_title)
class TitleProvider : BaseItemProvider<HomeItem, BaseViewHolder>() {


    override fun convert(helper: BaseViewHolder, data: HomeItem, position: Int) {
        val itemView = helper.itemView
        val title = itemView.findViewById<BazirimTextView>(R.id.tvTitle)
        // Language type 1 reads title_han; any other language type reads title.
        title.text = if (MultiLanguageUtil.getInstance().languageType == 1)
            data.data.optString("title_han") else data.data.optString("title")

        // #4a4a4a serves twice: as optString's default when title_color is missing, and as
        // parseColorOr's fallback.
        itemView.findViewById<BazirimTextView>(R.id.tvTitle)
            .setTextColor(data.data.optString("title_color", "#4a4a4a").parseColorOr("#4a4a4a"))
        // The background follows the same pattern with #00000000, which is fully transparent as an
        // ARGB color.
        itemView.findViewById<BazirimTextView>(R.id.tvTitle).setBackgroundColor(
            data.data.optString(
                "title_background",
                "#00000000"
            ).parseColorOr("#00000000")
        )
    }

    override fun onClick(helper: BaseViewHolder, data: HomeItem, position: Int) {
    }

    override fun onLongClick(helper: BaseViewHolder, data: HomeItem, position: Int): Boolean {
        return false
    }

}
