/*
 * Carries a voucher block with a background image and a title as one list row. Its fixed item type
 * 8000007 picks the row layout in a multi-item adapter.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.template.TemplateCallback
import com.kotlin.template.TemplateConfig

data class Home29TemplateEntity(
    val config: TemplateConfig?,
    val backgroundImageUrl: String,
    val setId: String,
    val showType: String,
    val showMy: Boolean,
    val voucherList: List<Voucher2>,
    val title: String,
    var isNavigationItem:Boolean = false
) : MultiItemEntity, TemplateCallback {
    override fun getItemType(): Int {
        return 8000007
    }

    override fun toString(): String {
        return "TemplateHome29Entity(config=$config, backgroundImageUrl=$backgroundImageUrl, setId=$setId" +
                ", showType=$showType, showMy=$showMy, voucherList=$voucherList, title=$title" +
                ", isNavigationItem=$isNavigationItem)"
    }
}
