/*
 * Backs a store category goods list. It pages goods from the API ten at a time, and it adds goods
 * to the cart either through the server or into a local greenDAO table, depending on a preference
 * flag. The screen observes only the LiveData fields: loadGoodsList fills refreshGoodsList or
 * moreGoodsList and drives listState, pagingState and the two loading flags, while addToCart
 * toggles cartLoading and posts addCartResult. The page counter is shared between calls, so a
 * refresh must reset it before later next-page calls can build on it. Both methods hand
 * launchOnUITryCatch a success block and a second block that clears loading flags and reports the
 * error.
 */
package com.kotlin.ui.store.fragment.category

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.AddShoppingCartAndAnimResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.store.StoreGoodsListEntity
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao

class StoreCategoryGoodsViewModel : BaseViewModel() {

    val listState = MutableLiveData<LoadContentStatus>()
    val refreshLoading = MutableLiveData<Boolean>()
    var pagingState = MutableLiveData<LoadMoreStatus>()
    val refreshGoodsList = MutableLiveData<List<MultiItemEntity>>()
    val moreGoodsList = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Serves two jobs: it is the loader for a refresh that runs without the pull spinner, and it
     * is the loader while a cart add runs.
     */
    val cartLoading = MutableLiveData<Boolean>()
    /**
     * The last page requested. After a reset it is 0, so the next request asks for page 1.
     */
    private var page = 0
    val addCartResult = MutableLiveData<AddShoppingCartAndAnimResultEntity>()


    /**
     * 获取商品列表
     */
    fun loadGoodsList(
        isRefresh: Boolean = false,
        gcId: String,
        gcIds: String,
        type: String,
        showRefreshLoading: Boolean = true
    ) {
        // A refresh restarts paging: page drops to 0 so the increment inside the block requests
        // page 1. When showRefreshLoading is false, cartLoading is shown instead of the refresh
        // spinner.
        if (isRefresh) {
            if (showRefreshLoading) {
                refreshLoading.value = true
            } else {
                cartLoading.value = true
            }
            page = 0
        }

        launchOnUITryCatch({
            // Incremented inside the block, so the failure block's page-- undoes exactly this
            // step. For example, a failed request for page 3 leaves page at 2, and the next call
            // asks for page 3 again.
            page++
            val result = ApiClient.apiService.getClassifyGoodsList(
                UserPrefs.getUserKey(),
                gcId,
                gcIds,
                type,
                page.toString(),
                "10"
            )
            val dataList = result.apiData()
            // Cleared as soon as a response arrives, so the empty branch hides the loader too.
            cartLoading.value = false
            // A null list and an empty list are handled the same way: on the first page both
            // report the empty state, on a later page both end paging.
            if (dataList.isNullOrEmpty()) {
                refreshLoading.value = false
                // On a refresh, 0 becomes 1, so an empty result gives GOODS_LIST_EMPTY. An empty
                // page 4 ends paging and keeps the rows already shown.
                if (page == 1) {
                    listState.value = LoadContentStatus.GOODS_LIST_EMPTY
                } else {
                    pagingState.value = LoadMoreStatus.END
                }
            } else {
                // The target LiveData is chosen by isRefresh, not by page number: a non-refresh
                // call on page 1 still posts to moreGoodsList.
                if (isRefresh) {
                    // Null fields become empty strings, except markType, which defaults to "0". In
                    // canAddShoppingCart the elvis operator binds tighter than ==, so null counts
                    // as 0 and only 1 gives true. This mapping matches the one in the next branch,
                    // so a field change must be made in both.
                    refreshGoodsList.value = dataList.map {
                        StoreGoodsListEntity(
                            goodsId = it.goodsId ?: "",
                            goodsCommonId = it.goodsCommonId ?: "",
                            goodsName = it.goodsName ?: "",
                            goodsNameHan = it.goodsNameHan ?: "",
                            goodsImage = it.goodsImage ?: "",
                            goodsPrice = it.goodsPrice ?: "",
                            goodsPromotionPrice = it.goodsPromotionPrice ?: "",
                            goodsMarketPrice = it.goodsMarketPrice ?: "",
                            promotionName = it.promotionName ?: "",
                            voucherNow = it.voucherNow ?: "",
                            canAddShoppingCart = it.canAddShoppingCart ?: 0 == 1,
                            canNotAddShoppingCartReason = it.canNotAddShoppingCartReason ?: "",
                            markCover = it.markCover ?: "",
                            markId = it.markId ?: "",
                            markIfOpen = it.markIfOpen ?: "",
                            markStoreId = it.markStoreId ?: "",
                            markType = it.markType ?: "0",
                            sceneId = it.sceneId ?: "",
                            serviceFlow = it.serviceFlow ?: "",
                            recallMethod = it.recallMethod ?: "",
                            rankMethod = it.rankMethod ?: "",
                            seatId = it.seatId ?: "",
                        )
                    }
                } else {
                    moreGoodsList.value = dataList.map {
                        StoreGoodsListEntity(
                            goodsId = it.goodsId ?: "",
                            goodsCommonId = it.goodsCommonId ?: "",
                            goodsName = it.goodsName ?: "",
                            goodsNameHan = it.goodsNameHan ?: "",
                            goodsImage = it.goodsImage ?: "",
                            goodsPrice = it.goodsPrice ?: "",
                            goodsPromotionPrice = it.goodsPromotionPrice ?: "",
                            goodsMarketPrice = it.goodsMarketPrice ?: "",
                            promotionName = it.promotionName ?: "",
                            voucherNow = it.voucherNow ?: "",
                            canAddShoppingCart = it.canAddShoppingCart ?: 0 == 1,
                            canNotAddShoppingCartReason = it.canNotAddShoppingCartReason ?: "",
                            markCover = it.markCover ?: "",
                            markId = it.markId ?: "",
                            markIfOpen = it.markIfOpen ?: "",
                            markStoreId = it.markStoreId ?: "",
                            markType = it.markType ?: "0",
                            sceneId = it.sceneId ?: "",
                            serviceFlow = it.serviceFlow ?: "",
                            recallMethod = it.recallMethod ?: "",
                            rankMethod = it.rankMethod ?: "",
                            seatId = it.seatId ?: "",
                        )
                    }
                }
                listState.value = LoadContentStatus.SUCCESS
                refreshLoading.value = false
                // A null hadMoreWhenDataIsList fails the == true check and is treated as no more
                // pages.
                pagingState.value =
                    if (result.hadMoreWhenDataIsList == true) LoadMoreStatus.COMPLETED else LoadMoreStatus.END
                cartLoading.value = false
            }
        }, {
            // 请求失败时回退页码
            refreshLoading.value = false
            // A pull-to-refresh keeps the list it shows; a first load or a tab switch shows the
            // error page, and a next page its failed footer.
            if (!isRefresh) {
                pagingState.value = LoadMoreStatus.ERROR
            } else if (!showRefreshLoading) {
                listState.value = LoadContentStatus.DEFAULT_ERROR
            }
            // After a failed refresh, page goes 0 → 1 → 0, so the next load starts over at page 1.
            page--
            cartLoading.value = false
        })
    }

