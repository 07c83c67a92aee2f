/*
 * Describes a group-buy list item with countdown, title, jump target and optional goods, reporting
 * a fixed item type.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateCallback
import com.kotlin.template.TemplateConfig
import com.kotlin.utils.JumpConfig

/**
 * config gets a preset TemplateConfig when omitted, but an explicit null replaces it;
 * isNavigationItem alone is mutable.
 */
data class TemplateHome30Entity(
        val config: TemplateConfig? = TemplateConfig("#f3f3f3", false, 0, 0),
        val backgroundImage: String,
        val showCountDown: Boolean,
        val countDown: Long,
        val titleColor: String,
        val seatId: String,
        val title: String,
        val isStart: Int,
        val jumpConfig: JumpConfig,
        val itemId: String,
        val groupBuyGoods: ArrayList<Home30Goods>?,
        var isNavigationItem: Boolean = false

) : MultiItemEntity, TemplateCallback {

    /**
     * Returns one constant, so every instance shares a single view type.
     */
    override fun getItemType(): Int {
        return 9000003
    }
}
