/*
 * Shows a mixed activity list in which each item's itemType selects one of four registered
 * providers: activity goods rows, redemption templates, a look-more entry and full-voucher goods.
 * The two goods-style providers share the template-click and add-to-cart callbacks, while the
 * other two each get their own. Every callback value is read once when registerItemProvider runs,
 * so it must be set before registration.
 */
package com.kotlin.ui.activitylist.adapter

import app.voucher.adapter.FullVoucherGoodsProvider
import app.voucher.adapter.FullVoucherLookMoreProvider
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.providers.entity.FeatureJumpItem
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.entity.TemplateRedemptionEntity
import com.kotlin.template.provider.RedemptionProvider

class ActivityListAdapter(data: MutableList<MultiItemEntity> = mutableListOf()) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    var onAddShopCartClick: ((goodsId: String, commonId: String, goodsName:String, goodsPrice:String, activityId: String?, show:Boolean) -> Unit)? = null
    var onTemplateItemClick: ((type: String, platformGoodsId: String, param: Map<String, String>?, reportData: TemplateClickReportData?) -> Unit)? = null
    var onTemplateClick: ((entity: TemplateRedemptionEntity) -> Unit)? = null
    var onGoodsClick: ((entity: FeatureJumpItem) -> Unit)? = null

    override fun registerItemProvider() {
        mProviderDelegate.apply {
            // onTemplateItemClick and onAddShopCartClick accept nullable parameters, which lets
            // them be passed where the providers expect functions with non-null parameters.
            registerProvider(ActivityItemProvider(onTemplateItemClick,onAddShopCartClick))
            registerProvider(RedemptionProvider(onTemplateClick))
            registerProvider(FullVoucherLookMoreProvider(onGoodsClick))
            // Receives the same two callback instances as ActivityItemProvider, so taps from both
            // kinds of goods rows end up in one handler each.
            registerProvider(FullVoucherGoodsProvider(onTemplateItemClick,onAddShopCartClick))
        }
    }

    override fun getViewType(item: MultiItemEntity): Int {
        return item.itemType
    }
}
