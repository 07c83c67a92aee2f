/*
 * Binds a date-header row in the browse history list. The entity's display date text goes into one
 * text view, and that view's horizontal alignment follows the current language type from
 * MultiLanguageUtil.
 */
package app.browse.history

import android.annotation.SuppressLint
import android.view.Gravity
import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.common.providers.entity.BrowseGoodsDateItemEntity
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView
import app.adapter.base.BaseProvider

/**
 * 描述：Browser goods date
 */
@SuppressLint("NonConstantResourceId")
@ItemProviderTag(
        viewType = 1000053,
        layout = R.layout.item_browse_history_goods_date
)
class BrowseGoodsDateProvider : BaseProvider<BrowseGoodsDateItemEntity>() {
    //显示的内容
    override fun convert(helper: BaseViewHolder, data: BrowseGoodsDateItemEntity, position: Int) {
        helper.itemView.findViewById<BazirimTextView>(R.id.tvBrowseTime).text = data?.displayDateText

        //根据语言类型设置对齐方式
        helper.itemView.findViewById<BazirimTextView>(R.id.tvBrowseTime).gravity = if (MultiLanguageUtil.getInstance().languageType == 1) Gravity.LEFT else Gravity.RIGHT
    }
}
