/*
 * Loads the new-goods zone page by requesting recommended goods and categories at the same time,
 * then publishes the mapped lists and a load status through LiveData. fetchInitData sets the
 * loading state before the fetch. The fetch still works if one request fails, throws only when
 * both fail, and reports empty only when neither returns items.
 */
package com.kotlin.ui.newgoodszone

import androidx.lifecycle.MutableLiveData

import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.api.domain.newgoodszone.NewGoodsZoneCategoryApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.ui.newgoodszone.entity.NewGoodsCategoryEntity
import com.kotlin.ui.newgoodszone.entity.RecommendGoodsEntity

import app.loadstatus.LoadContentStatus

/**
 * 新品专区页面的ViewModel
 */
class NewGoodsZoneViewModel : BaseViewModel() {

    val loadState = MutableLiveData<LoadContentStatus>()

    val recommendList = MutableLiveData<List<RecommendGoodsEntity>>()

    val categoryList = MutableLiveData<List<NewGoodsCategoryEntity>>()

    fun fetchInitData() {
        launch(
            block = {
                loadState.value = LoadContentStatus.DEFAULT_LOADING
                fetchGoodsAndCategories()
            },
            onError = { loadState.value = LoadContentStatus.DEFAULT_ERROR },
            showLoading = false
        )
    }

    private suspend fun fetchGoodsAndCategories() {
        // 两个接口并行调用
        val recommendDeferred = async {
            ApiClient.apiService.getNewGoodsRecommend()
        }
        val categoryDeferred = async {
            ApiClient.apiService.getNewGoodsCategory()
        }

        // Each await is guarded on its own, so a failed or throwing recommend request still lets
        // the category result be read. The flags record success separately from emptiness.
        var hasRecommend = false
        var hasCategory = false
        var recommendResult: List<GoodsApiData>? = null
        var categoryResult: List<NewGoodsZoneCategoryApiData>? = null

        try {
            recommendResult = recommendDeferred.await().apiData()
            hasRecommend = true
        } catch (e: Exception) {
            hasRecommend = false
        }

        try {
            categoryResult = categoryDeferred.await().apiData()
            hasCategory = true
        } catch (e: Exception) {
            hasCategory = false
        }

        // 两个都失败才算失败
        if (!hasRecommend && !hasCategory) {
            // Thrown only when both calls failed; the onError passed in fetchInitData then sets
            // DEFAULT_ERROR.
            throw IllegalStateException()
        }

        // 两个都空才算空
        if (recommendResult.isNullOrEmpty() && categoryResult.isNullOrEmpty()) {
            // A failed call leaves its result null. For example, a failed recommend call plus an
            // empty category list shows the empty state, not an error.
            loadState.value = LoadContentStatus.DEFAULT_EMPTY
            return
        }

        // Missing fields become empty strings, and a missing sale state becomes "1". If one call
        // failed, its list is published as null while SUCCESS is still set, for example three
        // recommendations with failed categories.
        recommendList.value = recommendResult?.map {
            RecommendGoodsEntity(
                goodsId = it.goodsId ?: "",
                goodsCommonid = it.goodsCommonId ?: "",
                seatId = it.seatId ?: "",
                goodsName = it.goodsName ?: "",
                goodsPrice = it.goodsOriginalPrice ?: "",
                goodsImageUrl = it.goodsImage ?: "",
                goodsSaleState = it.goodsSaleState ?: "1"
            )
        }

        categoryList.value = categoryResult?.map {
            NewGoodsCategoryEntity(
                categoryId = it.categoryId ?: "",
                categoryName = it.categoryName ?: "",
                seatId = it.seatId ?: ""
            )
        }

        loadState.value = LoadContentStatus.SUCCESS
    }
}
