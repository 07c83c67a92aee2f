/*
 * Binds one navigation block on a template page. It sets the container's padding and colour, shows
 * an optional background image, and fills the rvTitle list with a NavigationTitleAdapter whose
 * look comes from data.style. Tapping a title scrolls the list to it and reports the tap through
 * onTitleClick. Scrolling the list is reported through onScroll. refreshSelection reads the
 * adapter that convert installed, so it only works on a holder that has already been bound.
 */
package com.kotlin.template.provider

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.kotlin.template.navigation.EdgeSpacingDecoration
import com.kotlin.template.navigation.NavigationTitleAdapter
import com.kotlin.template.entity.TemplateNavigationEntity
import com.kotlin.template.entity.TemplateNavigationTitleEntity
import com.kotlin.template.entity.TemplateNavigationTitleRefreshPosition
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.recyclerview.CenterLayoutManager
import com.veldadex.mobimarketsim.utils.DisplayUtils

/**
 * The viewType ties this provider to the layout in the multi-type adapter, so no other provider in
 * that adapter may use the same value.
 */
@ItemProviderTag(viewType = 8000010, layout = R.layout.item_template_navigation)
@SuppressLint("NonConstantResourceId")
class TemplateNavigationProvider(
    private val onTitleClick: ((TemplateNavigationEntity, TemplateNavigationTitleEntity) -> Unit)? = null,
    private var onScroll: (() -> Unit)? = null) : BaseItemProvider<TemplateNavigationEntity, BaseViewHolder>() {
    /**
     * A single listener instance is shared by every holder this provider binds. Because it is
     * always the same reference, it can be removed and re-added in convert.
     */
    private val titleScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            onScroll?.invoke()
        }
    }
    override fun convert(helper: BaseViewHolder, data: TemplateNavigationEntity, position: Int) {
        val itemView = helper.itemView

        itemView.findViewById<ConstraintLayout>(R.id.clRoot).run{
            setPadding(0,
                data.config?.topPaddingPx ?: 0,
                0,
                data.config?.bottomPaddingPx ?: 0)
        }

        // If config or its backgroundColor is null, the colour string falls back to "#f3f3f3"
        // before it is parsed.
        itemView.findViewById<ViewGroup>(R.id.clBg).setBackgroundColor((data.config?.backgroundColor ?: "#f3f3f3").parseColorOr())

        // Visibility is set in both branches so that a recycled view never keeps showing the image
        // from its previous item.
        if (data.navigationBackgroundImageUrl.isNotEmpty()) {
            itemView.findViewById<ImageView>(R.id.ivBackground).loadImage(data.navigationBackgroundImageUrl, ImageLoadOptions())

            itemView.findViewById<ImageView>(R.id.ivBackground).isVisible = true
        } else {
            itemView.findViewById<ImageView>(R.id.ivBackground).isVisible = false
        }
        // "round" and any unrecognised style both map to "style_circle_rectangle". Only "bar" and
        // "rectangle" choose a different look.
        val titleAdapter = NavigationTitleAdapter(data.title.toMutableList(), when (data.style) {
            "round" -> {
                "style_circle_rectangle"
            }

            "bar" -> {
                "style_bottom_select"
            }

            "rectangle" -> {
                // 矩形样式
                "style_rectangle"
            }
            else -> {
                "style_circle_rectangle"
            }
        })
        // A new adapter is created on every bind. Its click handler, set below, scrolls to the
        // first index equal to the tapped title and then invokes onTitleClick.
        itemView.findViewById<RecyclerView>(R.id.rvTitle).adapter = titleAdapter
        // 处理内容滉布局的分割线已经边界宽度
        for (i in 0 until itemView.findViewById<RecyclerView>(R.id.rvTitle).itemDecorationCount) {
            itemView.findViewById<RecyclerView>(R.id.rvTitle).removeItemDecorationAt(i)
        }
        // This first decoration uses the default edge spacing. The posted block below may replace
        // it with a computed spacing once the list has been laid out.
        itemView.findViewById<RecyclerView>(R.id.rvTitle).addItemDecoration(EdgeSpacingDecoration(itemCount = data.title.size))

        // 点击事件监听
        titleAdapter.onItemClickListener = {
            itemView.findViewById<RecyclerView>(R.id.rvTitle).layoutManager?.smoothScrollToPosition(itemView.findViewById<RecyclerView>(R.id.rvTitle),
                RecyclerView.State(),
                data.title.indexOf(it))

            onTitleClick?.invoke(data, it)
        }
        // indexOfFirst gives -1 when no title is selected, and then no scroll is requested.
        val selectedIndex = data.title.indexOfFirst { it.isSelect }
        if (selectedIndex != -1) {
            itemView.findViewById<RecyclerView>(R.id.rvTitle).layoutManager?.smoothScrollToPosition(itemView.findViewById<RecyclerView>(R.id.rvTitle),
                RecyclerView.State(),
                selectedIndex)
        }

        // Removing the listener before adding it keeps rebinding from registering the shared
        // listener more than once on the same RecyclerView.
        itemView.findViewById<RecyclerView>(R.id.rvTitle).removeOnScrollListener(titleScrollListener)
        itemView.findViewById<RecyclerView>(R.id.rvTitle).addOnScrollListener(titleScrollListener)


        // 在 RecyclerView 的 post 方法中确保视图已经完成布局
        itemView.findViewById<RecyclerView>(R.id.rvTitle).post {
            // 获取 RecyclerView 的布局管理器
            val layoutManager = itemView.findViewById<RecyclerView>(R.id.rvTitle).layoutManager as? CenterLayoutManager
            // 获取最后一个可见项的索引

            val lastVisible = layoutManager?.findLastVisibleItemPosition() ?: -1
            // 检查是否已经滑动到最后一项
            if (lastVisible >= data.title.size - 1) {
                // 获取最后一个可见项的视图
                val lastView = layoutManager?.findViewByPosition(lastVisible)
                // 如果找到了最后一个视图
                if (lastView != null) {
                    // The spacing is worked out from the screen width, not the list's own width.
                    // For example, with a 1080 px screen and a last item whose right edge is at
                    // 880 px, the edge spacing is (1080 - 880) / 2 = 100 px.
                    val rvRight = DisplayUtils.getScreenWidth(itemView.context) // 屏幕宽度
                    // 获取最后一个视图的右边缘位置
                    val lastViewRight = lastView.right // 最后一项的右边缘

                    // 计算右边缘到中间的距离
                    val distanceToEnd = ((rvRight - lastViewRight) / 2)

                    // 处理内容滉布局的分割线已经边界宽度
                    for (i in 0 until itemView.findViewById<RecyclerView>(R.id.rvTitle).itemDecorationCount) {
                        itemView.findViewById<RecyclerView>(R.id.rvTitle).removeItemDecorationAt(i)
                    }
                    itemView.findViewById<RecyclerView>(R.id.rvTitle).addItemDecoration(EdgeSpacingDecoration(itemCount = data.title.size, edgeSpacing = distanceToEnd))

                }
            }
        }
    }

    /**
     * Clicks are handled by the title adapter, so the whole item does nothing when tapped.
     */
    override fun onClick(helper: BaseViewHolder?, data: TemplateNavigationEntity?, position: Int) {
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    override fun onLongClick(helper: BaseViewHolder?, data: TemplateNavigationEntity?, position: Int): Boolean {
        return false
    }

     /**
      * Redraws only the titles at the old and new positions, with a payload, so the adapter gets a
      * partial-update bind instead of a full rebind. A value of -1 in either position skips that
      * side. The list then scrolls to the new selection.
      */
     fun refreshSelection(holder: BaseViewHolder, templateNavigationTitleRefreshPosition: TemplateNavigationTitleRefreshPosition) {
        val itemView = holder.itemView

        if (templateNavigationTitleRefreshPosition.lastPosition != -1) {
            val titleAdapter = itemView.findViewById<RecyclerView>(R.id.rvTitle).adapter as? NavigationTitleAdapter
            titleAdapter?.notifyItemChanged(templateNavigationTitleRefreshPosition.lastPosition, "CHANGE_TITLE_SELECT_STATUS")
        }
        if (templateNavigationTitleRefreshPosition.currentPosition != -1) {
            val titleAdapter = itemView.findViewById<RecyclerView>(R.id.rvTitle).adapter as? NavigationTitleAdapter
            titleAdapter?.notifyItemChanged(templateNavigationTitleRefreshPosition.currentPosition, "CHANGE_TITLE_SELECT_STATUS")
            itemView.findViewById<RecyclerView>(R.id.rvTitle).layoutManager?.smoothScrollToPosition(itemView.findViewById<RecyclerView>(R.id.rvTitle),
                RecyclerView.State(),
                templateNavigationTitleRefreshPosition.currentPosition)
        }
    }
}
