/*
 * Draws the goods section header, view type 1000036, and shows one of two side images depending on
 * the current language type; it reads nothing from the bound item.
 */
package com.kotlin.ui.mymoney.items

import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.finddreams.languagelib.MultiLanguageUtil
import com.veldadex.mobimarketsim.R
import app.adapter.base.BaseProvider
import kotlinx.android.synthetic.main.item_money_goods_title.view.*

/**
 * @description：商品标题
 */
@ItemProviderTag(viewType = 1000036, layout = R.layout.item_money_goods_title)
class GoodsTitleProvider : BaseProvider<MultiItemEntity>() {

    override fun convert(helper: BaseViewHolder, data: MultiItemEntity, position: Int) {
        with(helper) {
            itemView.run {
                // Language type 0 shows only the left image, 1 shows only the right, and any other
                // value hides both.
                ivPicLeft.isVisible = MultiLanguageUtil.getInstance().languageType == 0
                ivPicRight.isVisible = MultiLanguageUtil.getInstance().languageType == 1
            }
        }
    }

}
