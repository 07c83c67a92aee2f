/*
 * Holds a goods item's two ids and its image as non-null strings.
 */
package com.kotlin.template.entity

data class MultiActivityEntranceGoods(
    val goodsId: String,
    val goodsCommonId: String,
    val goodsImage: String,
)
