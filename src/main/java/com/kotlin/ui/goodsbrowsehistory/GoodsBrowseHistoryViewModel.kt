/*
 * Backs a goods browse-history screen and publishes every result through LiveData. History rows
 * are read from a Room table in pages of 20, and the goods ids of each page are sent to the server
 * in one request. Server records are merged into list items, and local rows the server did not
 * return are deleted. The private pageOffset is shared by refresh, loadNextPage and deleteGoods,
 * so refresh must run first to reset it. Adding to cart and counting the cart go to a local
 * greenDAO table or to the server, depending on AppPrefsFlags.isEnabled().
 */
package com.kotlin.ui.goodsbrowsehistory

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import app.util.logTag
import app.util.formatDate
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.cart.ShoppingCartNumAndAnim
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.AddShoppingCartAndAnimResultEntity
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.BrowseGoodsItemEntity
import com.kotlin.page.FromPageInfo
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.GoodsBrowseHistoryEntity
import com.kotlin.utils.AppLog
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao

class GoodsBrowseHistoryViewModel : BaseViewModel() {

    /**
     * Shows the full-screen status on a first load; a pull-to-refresh reports through refreshing
     * instead.
     */
    val loadState = MutableLiveData<LoadContentStatus>()
    val pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshing = MutableLiveData<Boolean>()
    val inEditMode = MutableLiveData<Boolean>()
    /**
     * Together with inEditMode, this is copied into each item only when mapToItems builds it, so
     * existing items do not change when these values change.
     */
    val checkAll = MutableLiveData<Boolean>()
    val empty = MutableLiveData<Boolean>()
    val goodsList = MutableLiveData<List<BrowseGoodsItemEntity>>()
    val moreGoodsList = MutableLiveData<List<BrowseGoodsItemEntity>>()
    val deleteResult = MutableLiveData<NormalOperateResultEntity>()
    val addCartResult = MutableLiveData<AddShoppingCartAndAnimResultEntity>()
    val operating = MutableLiveData<Boolean>()
    var cartNumLiveData = MutableLiveData<ShoppingCartNumAndAnim>()

    /**
     * Counts the local history rows already shown that are still in the table, and is used as the
     * offset of the next page query.
     */
    private var pageOffset = 0

    /**
     * Walks localList in order and keeps only rows that have a server record with the same
     * goodsCommonId, taking the first match. Item order therefore follows the history, not the
     * response: local [A, B, C] with api [C, A] gives items A, C. Null server fields become empty
     * strings, and an item can be added to the cart only when canAddShoppingCart is exactly 1.
     */
    private fun mapToItems(localList: List<GoodsBrowseHistoryEntity>, apiList: List<GoodsApiData>): List<BrowseGoodsItemEntity> {
        val result = ArrayList<BrowseGoodsItemEntity>()
        for (local in localList) {
            // A history row with no server record produces no item.
            val api = apiList.firstOrNull { local.goodsCommonId == it.goodsCommonId } ?: continue
            result.add(
                BrowseGoodsItemEntity(
                    api.goodsId ?: "",
                    api.goodsCommonId ?: "",
                    api.goodsName ?: "",
                    api.goodsOriginalPrice ?: "",
                    api.goodsInActivityId ?: "",
                    api.goodsImage ?: "",
                    api.goodsSaleState ?: "",
                    api.canAddShoppingCart == 1,
                    api.canNotAddShoppingCartReason ?: "",
                    formatDate(local.browseTime, DATE_FORMAT),
                    local.browseTime,
                    inEditMode.value ?: false,
                    checkAll.value ?: false,
                    api.seatId ?: ""
                )
            )
        }
        return result
    }

