/*
 * Backs a store's hot-sale goods screen. It loads the first page of hot goods together with the
 * store's usable vouchers, pages through further hot goods, adds goods to the cart and claims
 * vouchers. Every operation runs through BaseViewModel's launch with a success block and a failure
 * block, and reports only by setting MutableLiveData fields that the screen observes. fetchGoods
 * sets pageIndex to 1 and loadHotGoods advances it from there, so paging follows on from the first
 * page. addToCart either calls the server or writes a local database row, and receiveVoucher
 * reuses addToCartLoading as its busy indicator.
 */
package com.kotlin.ui.store.fragment.hotsale

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.store.StoreVoucherApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.AddShoppingCartAndAnimResultEntity
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.store.fragment.StoreGoodsEntity
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao

class HotSaleViewModel : BaseViewModel() {

    // 加载状态,通用
    val loadState = MutableLiveData<LoadContentStatus>()

    // 上拉加载状态
    var pagingStatus = MutableLiveData<LoadMoreStatus>()

    // 下拉刷新
    val refreshing = MutableLiveData<Boolean>()

    // 优惠券列表
    val vouchers = MutableLiveData<List<StoreVoucherApiData>>()

    // 热销商品分页列表
    val goods = MutableLiveData<List<StoreGoodsEntity>>()
    /**
     * Holds only the latest page from loadHotGoods, replacing the previous value rather than
     * appending to it; goods holds page 1 from fetchGoods.
     */
    val hotGoods = MutableLiveData<List<StoreGoodsEntity>>()

    // 加入购物车结果
    val addToCartResult = MutableLiveData<AddShoppingCartAndAnimResultEntity>()
    /**
     * Busy flag shared by addToCart and receiveVoucher; both set it true before launching and
     * clear it on success and on failure.
     */
    val addToCartLoading = MutableLiveData<Boolean>()

    // 领取优惠券结果
    val voucherResult = MutableLiveData<NormalOperateResultEntity>()

    // 当前分页页码
    private var pageIndex = 0

    // 领取优惠券中状态
    private var isLoading = false

    companion object {
        /**
         * Type passed to getStoreGoodsList both for the first page and for each later page.
         */
        private const val HOT_TYPE = "hot"
    }

    /**
     * Requests page pageIndex + 1 but stores the new index only after the response is mapped. For
     * example, with pageIndex 1 it asks for page 2 and sets pageIndex to 2 on success, while a
     * failure leaves it at 1 so that a retry asks for page 2 again.
     */
    fun loadHotGoods(storeId: String) {
        launch(
            {
                val page = pageIndex + 1
                val result = ApiClient.apiService.getStoreGoodsList(storeId, HOT_TYPE, page)
                // Null strings become "" and the flags become booleans: goodsVoucherFlag must
                // equal "1" and canAddShoppingCart must equal 1 to be true.
                hotGoods.value = result.apiData().map {
                    StoreGoodsEntity(
                        it.goodsId ?: "",
                        it.goodsCommonId ?: "",
                        it.goodsName ?: "",
                        it.goodsPrice ?: "",
                        it.goodsMarkingPrice ?: "",
                        it.goodsImageUrl ?: "",
                        it.goodsSaleCount,
                        it.goodsInActivityId ?: "",
                        it.goodsInActivityName ?: "",
                        it.goodsVoucherFlag == "1",
                        it.goodsSeatId ?: "",
                        it.canAddShoppingCart == 1,
                        it.canNotAddShoppingCartReason ?: ""
                    )
                }
                pageIndex = page
                // A null hadMoreWhenDataIsList counts as no more pages and gives END.
                pagingStatus.value = when (result.hadMoreWhenDataIsList == true) {
                    true -> {
                        LoadMoreStatus.COMPLETED
                    }
                    else -> {
                        LoadMoreStatus.END
                    }
                }
            },
            {
                // Only the paging status changes on failure; hotGoods and pageIndex keep their
                // previous values.
                pagingStatus.value = LoadMoreStatus.ERROR
            }
        )

    }

