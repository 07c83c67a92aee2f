/*
 * Loads a store's "all" goods tab and adds its goods to the cart, publishing every result through
 * LiveData fields the UI observes. The first page and the goods cards are requested in parallel by
 * loadTopGoods. Later pages come from loadMoreGoods, which relies on the page counter that
 * loadTopGoods sets to 1. addToCart either saves the cart entry in the local greenDAO table or
 * sends it to the server, depending on AppPrefsFlags.
 */
package com.kotlin.ui.store.fragment.all

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.store.StoreAllGoodsTopGoodsCardInfo
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.AddShoppingCartAndAnimResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.store.fragment.StoreGoodsEntity
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs

class StoreAllGoodsViewModel : BaseViewModel() {
    companion object {
        private const val ALL_TAB_TYPE = "all"
    }

    /**
     * Last page loaded successfully. It is 0 until loadTopGoods succeeds and advances only after a
     * later page arrives, so a failed load-more retries the same page number.
     */
    private var page: Int = 0

    val loadState = MutableLiveData<LoadContentStatus>()
    var pagingState = MutableLiveData<LoadMoreStatus>()
    val loadingMore = MutableLiveData<Boolean>()
    val topGoodsList = MutableLiveData<List<MultiItemEntity>>()
    val goodsList = MutableLiveData<List<MultiItemEntity>>()
    val topGoodsCards = MutableLiveData<List<StoreAllGoodsTopGoodsCardInfo>>()
    val addCartResult = MutableLiveData<AddShoppingCartAndAnimResultEntity>()
    val addingToCart = MutableLiveData<Boolean>()

