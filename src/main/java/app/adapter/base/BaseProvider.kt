/*
 * Shared base for the row providers: subclasses must implement convert, while tap handling
 * defaults to doing nothing.
 */
package app.adapter.base

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider

abstract class BaseProvider<T : com.chad.library.adapter.base.entity.MultiItemEntity> : BaseItemProvider<T, BaseViewHolder>() {
    abstract override fun convert(helper: BaseViewHolder, data: T, position: Int)

    override fun onClick(helper: BaseViewHolder, data: T, position: Int) {

    }

    /**
     * Returning false leaves long presses unconsumed unless a subclass overrides this.
     */
    override fun onLongClick(helper: BaseViewHolder, data: T, position: Int): Boolean {
        return false
    }
}
