/*
 * Loads "recommended after adding to cart" goods for one product and publishes them as template
 * list items through LiveData. loadGoods fetches page 1, sets the content state to empty, success
 * or error, and resets the page counter. loadMoreGoods then asks for the page after the last one
 * loaded and advances the counter only after a successful response. Both set pagingState to
 * COMPLETED when the server reports more goods and to END otherwise. Since page starts at 0,
 * calling loadMoreGoods before loadGoods also requests page 1.
 */
package com.kotlin.ui.goodsdetail.dialog.recommend

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateGoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.template.mapper.TemplateMapper.buildGoodsItems

import app.loadstatus.LoadContentStatus

class RecommendGoodsViewModel : BaseViewModel() {

    val loadingState = MutableLiveData<LoadContentStatus>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val goodsTemplates = MutableLiveData<List<MultiItemEntity>>()
    val moreGoodsTemplates = MutableLiveData<List<MultiItemEntity>>()

    /**
     * Number of the last page loaded successfully; 0 until a load succeeds.
     */
    private var page = 0
    fun loadMoreGoods(goodsId: String, goodsCommonId: String) {
        launch({
            // The next page is stored only after the request succeeds, so after a failure the next
            // call asks for the same page again.
            val nextPage = page + 1
            val recommendData = ApiClient.apiService
                .getAddShoppingCartRecommendGoods(goodsId, goodsCommonId, nextPage).apiData()
            // Carries only this page's items, not the pages loaded before it.
            moreGoodsTemplates.value = buildGoodsItems(
                TemplateGoodsApiData(
                    config = TemplateConfigApiData(
                        backgroundColor = "#f7f7f7",
                        isCircle = true,
                        topPaddingDp = "0",
                        bottomPaddingDp = "0"
                    ),
                    goodsItemList = recommendData.recommendGoodsList
                )
            )


            page = nextPage
            // A null flag counts as no more goods, so it gives END.
            pagingState.value =
                if (recommendData.hasMoreRecommendGoods == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, {
            // The page counter stays unchanged here, so a retry refetches the page that failed.
            pagingState.value = LoadMoreStatus.ERROR
        }, isShowLoading = false)
    }

    fun loadGoods(goodsId: String, goodsCommonId: String) {
        loadingState.value = LoadContentStatus.DEFAULT_LOADING
        launch({
            val recommendData = ApiClient.apiService
                .getAddShoppingCartRecommendGoods(goodsId, goodsCommonId, 1).apiData()
            // A null or empty first page shows the empty state and returns early, leaving
            // goodsTemplates, page and pagingState unchanged.
            if (recommendData.recommendGoodsList.isNullOrEmpty()) {
                loadingState.value = LoadContentStatus.DEFAULT_EMPTY
                return@launch
            }
            goodsTemplates.value = buildGoodsItems(
                TemplateGoodsApiData(
                    config = TemplateConfigApiData(
                        backgroundColor = "#f7f7f7",
                        isCircle = true,
                        topPaddingDp = "0",
                        bottomPaddingDp = "0"
                    ),
                    goodsItemList = recommendData.recommendGoodsList
                )
            )

            page = 1
            loadingState.value = LoadContentStatus.SUCCESS
            pagingState.value =
                if (recommendData.hasMoreRecommendGoods == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, {
            // Only the content state changes on failure; pagingState keeps its previous value.
            loadingState.value = LoadContentStatus.DEFAULT_ERROR
        }, isShowLoading = false)
    }
}
