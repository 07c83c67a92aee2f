/*
 * Recycler adapter that registers the four row providers and picks one per entity by its itemType.
 * For payload updates it hands the row to that provider's TemplateBinder instead of doing a full
 * bind.
 */
package com.kotlin.template.bulletin

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.TemplateBinder
import com.kotlin.template.TemplateCallback

class TemplateMultiAdapter(
    data: List<MultiItemEntity> = mutableListOf(),
    val onTemplateItemClick: ((String?, String?, Map<String, String?>?, TemplateClickReportData?) -> Unit)?,
    private val scrollIdleCallback: (() -> Unit)? = null
) : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder>(data) {

    override fun registerItemProvider() {
        mProviderDelegate.apply {
            registerProvider(BulletinWallProvider())
            registerProvider(LeftRightProvider(onTemplateItemClick))
            registerProvider(SeckillItemProvider(onTemplateItemClick))
            // Only the banner provider receives scrollIdleCallback.
            registerProvider(BannerProvider(onTemplateItemClick, scrollIdleCallback))
        }
    }

    override fun getViewType(itemEntity: MultiItemEntity) =
        itemEntity.itemType

    /**
     * 无 payloads 时走默认绑定，否则交给 [TemplateBinder] 做局部刷新
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val itemType: Int = holder.itemViewType
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // If the provider is not a TemplateBinder nothing is rebound, and an item that is not
            // a TemplateCallback reaches bind as null.
            val itemProvider = mProviderDelegate.itemProviders.get(itemType)
            (itemProvider as? TemplateBinder)?.bind(holder, data[position] as? TemplateCallback)
        }
    }
}