    /**
     * 添加到购物车
     */
    fun addToCart(
        goodsId: String,
        goodsPrice: String,
        goodsInActivityId: String,
        addCount: Int,
        fromPageInfo: FromPageInfo,
        itemImageView: ImageView,
        itemImageUrl: String,
        orderOriginInfo: OrderOriginInfo?
    ) {
        // Set before launching, so the loader covers both the local and the remote path.
        cartLoading.value = true
        launchOnUITryCatch({
            // With the flag off, the item is stored locally and the server is never called. With
            // it on, only the server call runs.
            if (!AppPrefsFlags.isEnabled()) {
                //本地添加到收藏
                MyApplication.getInstance().daoSession.packageGoodsInfoDao.apply {
                    // Looks the record up by numeric goods id. An id that toLongOrNull cannot
                    // parse uses 0, both for the lookup and for the stored goodsid. When no row
                    // matches, a fresh PackageGoodsInfo is filled in.
                    val packageGoodsInfo =
                        queryBuilder()
                            .where(
                                PackageGoodsInfoDao.Properties.Goodsid.eq(
                                    goodsId.toLongOrNull() ?: 0L
                                )
                            )
                            .unique() ?: PackageGoodsInfo()
                    packageGoodsInfo.goodsid = goodsId.toLongOrNull() ?: 0
                    // Stored in seconds; integer division drops the milliseconds.
                    packageGoodsInfo.packageAddTime = System.currentTimeMillis() / 1000
                    // Counts accumulate across adds, e.g. a stored 2 plus an add of 3 gives 5.
                    packageGoodsInfo.addCount = packageGoodsInfo.addCount + addCount
                    packageGoodsInfo.goodsprice = goodsPrice
                    packageGoodsInfo.fromPageId = fromPageInfo.fromPageId
                    packageGoodsInfo.fromPageValue = fromPageInfo.fromPageValue ?: ""
                    packageGoodsInfo.fromSeatId = fromPageInfo.fromSeatId ?: ""
                    // greenDAO's insert-or-replace, run in a transaction.
                    insertOrReplaceInTx(packageGoodsInfo)
                }
            } else {
                // The returned data is discarded: only reaching the next line without an exception
                // counts as success. orderOriginInfo is used only on this path, and its null
                // fields are sent as empty strings.
                ApiClient.apiService.addToCart(
                    UserPrefs.getUserKey(),
                    goodsId,
                    addCount.toString(),
                    fromPageInfo.fromPageId,
                    fromPageInfo.fromPageValue ?: "",
                    fromPageInfo.fromSeatId ?: "",
                    orderOriginInfo?.sceneId ?: "",
                    orderOriginInfo?.serviceFlow ?: "",
                    orderOriginInfo?.recallMethod ?: "",
                    orderOriginInfo?.rankMethod ?: "",
                ).apiData()
            }
            cartLoading.value = false
            // Passes the ImageView and image URL back to the observer along with id, price and
            // count. goodsInActivityId is used only here.
            addCartResult.value = AddShoppingCartAndAnimResultEntity(
                operateSuccess = true,
                operateId = goodsId,
                goodsPrice = goodsPrice,
                goodsInActivityId = goodsInActivityId,
                count = addCount,
                imageView = itemImageView,
                imageUrl = itemImageUrl,
            )
        }, {
            cartLoading.value = false
            // A failure posts only operateSuccess = false; every other field keeps the entity's
            // defaults.
            addCartResult.value = AddShoppingCartAndAnimResultEntity(false)
        })
    }

}
