/*
 * Shows template home items in a RecyclerView, with one provider per view type; an item's type is
 * used directly as its view type. registerItemProvider adds a goods provider and a bottom-filler
 * provider. A partial rebind carrying REFRESH_PAYLOAD on a goods row only opens the remind dialog
 * instead of rebinding the row.
 */
package app.template.home

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.common.report.TemplateClickReportData
import com.kotlin.template.entity.TemplateHome22Entity
import com.kotlin.template.provider.HomeGoodsProvider

class TemplateHomeAdapter : MultipleItemRvAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * 刷新 payload
     */
    companion object {
        const val REFRESH_PAYLOAD = "TEMPLATE_HOME22_REFRESH_PAYLOAD"
    }

    /**
     * 模版商品点击
     */
    private var templateItemClickListener: ((String, String, Map<String, String>, TemplateClickReportData) -> Unit)? = null

    /**
     * 点击开抢提醒
     */
    private var remindClickListener: ((String, String, String, String) -> Unit)? = null

    constructor(data: MutableList<MultiItemEntity>) : super(data)

    constructor() : this(ArrayList())

    override fun getViewType(item: MultiItemEntity) = item.getItemType()

    /**
     * The listener fields and getRecyclerView() are read once, at this call. Listeners set
     * afterwards never reach HomeGoodsProvider, and a null RecyclerView leaves the footer hidden.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(HomeGoodsProvider(templateItemClickListener, remindClickListener))
        // 底部占位，撑满 RecyclerView 剩余高度
        mProviderDelegate.registerProvider(ScrollToBottomProvider(getRecyclerView()))
    }

    /**
     * Empty payloads get a full bind. REFRESH_PAYLOAD on a goods row holding a
     * TemplateHome22Entity only calls showRemindDialog, and other items in a goods row get a full
     * bind. Any other non-empty payload, or REFRESH_PAYLOAD on a row that is not a goods row,
     * binds nothing.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads.contains(REFRESH_PAYLOAD)) {
            // Providers are looked up by view type, the same key that getViewType returns.
            val itemProvider = mProviderDelegate.getItemProviders()[holder.itemViewType]
            if (itemProvider is HomeGoodsProvider) {
                val entity = getData()[position]
                if (entity is TemplateHome22Entity) {
                    itemProvider.showRemindDialog(holder, entity)
                } else {
                    super.onBindViewHolder(holder, position, payloads)
                }
            }
        }
    }

    fun setOnTemplateItemClick(templateItemClickListener: ((String, String, Map<String, String>, TemplateClickReportData) -> Unit)?) {
        this.templateItemClickListener = templateItemClickListener
    }

    fun getOnTemplateItemClick(): ((String, String, Map<String, String>, TemplateClickReportData) -> Unit)? {
        return templateItemClickListener
    }

    fun setOnRemindClick(onRemindClick: ((String, String, String, String) -> Unit)?) {
        this.remindClickListener = onRemindClick
    }

    fun getOnRemindClick(): ((String, String, String, String) -> Unit)? {
        return remindClickListener
    }
}
