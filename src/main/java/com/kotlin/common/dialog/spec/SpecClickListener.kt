/*
 * Handles a tap on a spec item in the spec dialog. Deselecting clears the chosen spec, its
 * description and the deposit text. Selecting may post a spec-change event and swap the header
 * image. In both cases the SKU calculator is told the new state, and its callback refreshes the
 * list and the selected-spec text.
 */
package com.kotlin.common.dialog.spec

import com.kotlin.common.bus.LiveEventBusHelper
import com.kotlin.common.dialog.spec.adapter.SpecGroupAdapter
import com.kotlin.common.dialog.spec.model.SpecItem
import com.kotlin.common.exposure.ExposureImageView
import com.kotlin.utils.ImageLoadOptions
import com.kotlin.utils.dpToPx
import com.kotlin.utils.loadImage
import com.veldadex.mobimarketsim.R

class SpecClickListener(
        private val adapter: SpecGroupAdapter,
        private val fragment: SpecChooseDialogFragment
) : (SpecItem) -> Unit {
    override fun invoke(beClickedSpec: SpecItem) {
        // beClickedSpec.isSelected 是当前布尔状态, !beClickedSpec.isSelected 是从未选择至已选择，反之
        if (beClickedSpec.isSelected) { // 从选择到未选择
            fragment.selectedSpec = null
            fragment.descTextView?.text = ""
            fragment.updateDepositText()
        } else {
            // 所选规格在第一组中时发送规格变更事件
            val specResult = adapter.data.getOrNull(0)?.specList?.firstOrNull { it.specId == beClickedSpec.specId }
            if (specResult != null) {
                val message = fragment.arguments?.getString("goods_spu_id_key") + "," + beClickedSpec.specId
                LiveEventBusHelper.post("on_spec_selected_changed", message)
            }
            // When the spec's extra is non-empty, the header image loads it with 6 dp rounded
            // corners, and a tap on the image calls onPictureClick.
            val photoUrl = beClickedSpec.extra
            if (!photoUrl.isNullOrEmpty()) {
                fragment.requireView().findViewById<ExposureImageView>(R.id.ivImagePic).run {
                    setOnClickListener {
                        fragment.onPictureClick()
                    }
                    loadImage(photoUrl, ImageLoadOptions().apply {
                        radius = 6f.dpToPx().toInt()
                        placeholder = R.drawable.holder
                    })
                }
            }
        }
        // isSelected still holds the old value here, so its negation passes the target state to
        // the calculator.
        fragment.skuCalculator.specSelectStateChanged(beClickedSpec, !beClickedSpec.isSelected) {
            adapter.notifyDataSetChanged()
            fragment.updateSelectedSpecText()
        }
    }
}
