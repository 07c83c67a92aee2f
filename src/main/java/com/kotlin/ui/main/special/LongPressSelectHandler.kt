/*
 * Handles a long press on a goods card, invoked as a function with the pressed item. It clears the
 * operate-overlay flag on every other guess-you-like item that still shows it, sets the flag on
 * the pressed item, and repaints those rows with the mask payload. Each repaint is posted to the
 * list while RecyclerView is computing layout and issued at once otherwise. It then calls
 * setGoodsMaskPending(true), which ScrollListener reads on the next scroll-state change to clear
 * the overlays again.
 */
package com.kotlin.ui.main.special

import androidx.recyclerview.widget.RecyclerView
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.ui.main.special.template.TemplateAdapter
import com.veldadex.mobimarketsim.R

class LongPressSelectHandler(val fragment: SpecialFragment): (TemplateGoodsItemEntity) -> Unit {

    fun maskOthersAndSelect(beLongClickGoodsItemEntity: TemplateGoodsItemEntity) {
        // Other items are matched by goodsId, so an item with the same goodsId as the pressed one
        // keeps its overlay.
        fragment.adapter.data
            .filterIsInstance<TemplateGoodsItemEntity>()
            .filter { it.goodsTypeIsGuessYouLike && beLongClickGoodsItemEntity.goodsId != it.goodsId && it.goodsNeedDisplayGuessYouLikeOperateUI }
            .forEach { goodsItemEntity ->
                goodsItemEntity.goodsNeedDisplayGuessYouLikeOperateUI = false //之前选中的数据取消选中
                // RecyclerView rejects notifyItemChanged during a layout pass, so the repaint is
                // posted to run after it.
                if (fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList).isComputingLayout) {
                    fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
                        .post(LongPressGoodsMaskRunnable(goodsItemEntity, this))
                } else {
                    fragment.adapter.notifyItemChanged(fragment.adapter.data.indexOf(
                        goodsItemEntity
                    ), TemplateAdapter.templateGoodsMaskPayload)
                }
            }
        // The flag is set whether or not the row is repainted at once, so a posted repaint sees
        // true as well.
        beLongClickGoodsItemEntity.goodsNeedDisplayGuessYouLikeOperateUI = true
        if (fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList).isComputingLayout) {
            fragment.requireView().findViewById<RecyclerView>(R.id.rvSpecialList)
                .post(LongPressSelectRunnable(this, beLongClickGoodsItemEntity))
        } else {
            fragment.adapter.notifyItemChanged(fragment.adapter.data.indexOf(
                beLongClickGoodsItemEntity
            ), TemplateAdapter.templateGoodsMaskPayload)
        }
        fragment.setGoodsMaskPending(true)
    }

    /**
     * Lets the handler be passed where a (TemplateGoodsItemEntity) -> Unit callback is expected;
     * it only forwards.
     */
    override fun invoke(goodsItemEntity: TemplateGoodsItemEntity) {
        maskOthersAndSelect(goodsItemEntity)
    }
}