    /**
     * isLoadingMore picks the indicator: the loadingMore flag for a refresh over existing content,
     * otherwise the full loadState, which starts at TOP_LOADING.
     */
    fun loadTopGoods(storeId: String, isLoadingMore: Boolean = false) {
        if (isLoadingMore) {
            loadingMore.value = true
        } else {
            loadState.value = LoadContentStatus.TOP_LOADING
        }
        launch({
            // Both requests start at once. The cards are awaited first, so they are published even
            // when the goods list turns out empty. A failure in either request goes to the error
            // branch.
            val goodsDeferred = async { ApiClient.apiService.getStoreGoodsList(storeId, ALL_TAB_TYPE, 1) }
            val cardsDeferred = async { ApiClient.apiService.getGoodCards(storeId) }

            val cards = cardsDeferred.await().apiData()
            topGoodsCards.value = cards

            val response = goodsDeferred.await()
            val data = response.apiData()
            // A null or empty first page reports DEFAULT_EMPTY even during a refresh, and leaves
            // page and pagingState unchanged.
            if (data.isNullOrEmpty()) {
                if (isLoadingMore) {
                    loadingMore.value = false
                }
                loadState.value = LoadContentStatus.DEFAULT_EMPTY
                return@launch
            }
            // Null strings become "". A voucher flag of "1" and canAddShoppingCart of 1 become
            // true, and any other value becomes false.
            val items = data.map {
                StoreGoodsEntity(it.goodsId ?: "", it.goodsCommonId ?: "", it.goodsName ?: "",
                    it.goodsPrice ?: "", it.goodsMarkingPrice ?: "", it.goodsImageUrl ?: "",
                    it.goodsSaleCount, it.goodsInActivityId ?: "", it.goodsInActivityName ?: "",
                    it.goodsVoucherFlag == "1", it.goodsSeatId ?: "",
                    it.canAddShoppingCart == 1, it.canNotAddShoppingCartReason ?: "")
            }.toMutableList()
            topGoodsList.value = items
            if (isLoadingMore) {
                loadingMore.value = false
            } else {
                loadState.value = LoadContentStatus.SUCCESS
            }
            page = 1
            // COMPLETED means more pages can be requested. A null or false hadMoreWhenDataIsList
            // ends paging.
            pagingState.value = if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, {
            if (isLoadingMore) {
                loadingMore.value = false
            } else {
                loadState.value = LoadContentStatus.DEFAULT_ERROR
            }
        })
    }

    /**
     * Requests page + 1, so right after the first load it asks for page 2. goodsList receives only
     * this page's items, so the observer must append them itself.
     */
    fun loadMoreGoods(storeId: String) {
        launch({
            val nextPage = page + 1
            val response = ApiClient.apiService.getStoreGoodsList(storeId, ALL_TAB_TYPE, nextPage)
            val data = response.apiData()
            val items = data.map {
                StoreGoodsEntity(it.goodsId ?: "", it.goodsCommonId ?: "", it.goodsName ?: "",
                    it.goodsPrice ?: "", it.goodsMarkingPrice ?: "", it.goodsImageUrl ?: "",
                    it.goodsSaleCount, it.goodsInActivityId ?: "", it.goodsInActivityName ?: "",
                    it.goodsVoucherFlag == "1", it.goodsSeatId ?: "",
                    it.canAddShoppingCart == 1, it.canNotAddShoppingCartReason ?: "")
            }.toMutableList()
            goodsList.value = items
            page = nextPage
            pagingState.value = if (response.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
        }, { pagingState.value = LoadMoreStatus.ERROR })
    }

    fun addToCart(goodsId: String, goodsPrice: String, goodsInActivityId: String,
                  count: Int, fromPageInfo: FromPageInfo, itemImageView: ImageView,
                  itemImageUrl: String) {
        // Cleared in both the success and the error branch, so the flag cannot stay set.
        addingToCart.value = true
        launch({
            // With the flag disabled, the cart lives only in the local database and no request is
            // sent.
            if (!AppPrefsFlags.isEnabled()) {
                // Keep the cart entry in the local database
                val greenDaoPro = MyApplication.getInstance().daoSession.packageGoodsInfoDao
                // A goodsId that is not numeric maps to row id 0, both in this lookup and in the
                // saved row.
                var packageGoodsData = greenDaoPro.queryBuilder()
                    .where(PackageGoodsInfoDao.Properties.Goodsid.eq(goodsId.toLongOrNull() ?: 0L))
                    .unique()
                if (packageGoodsData == null) { packageGoodsData = PackageGoodsInfo() }
                packageGoodsData.setGoodsid(goodsId.toLongOrNull() ?: 0L)
                packageGoodsData.setPackageAddTime(System.currentTimeMillis() / 1000)
                // Repeated adds accumulate: a stored count of 2 plus count 3 saves 5.
                packageGoodsData.setAddCount(packageGoodsData.addCount + count)
                packageGoodsData.setGoodsprice(goodsPrice)
                packageGoodsData.setFromPageId(fromPageInfo.fromPageId)
                packageGoodsData.setFromPageValue(fromPageInfo.fromPageValue ?: "")
                packageGoodsData.setFromSeatId(fromPageInfo.fromSeatId ?: "")
                // Replaces the existing row for this goods id, or inserts the new one.
                greenDaoPro.insertOrReplaceInTx(packageGoodsData)
            } else {
                ApiClient.apiService.addToCart(
                    key = UserPrefs.getUserKey(),
                    goodsId = goodsId,
                    quantity = count.toString(),
                    fromPageId = fromPageInfo.fromPageId,
                    fromPageValue = fromPageInfo.fromPageValue ?: "",
                    fromSeatId = fromPageInfo.fromSeatId ?: ""
                ).apiData()
            }
            addingToCart.value = false
            // A successful result carries the image view and URL so the observer can run the
            // add-to-cart animation.
            addCartResult.value = AddShoppingCartAndAnimResultEntity(true, goodsId, goodsPrice, goodsInActivityId, count, itemImageView, itemImageUrl)
        }, {
            addingToCart.value = false
            // A failure result carries only the false flag and no goods details.
            addCartResult.value = AddShoppingCartAndAnimResultEntity(false)
        })
    }
}
