package com.veldadex.mobimarketsim.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.utils.dpToPx
import com.kotlin.utils.selectLocalizedString
import com.veldadex.mobimarketsim.bean.NavigationTitleInfo
import com.veldadex.mobimarketsim.selfview.refreshview.callback.ItemClickListener

/**
 * Title strip of a special/new-user page: one rounded title per NavigationTitleInfo; a tap selects
 * that title, tells the page's ItemClickListener and the click callback.
 */
class NavigationTitleAdapter(
    private val dataList: MutableList<NavigationTitleInfo>,
    private val clickListener: ItemClickListener?
) : RecyclerView.Adapter<NavigationTitleAdapter.TitleHolder>() {

    class TitleHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    private var onItemClickCallback: ((NavigationTitleInfo) -> Unit)? = null
    private var onExposureChanged: ((Boolean, NavigationTitleInfo) -> Unit)? = null

    fun getData(): MutableList<NavigationTitleInfo> = dataList

    fun getDataList(): MutableList<NavigationTitleInfo> = dataList

    fun setOnItemClickCallback(callback: (NavigationTitleInfo) -> Unit) {
        onItemClickCallback = callback
    }

    fun setOnExposureChanged(callback: (Boolean, NavigationTitleInfo) -> Unit) {
        onExposureChanged = callback
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleHolder {
        val textView = TextView(parent.context)
        textView.gravity = Gravity.CENTER
        textView.textSize = 14f
        textView.maxLines = 1
        val padding = 12f.dpToPx().toInt()
        textView.setPadding(padding, padding / 3, padding, padding / 3)
        return TitleHolder(textView)
    }

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        val item = dataList[position]
        val textView = holder.titleView
        val params = RecyclerView.LayoutParams(
            if (item.isShowDefaultWidth || item.dataSize <= 0) ViewGroup.LayoutParams.WRAP_CONTENT
            else textView.resources.displayMetrics.widthPixels / item.dataSize,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = params
        textView.text = selectLocalizedString(item.title_han, item.title)
        if (item.isSelect) {
            textView.setTextColor(parseColor(item.select_color, Color.WHITE))
            textView.background = GradientDrawable().apply {
                cornerRadius = 14f.dpToPx()
                setColor(parseColor(item.select_background, Color.RED))
            }
        } else {
            textView.setTextColor(parseColor(item.no_select_color, Color.DKGRAY))
            textView.background = null
        }
        textView.setOnClickListener {
            val clickedPosition = holder.adapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            dataList.forEachIndexed { index, info ->
                if (info.isSelect != (index == clickedPosition)) {
                    info.setSelect(index == clickedPosition)
                    notifyItemChanged(index)
                }
            }
            val clicked = dataList[clickedPosition]
            clickListener?.onItemClick(clicked)
            onItemClickCallback?.invoke(clicked)
        }
    }

    override fun onViewAttachedToWindow(holder: TitleHolder) {
        super.onViewAttachedToWindow(holder)
        dataList.getOrNull(holder.adapterPosition)?.let { onExposureChanged?.invoke(true, it) }
    }

    override fun onViewDetachedFromWindow(holder: TitleHolder) {
        super.onViewDetachedFromWindow(holder)
        dataList.getOrNull(holder.adapterPosition)?.let { onExposureChanged?.invoke(false, it) }
    }

    private fun parseColor(color: String?, fallback: Int): Int =
        try {
            if (color.isNullOrEmpty()) fallback else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            fallback
        }
}
