/*
 * Wraps one suspend API call that sends the current batch goods id and the previously clicked
 * goods id.
 */
package com.kotlin.ui.main.special

import com.kotlin.api.ApiClient

class SpecialRequestBlock(private val currentBatchGoodsId: String, private val previousClickedGoodsId: String) {
    suspend operator fun invoke() {
        ApiClient.apiService.handleAiRecommendGoods(currentBatchGoodsId, previousClickedGoodsId)
    }
}
