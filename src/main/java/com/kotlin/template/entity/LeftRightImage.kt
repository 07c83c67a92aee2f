/*
 * Holds two titled groups, each with two image lists, and shows them as one multi-type list item.
 */
package com.kotlin.template.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class LeftRightImage(
    val titleOne: String,
    val imageDataOnes: List<ImageData>,
    val imageDataOneTwos: List<ImageData>,
    val titleTwo: String,
    val imageDataTwos: List<ImageData>,
    val imageDataTwoTwos: List<ImageData>,
) : MultiItemEntity {
    /**
     * Returns a fixed type code, so every instance maps to the same view type.
     */
    override fun getItemType(): Int {
        return 2000004
    }
}