    /**
     * Sets pageOffset back to 0 before querying; isRefreshing chooses between the refreshing
     * indicator and loadState.
     */
    fun refresh(isRefreshing: Boolean) {
        pageOffset = 0
        if (isRefreshing) refreshing.value = true
        else loadState.value = LoadContentStatus.DEFAULT_LOADING

        launchRequest(
            request = {
                val dao = BazirimDatabase.getInstance().goodsBrowseHistoryDao
                val localList = dao.getGoodsBrowseHistory(pageOffset, 20)
                if (localList.isNullOrEmpty()) {
                    // No local history means an empty screen; pagingState is not changed on this
                    // path.
                    empty.value = true
                    loadState.value = LoadContentStatus.BROWSE_GOODS_HISTORY_EMPTY
                    if (isRefreshing) refreshing.value = false
                    return@launchRequest
                }
                val spuIds = localList.joinToString(separator = ",") { it.goodsCommonId }
                val response = ApiClient.apiService.getHistoryGoods(spuIds, "user")
                val apiList = response.apiData()
                if (apiList.isNullOrEmpty()) {
                    // The server knows none of these goods, so the whole page is removed from the
                    // local table and pageOffset stays 0.
                    empty.value = true
                    loadState.value = LoadContentStatus.BROWSE_GOODS_HISTORY_EMPTY
                    dao.deleteGoodsBrowseHistory(localList.map { it.goodsCommonId })
                    if (isRefreshing) refreshing.value = false
                    return@launchRequest
                }
                empty.value = false
                goodsList.value = mapToItems(localList, apiList)
                if (isRefreshing) refreshing.value = false
                else loadState.value = LoadContentStatus.SUCCESS
                pageOffset += localList.size - removeStaleHistory(localList, apiList)
                pagingState.value = LoadMoreStatus.COMPLETED
            },
            onError = {
                if (isRefreshing) refreshing.value = false
                else loadState.value = LoadContentStatus.DEFAULT_ERROR
            },
            showLoading = false
        )
    }

    /**
     * Works like refresh from the current pageOffset, but appends through moreGoodsList and never
     * touches empty or loadState.
     */
    fun loadNextPage() {
        launchRequest(
            request = {
                AppLog.d(logTag(), "查询下一页数据,偏移量为:$pageOffset")
                val dao = BazirimDatabase.getInstance().goodsBrowseHistoryDao
                val localList = dao.getGoodsBrowseHistory(pageOffset, 20)
                if (localList.isNullOrEmpty()) {
                    AppLog.i(logTag(), "没有更多数据")
                    pagingState.value = LoadMoreStatus.END
                    return@launchRequest
                }
                val spuIds = localList.joinToString(separator = ",") { it.goodsCommonId }
                val response = ApiClient.apiService.getHistoryGoods(spuIds, "user")
                val apiList = response.apiData()
                if (apiList.isNullOrEmpty()) {
                    AppLog.i(logTag(), "没有更多数据")
                    pagingState.value = LoadMoreStatus.END
                    // The rows of this page are deleted, and paging is reported as ended.
                    dao.deleteGoodsBrowseHistory(localList.map { it.goodsCommonId })
                    return@launchRequest
                }
                moreGoodsList.value = mapToItems(localList, apiList)
                pageOffset += localList.size - removeStaleHistory(localList, apiList)
                pagingState.value = LoadMoreStatus.COMPLETED
            },
            onError = { pagingState.value = LoadMoreStatus.ERROR },
            showLoading = false
        )
    }

    /**
     * Deletes history rows by goods common id and lowers pageOffset by the number of rows the DAO
     * reports as deleted. This keeps the next page from skipping rows that moved up: an offset of
     * 20 with 2 rows deleted becomes 18. On success, the message carries the ids joined with
     * commas.
     */
    fun deleteGoods(browseGoodsSpuIds: List<String>) {
        operating.value = true
        launchRequest(
            request = {
                val dao = BazirimDatabase.getInstance().goodsBrowseHistoryDao
                val count = dao.deleteGoodsBrowseHistory(browseGoodsSpuIds)
                pageOffset -= count
                deleteResult.value = NormalOperateResultEntity(true, browseGoodsSpuIds.joinToString(","))
                operating.value = false
            },
            onError = {
                deleteResult.value = NormalOperateResultEntity(false)
                operating.value = false
            }
        )
    }

