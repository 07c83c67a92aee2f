/*
 * Declares the row provider for layout item_income_detail under view type 1000051, typed to
 * IncomeDetailEntity, so the multi-type adapter can route income detail rows here.
 */
package app.adapter.income

import com.chad.library.adapter.base.annotation.ItemProviderTag
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlin.common.providers.entity.IncomeDetailEntity
import com.veldadex.mobimarketsim.R
import app.adapter.base.BaseProvider

@ItemProviderTag(layout = R.layout.item_income_detail,viewType = 1000051)
class IncomeDetailProvider : BaseProvider<IncomeDetailEntity>(){
    override fun convert(helper: BaseViewHolder, data: IncomeDetailEntity, position: Int) {

    }

}
