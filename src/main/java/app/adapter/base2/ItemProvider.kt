/*
 * Base provider that rebinds an item view only when its data changes. convert compares the item's
 * toString with a string tag kept on the item view, calls the subclass's bindData only on a
 * mismatch, then stores the new string. Click does nothing, and long-click returns false.
 */
package app.adapter.base2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.veldadex.mobimarketsim.R

/**
 * 封装了修复item view重复设置的bug的ItemProvider
 */
abstract class ItemProvider<T : MultiItemEntity> : BaseItemProvider<T, BaseViewHolder>() {

    final override fun convert(helper: BaseViewHolder, data: T, position: Int) {
        val itemViewTag = helper.itemView.getTag(R.id.item_already_set_data_string_id)
        //避免同一个item的view被重复设置
        val itemViewSetDataString = itemViewTag?.toString()
        val currentItemString = data.toString()

        // A fresh view has no tag yet, so it always binds on first use.
        if (itemViewSetDataString != currentItemString) {
            bindData(helper, data, position)
            //绑定了数据后,把此item的数据的toString设置为tag值
            helper.itemView.setTag(R.id.item_already_set_data_string_id, currentItemString)
        }
    }

    abstract fun bindData(helper: BaseViewHolder, data: T, position: Int)

    override fun onLongClick(helper: BaseViewHolder, data: T, position: Int): Boolean {
        return false
    }

    override fun onClick(helper: BaseViewHolder, data: T, position: Int) {

    }

}