    fun addToCart(
        goodsId: String,
        goodsPrice: String,
        goodsInActivityId: String,
        addNum: Int,
        fromPageInfo: FromPageInfo,
        imageView: ImageView,
        imageUrl: String
    ) {
        // Cleared on both the success path and the error path.
        operating.value = true
        launchRequest(
            request = {
                if (!AppPrefsFlags.isEnabled()) {
                    val packageGoodsInfoDao =
                        MyApplication.getInstance().daoSession.packageGoodsInfoDao
                    // Loads the existing row for this goods id or starts a new one. A goods id
                    // that is not numeric is stored as 0.
                    val packageGoodsInfo =
                        packageGoodsInfoDao.queryBuilder()
                            .where(PackageGoodsInfoDao.Properties.Goodsid.eq(goodsId.toLongOrNull() ?: 0L))
                            .unique() ?: PackageGoodsInfo()
                    packageGoodsInfo.goodsid = goodsId.toLongOrNull() ?: 0
                    // The add time is stored in seconds.
                    packageGoodsInfo.packageAddTime = System.currentTimeMillis() / 1000
                    // Quantities add up on repeated adds of the same goods, while the price and
                    // source-page fields are overwritten.
                    packageGoodsInfo.addCount += addNum
                    packageGoodsInfo.goodsprice = goodsPrice
                    packageGoodsInfo.fromPageId = fromPageInfo.fromPageId
                    packageGoodsInfo.fromPageValue = fromPageInfo.fromPageValue ?: ""
                    packageGoodsInfo.fromSeatId = fromPageInfo.fromSeatId ?: ""
                    packageGoodsInfoDao.insertOrReplaceInTx(packageGoodsInfo)
                } else {
                    ApiClient.apiService.addToCart(
                        key = UserPrefs.getUserKey(),
                        goodsId = goodsId,
                        quantity = addNum.toString(),
                        fromPageId = fromPageInfo.fromPageId,
                        fromPageValue = fromPageInfo.fromPageValue ?: "",
                        fromSeatId = fromPageInfo.fromSeatId ?: "",
                    ).apiData()
                }
                operating.value = false
                addCartResult.value = AddShoppingCartAndAnimResultEntity(
                    operateSuccess = true,
                    operateId = goodsId,
                    goodsPrice = goodsPrice,
                    goodsInActivityId = goodsInActivityId,
                    count = addNum,
                    imageView = imageView,
                    imageUrl = imageUrl
                )
            },
            onError = {
                operating.value = false
                addCartResult.value = AddShoppingCartAndAnimResultEntity(false)
            }
        )
    }

    /**
     * In local mode the count is the number of rows in the package table, one per goods id, not
     * the sum of addCount. That path also sends no view or image URL, while the server path passes
     * both on.
     */
    fun refreshShoppingCartNum(view: ImageView?, imgeUrl: String) {
        launchRequest(request = {
            if (!AppPrefsFlags.isEnabled()) {
                val packageGoodsInfoDao =
                    MyApplication.getInstance().daoSession.packageGoodsInfoDao
                val shoppingCartNum = packageGoodsInfoDao.queryBuilder().buildCount().count()
                cartNumLiveData.value = ShoppingCartNumAndAnim(shoppingCartNum.toInt())
            } else {
                val shoppingCartNum = ApiClient.apiService.getShoppingCartNum(UserPrefs.getUserKey()).apiData()
                cartNumLiveData.value =
                    ShoppingCartNumAndAnim(shoppingCartNum.cartNum, view, imgeUrl)
            }
        }, showLoading = false)
    }

    /**
     * Deletes the history rows in localList that have no server record and returns how many there
     * were, so callers can reduce the number of rows added to pageOffset.
     */
    private fun removeStaleHistory(localList: List<GoodsBrowseHistoryEntity>, apiList: List<GoodsApiData>): Int {
        val staleIds =
            localList.filter { local -> !apiList.any { it.goodsCommonId == local.goodsCommonId } }
                .map { it.goodsCommonId }
        if (staleIds.isNotEmpty()) {
            BazirimDatabase.getInstance().goodsBrowseHistoryDao.deleteGoodsBrowseHistory(staleIds)
        }
        return staleIds.size
    }

    companion object {
        /**
         * Used to format each item's browse time as a display date.
         */
        const val DATE_FORMAT = "yyyy-MM-dd"
    }
}
