/*
 * Binds a row of category entries whose layout depends on the showType chosen at construction:
 * thumbnail only, name only, or both. Each bind colors the title from ischeck and shows an
 * activity label instead of the name for activity entries. It also gives only the last row a right
 * margin. Selection lives in each item's ischeck flag, which setSelectedGcId rewrites before a
 * full refresh. Taps reach callers through the clAll child click and setOnGcItemClickListener.
 */
package app.search.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util.getViewString
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.search.GcListBean
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

class SearchClassAdapter(datas: MutableList<GcListBean>, private val showType: Int = TYPE_FULL) : BaseQuickAdapter<GcListBean, BaseViewHolder>(R.layout.item_search_class_list, datas) {
    /**
     * Left empty so whole-row taps are not dispatched; clicks go through the clAll child click
     * instead.
     */
    override fun setOnItemClick(v: View?, position: Int) {
    }

    override fun convert(helper: BaseViewHolder, item: GcListBean) {

        helper.itemView.apply {
            // 分类名
            findViewById<BazirimTextView>(R.id.tvTitle).run {
                // Activity entries always show the shared activity string; for other entries a
                // null gc_name shows as empty text.
                text = if (item.isactivity) {
                    getViewString(R.string.search_activitying)
                } else {
                    item.gc_name ?: ""
                }

                setTextColor(
                    if (item.ischeck) {
                        ContextCompat.getColor(context, R.color.red_eb1818)
                    } else {
                        ContextCompat.getColor(context, R.color.black_4a4a4a)
                    }
                )
            }

            (findViewById<ConstraintLayout>(R.id.clAll).run {
                layoutParams as ViewGroup.MarginLayoutParams
            }).run {
                // With 5 items, position 4 gets a 10dp right margin and positions 0 to 3 get 0.
                // Setting 0 explicitly clears a margin left on a recycled view.
                rightMargin = if (helper.adapterPosition == data.size - 1) {
                    dpToPx(10f).toInt()
                } else {
                    0
                }

                (findViewById<ConstraintLayout>(R.id.clAll)).layoutParams = this
            }

            // Every branch sets the visibility of all four views, so nothing carries over from an
            // earlier bind. Any showType other than the two hidden types falls into the full
            // layout.
            when(showType) {
                TYPE_TEXT_HIDDEN -> {
                    // 只会分类缩略图
                    findViewById<BazirimTextView>(R.id.tvTitle).visibility = View.GONE
                    listOf<View>(
                        findViewById<ImageView>(R.id.ivCheck),
                        findViewById<View>(R.id.viewCheckBg),
                        findViewById<ImageView>(R.id.ivGoods)
                    ).forEach {
                        it.visibility = View.VISIBLE
                    }

                    // INVISIBLE keeps the overlay's space in the thumbnail-only layout, while the
                    // full layout below uses GONE.
                    findViewById<ImageView>(R.id.ivCheck).run {
                        visibility = if(item.ischeck) View.VISIBLE else View.INVISIBLE
                    }
                    findViewById<View>(R.id.viewCheckBg).run {
                        visibility = if(item.ischeck) View.VISIBLE else View.INVISIBLE
                    }

                    findViewById<ImageView>(R.id.ivGoods).run {
                        // The same holder drawable serves as placeholder and error image, with a
                        // 5dp corner radius, in both layouts that show the thumbnail.
                        loadImage(
                            item.gc_img, ImageLoadOptions().apply {
                                setPlaceholder(R.drawable.holder)
                                setError(R.drawable.holder)
                                setRadius(dpToPx(5f).toInt())
                            }
                        )
                    }
                }

                TYPE_ALL_HIDDEN -> {
                    // 只显示分类名
                    findViewById<BazirimTextView>(R.id.tvTitle).visibility = View.VISIBLE
                    listOf<View>(
                        findViewById<ImageView>(R.id.ivCheck),
                        findViewById<View>(R.id.viewCheckBg),
                        findViewById<ImageView>(R.id.ivGoods)
                    ).forEach {
                        it.visibility = View.GONE
                    }
                }

                else -> {
                    // 显示分类名和缩略图
                    findViewById<BazirimTextView>(R.id.tvTitle).visibility = View.VISIBLE
                    listOf<View>(
                        findViewById<ImageView>(R.id.ivCheck),
                        findViewById<View>(R.id.viewCheckBg),
                        findViewById<ImageView>(R.id.ivGoods)
                    ).forEach {
                        it.visibility = View.VISIBLE
                    }

                    findViewById<ImageView>(R.id.ivCheck).run {
                        visibility = if(item.ischeck) View.VISIBLE else View.GONE
                    }
                    findViewById<View>(R.id.viewCheckBg).run {
                        visibility = if(item.ischeck) View.VISIBLE else View.GONE
                    }

                    findViewById<ImageView>(R.id.ivGoods).run {
                        loadImage(
                            item.gc_img, ImageLoadOptions().apply {
                                setPlaceholder(R.drawable.holder)
                                setError(R.drawable.holder)
                                setRadius(dpToPx(5f).toInt())
                            }
                        )
                    }
                }
            }
        }

        helper.addOnClickListener(R.id.clAll)
    }

    /**
     * Taps on an item's clickable child (the id passed to addOnClickListener in convert) reach the
     * listener with the tapped category; positions outside the data are ignored.
     */
    fun setOnGcItemClickListener(listener: OnGcItemClickListener) {
        // Registering replaces any child click listener set earlier. The position is checked
        // against data so that out-of-range taps are dropped.
        setOnItemChildClickListener { _, _, position ->
            data.getOrNull(position)?.let { listener.onGcClick(position, it) }
        }
    }

    /**
     * Checks the category whose cate_id is gcId and unchecks the others; activity entries keep
     * their state. An empty or unknown gcId leaves none checked.
     */
    fun setSelectedGcId(gcId: String) {
        data.forEach {
            if (!it.isactivity) {
                it.ischeck = gcId.isNotEmpty() && it.cate_id == gcId
            }
        }
        // Every row is redrawn because the row that was checked before can be anywhere in the
        // list.
        notifyDataSetChanged()
    }

    /**
     * Implemented by callers and passed to setOnGcItemClickListener; it receives the adapter
     * position and the tapped entry.
     */
    interface OnGcItemClickListener {
        fun onGcClick(position: Int, gcListBean: GcListBean)
    }

    /**
     * Values accepted for showType; TYPE_FULL is the constructor default.
     */
    companion object {
        // 只会分类缩略图
        const val TYPE_TEXT_HIDDEN = 1
        // 只显示分类名
        const val TYPE_ALL_HIDDEN = 2
        // 显示分类名和缩略图
        const val TYPE_FULL = 3
    }
}
