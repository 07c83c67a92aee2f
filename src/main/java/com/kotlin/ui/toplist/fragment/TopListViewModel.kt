/*
 * Drives a ranked goods list screen. loadTopList fetches page 1 and publishes it through LiveData;
 * when at least four goods come back, the first three are folded into one header item. loadMore
 * fetches the following pages and publishes only the new items. The two share the page counter:
 * loadTopList sets it to 1 on success, and loadMore advances it only after its own success.
 * addToCart posts a cart request and reports the outcome through addCartResult, while toEntities
 * maps raw goods into list entities with defaults filled in.
 */
package com.kotlin.ui.toplist.fragment

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.AddShoppingCartAndAnimResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.TopListGoodsItemEntity
import com.kotlin.common.providers.entity.TopListTopThreeGoodsItemEntity
import com.kotlin.page.FromPageInfo

class TopListViewModel : BaseViewModel() {
    /**
     * Last page loaded successfully. It stays 0 until the first load succeeds, so a loadMore
     * before that requests page 1.
     */
    private var page = 0

    private val _topThreeHidden = MutableLiveData<Boolean>()
    val topThreeHidden: MutableLiveData<Boolean> get() = _topThreeHidden
    private val _goodsList = MutableLiveData<List<MultiItemEntity>>()
    val goodsList: MutableLiveData<List<MultiItemEntity>> get() = _goodsList
    private val _loadState = MutableLiveData<LoadContentStatus>()
    val loadState: MutableLiveData<LoadContentStatus> get() = _loadState
    private val _pagingState = MutableLiveData<LoadMoreStatus>()
    val pagingState: MutableLiveData<LoadMoreStatus> get() = _pagingState
    private val _moreGoodsList = MutableLiveData<List<MultiItemEntity>>()
    val moreGoodsList: MutableLiveData<List<MultiItemEntity>> get() = _moreGoodsList
    private val _addingToCart = MutableLiveData<Boolean>()
    val addingToCart get() = _addingToCart
    private val _refreshing = MutableLiveData<Boolean>()
    val refreshing get() = _refreshing
    private val _addCartResult = MutableLiveData<AddShoppingCartAndAnimResultEntity>()
    val addCartResult get() = _addCartResult

    fun loadTopList(refresh: Boolean, topId: String, categoryId: String) {
        // The refresh flag picks the indicator: the refreshing flag for pull-to-refresh, otherwise
        // loadState for the full-screen loading state.
        if (refresh) {
            _refreshing.value = true
        } else {
            _loadState.value = LoadContentStatus.DEFAULT_LOADING
        }
        launch({
            val data = ApiClient.apiService.getTopListGoods(topId, categoryId, 1)
            val temp = data.apiData()
            // An empty result sets DEFAULT_EMPTY even during a refresh, while goodsList, page and
            // pagingState keep their previous values.
            if (temp.isNullOrEmpty()) {
                if (refresh) _refreshing.value = false
                _loadState.value = LoadContentStatus.DEFAULT_EMPTY
            } else {
                val entities = temp.toEntities(categoryId)
                // Example: 3 goods gives true and no header, while 10 goods gives false and a list
                // of one header plus 7 plain items.
                _topThreeHidden.value = entities.size < 4
                var list: List<MultiItemEntity> = entities
                // With at least four items, the first three are merged into one header item
                if (entities.size >= 4) {
                    val newList = ArrayList<MultiItemEntity>()
                    newList.add(
                        TopListTopThreeGoodsItemEntity(
                            entities[0],
                            entities[1],
                            entities[2]
                        )
                    )
                    newList.addAll(entities.subList(3, entities.size))
                    list = newList
                }
                _goodsList.value = list
                if (refresh) {
                    _refreshing.value = false
                } else {
                    _loadState.value = LoadContentStatus.SUCCESS
                }
                // Resets paging so the next loadMore asks for page 2.
                page = 1
                // A null hadMoreWhenDataIsList counts as no more data, so paging ends.
                _pagingState.value =
                    if (data.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            }
        }, {
            if (refresh) {
                _refreshing.value = false
            } else {
                _loadState.value = LoadContentStatus.DEFAULT_ERROR
            }
        }, showLoading = false)
    }

    fun loadMore(topId: String, categoryId: String) {
        launch({
            // The page number is computed locally and only stored after the request returns, so a
            // failed loadMore retries the same page next time.
            val newPage = page + 1
            val data = ApiClient.apiService.getTopListGoods(topId, categoryId, newPage)
            // Only the new page is published, and no header folding is done here; appending to the
            // shown list is up to observers.
            _moreGoodsList.value = data.apiData().toEntities(categoryId)
            page = newPage
            _pagingState.value =
                if (data.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, { _pagingState.value = LoadMoreStatus.ERROR }, showLoading = false)
    }

    fun addToCart(
        goodsId: String,
        goodsPrice: String,
        goodsInActivityId: String,
        goodNumber: Int,
        fromPageInfo: FromPageInfo,
        itemImageView: ImageView,
        itemImageUrl: String
    ) {
        addingToCart.value = true
        launch({
            // The response body is not used. Success is reported once the call returns, and any
            // exception reaches the error block, which reports a failed result.
            ApiClient.apiService.addToCart(
                UserPrefs.getUserKey(), goodsId, goodNumber.toString(),
                fromPageInfo.fromPageId, fromPageInfo.fromPageValue ?: "", fromPageInfo.fromSeatId ?: ""
            ).apiData()
            _addingToCart.value = false
            // The image view and URL travel with the result so an observer can animate the item
            // image into the cart.
            _addCartResult.value = AddShoppingCartAndAnimResultEntity(
                true, goodsId, goodsPrice, goodsInActivityId, goodNumber, itemImageView, itemImageUrl
            )
        }, {
            _addingToCart.value = false
            _addCartResult.value = AddShoppingCartAndAnimResultEntity(false)
        })
    }

    /**
     * Null strings become empty strings, and a sale count that does not parse becomes 0 (for
     * example "12a" gives 0). Only canAddShoppingCart equal to 1 counts as addable. Callers pass
     * the category id as className.
     */
    private fun List<GoodsApiData>.toEntities(className: String): List<TopListGoodsItemEntity> {
        val list = ArrayList<TopListGoodsItemEntity>(this.size)
        for (goods in this) {
            val item = TopListGoodsItemEntity(
                goods.goodsId ?: "",
                goods.goodsCommonId ?: "",
                goods.goodsName ?: "",
                goods.goodsPrice ?: "",
                goods.goodsImage ?: "",
                goods.goodsSaleCount?.toIntOrNull() ?: 0,
                goods.goodsInActivityId ?: "",
                goods.seatId ?: "",
                goods.canAddShoppingCart == 1,
                goods.canNotAddShoppingCartReason ?: "",
                className
            )
            list.add(item)
        }
        return list
    }
}
