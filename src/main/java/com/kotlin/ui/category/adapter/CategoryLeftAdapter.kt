/*
 * Adapter for the left-hand category list, where isSelect decides every visual difference between
 * rows. A selected row shows the ivSelect marker and 16sp red text on the choose background. Other
 * rows hide the marker and use 12sp grey text on a grey fill. Taps on the row root go to the
 * listener stored by setOnItemClick; the adapter never changes isSelect itself.
 */
package com.kotlin.ui.category.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.parseColorOr
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.api.domain.category.CategoryListData
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
class CategoryLeftAdapter(datas: MutableList<CategoryListData> = arrayListOf())  : BaseQuickAdapter<CategoryListData, BaseViewHolder>(
    R.layout.layout_category_left, datas
) {
    override fun convert(helper: BaseViewHolder, data: CategoryListData) {
        with(helper.itemView) {
            // isSelect is compared with true, so a null value counts as unselected. INVISIBLE
            // keeps the marker's space, so the text does not move when the selection changes.
            findViewById<ImageView>(R.id.ivSelect).visibility = if (data?.isSelect == true) View.VISIBLE else View.INVISIBLE
            findViewById<BazirimTextView>(R.id.tvCategoryName).text = data.categoryName
            findViewById<BazirimTextView>(R.id.tvCategoryName).textSize = if (data.isSelect == true) 16f else 12f
            findViewById<BazirimTextView>(R.id.tvCategoryName).setTextColor((if (data.isSelect == true) "#EF2A27" else "#9A9A9A").parseColorOr())

            findViewById<ConstraintLayout>(R.id.clRoot).setBackgroundResource(if (data.isSelect == true) R.drawable.shape_category_choose_bg else R.drawable.shape_solid_f7f7f7)

            findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener {
                onItemClick?.invoke(data)
            }
        }
    }


    private var onItemClick: ((item: CategoryListData) -> Unit)? = null




    fun getOnItemClick(): ((CategoryListData) -> Unit)? {
        return onItemClick
    }

    fun setOnItemClick(onItemClick: ((CategoryListData) -> Unit)?) {
        this.onItemClick = onItemClick
    }

}
