/*
 * A callback that, when invoked, asks the detail view model to load spec data for the
 * goodsCommonId of the goods info currently held.
 */
package com.kotlin.ui.goodsdetail

import com.kotlin.api.domain.goods.goodsdetail.GoodsMainPic
import kotlin.jvm.internal.Ref

class GoodsCommonIdUpdater (
    private val pic: GoodsMainPic,
    private val activity: GoodsDetailActivity,
    private val ref: Ref.ObjectRef<*>,
    private  val list1: List<*>,
    private val isUnsold: Boolean
) : Function0<Unit> {
    override fun invoke() {
        // If goodsInfo has no value yet, or its goodsInfo is null, null is passed to loadSpecData.
        activity.viewModel.loadSpecData(activity.viewModel.goodsInfo.value?.goodsInfo?.goodsCommonId)

    }
}
