/*
 * Loads a store's new-goods list one page at a time and adds goods to a cart, publishing all
 * results and loading flags through LiveData for the UI to observe. refreshGoods fetches page 1
 * and replaces goodsList. loadMoreGoods fetches the page after pageNo and publishes only that page
 * through moreGoodsList. Both set pagingState from the server's has-more flag. The shared pageNo
 * ties the two together: the next page depends on the last successful load. addToCart writes
 * either to a local database or to the server, then posts one result entity that reports success
 * or failure.
 */
package com.kotlin.ui.store.fragment.newgoods

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import app.util.toStoreNewGoodsItems
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.store.StoreNewGoodsItemInfo
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.AddShoppingCartAndAnimResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.page.FromPageInfo
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao

class NewGoodsViewModel : BaseViewModel() {

    companion object {
        /** 新品列表接口的 type 参数 */
        private const val NEW_TYPE = "new"
    }

    /**
     * Holds the last page that loaded successfully. It stays 0 until a refresh returns items, so a
     * load-more before that asks for page 1; after a non-empty refresh it is 1 and the next
     * load-more asks for page 2.
     */
    private var pageNo = 0

    val loadState = MutableLiveData<LoadContentStatus>()
    var pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshing = MutableLiveData<Boolean>()

    val goodsList = MutableLiveData<List<MultiItemEntity>>()
    val moreGoodsList = MutableLiveData<List<MultiItemEntity>>()

    val addToCartResult = MutableLiveData<AddShoppingCartAndAnimResultEntity>()

    /** 加购进行中 */
    val addingToCart = MutableLiveData<Boolean>()

    /**
     * fromPullRefresh chooses which indicator to drive: the refreshing flag for a pull gesture, or
     * loadState for a full-page loader. On success, only the indicator that was started is
     * changed.
     */
    fun refreshGoods(storeId: String, fromPullRefresh: Boolean = false) {
        if (fromPullRefresh) {
            refreshing.value = true
        } else {
            loadState.value = LoadContentStatus.TOP_LOADING
        }
        launch(
            action = {
                val result = ApiClient.apiService
                    .getStoreNewGoodsList(storeId, NEW_TYPE, 1)
                val list = result.apiData() as List<StoreNewGoodsItemInfo>?
                if (list.isNullOrEmpty()) {
                    // An empty or null result sets DEFAULT_EMPTY even during a pull refresh.
                    // goodsList and pageNo are left as they were.
                    if (fromPullRefresh) refreshing.value = false
                    loadState.value = LoadContentStatus.DEFAULT_EMPTY
                } else {
                    goodsList.value = list.toStoreNewGoodsItems()
                    if (fromPullRefresh) refreshing.value = false
                    else loadState.value = LoadContentStatus.SUCCESS
                    // pageNo is reset only when the first page has items.
                    pageNo = 1
                    // Only an exact true means there are more pages; null and false both give END.
                    pagingState.value = if (result.hadMoreWhenDataIsList == true)
                        LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                }
            },
            error = {
                if (fromPullRefresh) refreshing.value = false
                else loadState.value = LoadContentStatus.DEFAULT_ERROR
            }
        )
    }

    /**
     * pageNo moves forward only after a successful response. An error leaves it unchanged, so a
     * retry asks for the same page. A null list still posts an empty page and moves pageNo
     * forward.
     */
    fun loadMoreGoods(storeId: String) {
        launch(
            action = {
                val nextPage = pageNo + 1
                val result = ApiClient.apiService
                    .getStoreNewGoodsList(storeId, NEW_TYPE, nextPage)
                val list = result.apiData() as List<StoreNewGoodsItemInfo>?
                moreGoodsList.value = list.orEmpty().toStoreNewGoodsItems()
                pageNo = nextPage
                pagingState.value = if (result.hadMoreWhenDataIsList == true)
                    LoadMoreStatus.COMPLETED else LoadMoreStatus.END
            },
            error = {
                pagingState.value = LoadMoreStatus.ERROR
            }
        )
    }

    /**
     * 加入购物车：写入本地购物车，或调用加购接口
     */
    fun addToCart(
        goodsId: String,
        goodsPrice: String,
        goodsInActivityId: String,
        addCount: Int,
        fromPageInfo: FromPageInfo,
        itemImageView: ImageView,
        itemImageUrl: String
    ) {
        // This is set before the coroutine starts and cleared on both the success and error paths.
        addingToCart.value = true
        launch(
            action = {
                if (!AppPrefsFlags.isEnabled()) {
                    // With the flag off, the cart is kept in the local database; otherwise the
                    // server endpoint is called.
                    val cartDao = MyApplication.getInstance().daoSession.packageGoodsInfoDao
                    // An id that cannot be parsed becomes 0L, both in this query and in the stored
                    // row. If no row matches, a fresh object is filled in instead.
                    val info = cartDao.queryBuilder()
                        .where(PackageGoodsInfoDao.Properties.Goodsid.eq(goodsId.toLongOrNull() ?: 0L))
                        .unique() ?: PackageGoodsInfo()
                    info.goodsid = goodsId.toLongOrNull() ?: 0L
                    // The add time is stored in whole seconds since the epoch.
                    info.packageAddTime = System.currentTimeMillis() / 1000L
                    // The count adds to any stored amount; for example, a stored 2 plus an
                    // addCount of 3 gives 5.
                    info.addCount += addCount
                    info.goodsprice = goodsPrice
                    info.fromPageId = fromPageInfo.fromPageId
                    info.fromPageValue = fromPageInfo.fromPageValue ?: ""
                    info.fromSeatId = fromPageInfo.fromSeatId ?: ""
                    // Replace-on-insert covers both the existing row and the new one.
                    cartDao.insertOrReplaceInTx(info)
                } else {
                    // The response value is discarded; only the call itself is used.
                    ApiClient.apiService.addToCart(
                        UserPrefs.getUserKey(),
                        goodsId,
                        addCount.toString(),
                        fromPageId = fromPageInfo.fromPageId,
                        fromPageValue = fromPageInfo.fromPageValue.orEmpty(),
                        fromSeatId = fromPageInfo.fromSeatId.orEmpty()
                    ).apiData()
                }
                addingToCart.value = false
                addToCartResult.value = AddShoppingCartAndAnimResultEntity(
                    operateSuccess = true,
                    operateId = goodsId,
                    goodsPrice = goodsPrice,
                    goodsInActivityId = goodsInActivityId,
                    count = addCount,
                    imageView = itemImageView,
                    imageUrl = itemImageUrl
                )
            },
            error = {
                addingToCart.value = false
                addToCartResult.value = AddShoppingCartAndAnimResultEntity(operateSuccess = false)
            }
        )
    }
}
