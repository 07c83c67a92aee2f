/*
 * Binds a template title row: the text comes from selectLocalizedString given the Han name first
 * and the default name second, and the text and background colors are parsed with parseColorOr,
 * which receives #4a4a4a for the text and #ffffff for the background.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.kotlin.template.entity.TemplateTitleEntity
import com.kotlin.utils.selectLocalizedString
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

import app.adapter.base2.ItemProvider
import app.util.parseColorOr

@ItemProviderTag(
    viewType = 8000012,
    layout = R.layout.template_title,
)
@SuppressLint("NonConstantResourceId")
class TitleProvider : ItemProvider<TemplateTitleEntity>() {

    override fun bindData(helper: BaseViewHolder, item: TemplateTitleEntity, position: Int) {
        with(helper.itemView) {
            findViewById<BazirimTextView>(R.id.tvTitle).run {
                // Which of the two names is shown is decided entirely inside
                // selectLocalizedString.
                text = selectLocalizedString(item.titleNameHan, item.titleName)
                // 标题颜色
                setTextColor(item.titleColor.parseColorOr("#4a4a4a"))
                // 标题背景
                setBackgroundColor(item.titleBackGround.parseColorOr("#ffffff"))
            }
        }
    }
}