    /**
     * refresh chooses which indicator is driven: the pull-to-refresh flag, or the full-page
     * loadState. The same choice is repeated on every exit path.
     */
    fun fetchGoods(storeId: String, refresh: Boolean = false) {
        when (refresh) {
            true -> {
                refreshing.value = true
            }
            else -> {
                loadState.value = LoadContentStatus.TOP_LOADING
            }
        }
        launch(
            {
                // region 拉取商品和优惠券
                val goodsDeferred =
                    async { ApiClient.apiService.getStoreGoodsList(storeId, HOT_TYPE, 1) }
                // Both requests start concurrently. Vouchers are awaited and published first, so
                // they can appear even if the goods request then fails. A failure in either
                // request runs the failure block.
                val vouchersDeferred = async { ApiClient.apiService.getUsableVouchers(storeId) }
                vouchers.value = vouchersDeferred.await().apiData()
                val result = goodsDeferred.await()
                val list = result.apiData()
                when {
                    // The empty state is shown only when both the goods list and the vouchers are
                    // empty. If vouchers exist, the code continues with an empty goods list.
                    list.isNullOrEmpty() -> {
                        when {
                            vouchers.value.isNullOrEmpty() -> {
                                when (refresh) {
                                    true -> refreshing.value = false
                                    else -> loadState.value = LoadContentStatus.DEFAULT_EMPTY
                                }
                                // Leaving here skips resetting pageIndex and pagingStatus, so both
                                // keep their earlier values.
                                return@launch
                            }
                        }
                    }
                }
                goods.value = list.map {
                    StoreGoodsEntity(
                        it.goodsId ?: "",
                        it.goodsCommonId ?: "",
                        it.goodsName ?: "",
                        it.goodsPrice ?: "",
                        it.goodsMarkingPrice ?: "",
                        it.goodsImageUrl ?: "",
                        it.goodsSaleCount,
                        it.goodsInActivityId ?: "",
                        it.goodsInActivityName ?: "",
                        it.goodsVoucherFlag == "1",
                        it.goodsSeatId ?: "",
                        it.canAddShoppingCart == 1,
                        it.canNotAddShoppingCartReason ?: ""
                    )
                }
                // endregion
                when (refresh) {
                    true -> {
                        refreshing.value = false
                    }
                    else -> loadState.value = LoadContentStatus.SUCCESS
                }
                // Marks page 1 as loaded, so the next loadHotGoods call requests page 2.
                pageIndex = 1
                pagingStatus.value = when (result.hadMoreWhenDataIsList == true) {
                    true -> {
                        LoadMoreStatus.COMPLETED
                    }
                    else -> {
                        LoadMoreStatus.END
                    }
                }
            },
            {
                when (refresh) {
                    true -> {
                        refreshing.value = false
                    }
                    else -> loadState.value = LoadContentStatus.DEFAULT_ERROR
                }
            }
        )
    }

    /**
     * AppPrefsFlags.isEnabled() decides whether the item is sent to the server with the user key
     * or stored in the local greenDAO table.
     */
    fun addToCart(
        goodsId: String,
        goodsPrice: String,
        goodsInActivityId: String,
        count: Int,
        fromPageInfo: FromPageInfo,
        itemImageView: ImageView,
        itemImageUrl: String
    ) {
        addToCartLoading.value = true
        launch(
            {
                when {
                    AppPrefsFlags.isEnabled() -> {
                        ApiClient.apiService.addToCart(
                            UserPrefs.getUserKey(),
                            goodsId,
                            count.toString(),
                            fromPageInfo.fromPageId,
                            fromPageInfo.fromPageValue ?: "",
                            fromPageInfo.fromSeatId ?: ""
                        ).apiData()
                    }
                    else -> {
                        // 写入本地数据库
                        MyApplication.getInstance().daoSession.packageGoodsInfoDao.run {
                            // Looks up an existing row for this goods id, or starts a new one. A
                            // non-numeric id is turned into 0, both for the lookup and for the
                            // stored id.
                            val query = queryBuilder().where(PackageGoodsInfoDao.Properties.Goodsid.eq(goodsId.toLongOrNull() ?: 0L))
                                .unique()?: PackageGoodsInfo()
                            query.goodsid =  goodsId.toLongOrNull() ?: 0
                            // The time is stored in seconds, not milliseconds.
                            query.packageAddTime = System.currentTimeMillis() / 1000
                            // Quantities add up across calls. For example, a row holding 2 plus
                            // count 3 is saved with addCount 5.
                            query.addCount = query.addCount + count
                            query.goodsprice = goodsPrice
                            query.fromPageId = fromPageInfo.fromPageId
                            query.fromPageValue = fromPageInfo.fromPageValue ?: ""
                            query.fromSeatId = fromPageInfo.fromSeatId ?: ""
                            // The update runs in a transaction and replaces the row found above
                            // rather than adding a second one.
                            this.insertOrReplaceInTx(query)
                        }
                    }
                }
                // The loading flag is cleared before the result is posted. The result carries the
                // ImageView and image URL, which the observer can use for the add-to-cart
                // animation.
                addToCartLoading.value = false
                addToCartResult.value =
                    AddShoppingCartAndAnimResultEntity(
                        true,
                        goodsId,
                        goodsPrice,
                        goodsInActivityId,
                        count,
                        itemImageView,
                        itemImageUrl
                    )
            },
            {
                addToCartLoading.value = false
                // The failure result carries only the false flag, without any goods details.
                addToCartResult.value = AddShoppingCartAndAnimResultEntity(false)
            }
        )
    }

    fun receiveVoucher(voucherId: String) {
        // Ignores repeated claims while one is in flight. isLoading is reset on both paths, so a
        // failed claim does not block later ones.
        if (isLoading) return
        isLoading = true
        addToCartLoading.value = true
        launch(
            {
                ApiClient.apiService.getBatchVoucher(
                    voucherId
                ).apiData()
                // The value returned by apiData() is discarded, so success here means only that
                // the call did not throw.
                voucherResult.value = NormalOperateResultEntity(true, voucherId)
                addToCartLoading.value = false
                isLoading = false
            },
            {
                voucherResult.value = NormalOperateResultEntity(false)
                addToCartLoading.value = false
                isLoading = false
            }
        )
    }
}
