/*
 * Holds two titled sections, each with two lists of image data.
 */
package com.kotlin.template.entity

data class TopBottomImage(
    val titleOne: String,
    val imageDataOnes: List<ImageData>,
    val imageDataOneTwos: List<ImageData>,
    val titleTwo: String,
    val imageDataTwos: List<ImageData>,
    val imageDataTwoTwos: List<ImageData>
)
