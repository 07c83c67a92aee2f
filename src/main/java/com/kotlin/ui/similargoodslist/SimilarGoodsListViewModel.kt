/*
 * Backs a similar-goods screen: it loads the header goods, a paged list of recommended goods, the
 * cart count, and adds items to the cart, publishing every result and busy flag through LiveData
 * for the view to observe. Each request runs inside BaseViewModel.launch, with a success block
 * and, where given, a failure block. The page counter is the only state shared between calls: a
 * refresh call resets it to 1, and each load-more call increments it before requesting. Both
 * refresh and load-more results are mapped from nullable API fields into non-null entities, with
 * empty strings as the defaults.
 */
package com.kotlin.ui.similargoodslist

import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.cart.ShoppingCartNum
import com.kotlin.api.domain.similar.SimilarGoodsListApiData
import com.kotlin.api.domain.similar.SimilarHeaderApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.AddShoppingCartAndAnimResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.page.FromPageInfo
import com.kotlin.ui.similargoodslist.entity.SimilarHeaderGoodsEntity
import com.kotlin.ui.similargoodslist.entity.SimilarRecommendGoodsEntity

class SimilarGoodsListViewModel : BaseViewModel() {
    /**
     * Starts at 0 and is first set by a request. A refresh sets it to 1, so the first load-more
     * after a refresh asks for page 2, the next for page 3.
     */
    private var page = 0

    val goodsDetail = MutableLiveData<SimilarHeaderGoodsEntity>()
    val loadState = MutableLiveData<LoadContentStatus>()
    /**
     * Each refresh replaces this with page 1 only.
     */
    val firstPageGoods = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Carries only the newly loaded page, not everything loaded so far.
     */
    val nextPageGoods = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Written only after a non-empty page arrives, so an empty or failed request leaves the
     * previous paging status in place.
     */
    var pagingState = MutableLiveData<LoadMoreStatus>()//控制加载更多的样式

    val refreshing = MutableLiveData<Boolean>()
    val addingToCart = MutableLiveData<Boolean>()

    var cartNum = MutableLiveData<ShoppingCartNum>()
    val addCartResult = MutableLiveData<AddShoppingCartAndAnimResultEntity>()
    /**
     * Set true only by a refresh call made with isLoadMore = true. Every completion path sets it
     * back to false.
     */
    val loadingMore = MutableLiveData<Boolean>()

    /**
     * Fills the header entity from the API response, replacing each null field with an empty
     * string and a null mark with an empty list. The failure block is empty, so on an error
     * goodsDetail keeps its previous value.
     */
    fun loadGoodsDetail(goodsId: String) {
        launch({
            ApiClient.apiService.getSimilarTapGoodsData(goodsId).apiData<SimilarHeaderApiData>()
                .let { data ->
                    goodsDetail.value = SimilarHeaderGoodsEntity(
                        data.goodsId ?: "",
                        data.goodsCommonId ?: "",
                        data.storeId ?: "",
                        data.goodsPrice ?: "",
                        data.goodsMarketPrice ?: "",
                        data.goodsName ?: "",
                        data.goodsNameHan ?: "",
                        data.goodsStorage ?: "",
                        data.goodsState ?: "",
                        data.status ?: "",
                        data.goodsSaleNum ?: "",
                        data.goodsImage ?: "",
                        data.goodsSaleDesc ?: "",
                        data.seatId ?: "",
                        data.mark ?: ArrayList()
                    )
                }
        }, {})
    }

    /**
     * isRefresh chooses between resetting to page 1 and fetching the next page. isLoadMore matters
     * only during a refresh, where it picks which indicator shows. For example, isRefresh = true
     * with isLoadMore = true gives page 1, refreshing false and loadingMore true, and the result
     * goes to firstPageGoods.
     */
    fun loadSimilarGoods(
        isRefresh: Boolean,
        goodsId: String,
        goodsCommonId: String,//通用的id
        isLoadMore: Boolean = false
    ) {
        // Set before launch on every call, including load-more, so observers of loadState also see
        // load-more requests as loading.
        loadState.value = LoadContentStatus.DEFAULT_LOADING

        launch({
            ApiClient.apiService.run {
                if (isRefresh) {
                    page = 1
                    refreshing.value = !isLoadMore
                    loadingMore.value = isLoadMore
                } else {//加载更多
                    page++
                }
                this.getSimilarRecommend(goodsId = goodsId, goodsCommonId = goodsCommonId, curPage = page)
                    .apiData<SimilarGoodsListApiData>().apply {
                        val pageData = recommendGoodsList

                        // A null list and an empty list are treated the same. This applies even on
                        // a load-more page: loadState becomes EMPTY there too, and pagingState is
                        // not touched.
                        if (pageData.isNullOrEmpty()) { // 分页，没有数据刷新会处于空视图状态
                            refreshing.value = false
                            loadingMore.value = false
                            loadState.value = LoadContentStatus.DEFAULT_EMPTY
                        } else {
                            if (isRefresh) {//进行刷新
                                // canAddShoppingCart becomes true only when it equals 1, so 0, any
                                // other number, or null all give false.
                                firstPageGoods.value = pageData.map {
                                    SimilarRecommendGoodsEntity(
                                        it.goodsId ?: "",
                                        it.goodsCommonId ?: "",
                                        it.goodsName ?: "",
                                        it.goodsNameHan ?: "",
                                        it.goodsImage ?: "",
                                        it.goodsPrice ?: "",
                                        it.goodsPromotionPrice ?: "",
                                        it.goodsMarketPrice ?: "",
                                        it.promotionName ?: "",
                                        it.voucherNow ?: "",
                                        it.goodsState ?: "",
                                        it.canAddShoppingCart == 1,
                                        it.canNotAddShoppingCartReason ?: "",
                                        it.markCover ?: "",
                                        it.markId ?: "",
                                        it.markIfOpen ?: "",
                                        it.markStoreId ?: "",
                                        it.markType ?: "",
                                        it.seatId ?: "",
                                        it.dataVersion ?: "",
                                        it.sceneId ?: "",
                                        it.serviceFlow ?: "",
                                        it.recallMethod ?: "",
                                        it.rankMethod ?: "",
                                        it.abId ?: "",
                                        it.abVersion ?: "",
                                        it.abWhiteList ?: "",
                                        it.abValue ?: ""
                                    )
                                } as MutableList<MultiItemEntity>
                            } else {//加载更多
                                // Uses the same mapping as the refresh branch, but publishes to
                                // nextPageGoods, so a refresh never overwrites the load-more
                                // stream or the reverse.
                                nextPageGoods.value = pageData.map {
                                    SimilarRecommendGoodsEntity(
                                        it.goodsId ?: "",
                                        it.goodsCommonId ?: "",
                                        it.goodsName ?: "",
                                        it.goodsNameHan ?: "",
                                        it.goodsImage ?: "",
                                        it.goodsPrice ?: "",
                                        it.goodsPromotionPrice ?: "",
                                        it.goodsMarketPrice ?: "",
                                        it.promotionName ?: "",
                                        it.voucherNow ?: "",
                                        it.goodsState ?: "",
                                        it.canAddShoppingCart == 1,
                                        it.canNotAddShoppingCartReason ?: "",
                                        it.markCover ?: "",
                                        it.markId ?: "",
                                        it.markIfOpen ?: "",
                                        it.markStoreId ?: "",
                                        it.markType ?: "",
                                        it.seatId ?: "",
                                        it.dataVersion ?: "",
                                        it.sceneId ?: "",
                                        it.serviceFlow ?: "",
                                        it.recallMethod ?: "",
                                        it.rankMethod ?: "",
                                        it.abId ?: "",
                                        it.abVersion ?: "",
                                        it.abWhiteList ?: "",
                                        it.abValue ?: ""
                                    )
                                } as MutableList<MultiItemEntity>
                            }
                            // After any non-empty page, both indicators are cleared and the
                            // content is marked as loaded, whichever branch produced the list.
                            refreshing.value = false
                            loadingMore.value = false
                            loadState.value = LoadContentStatus.SUCCESS
                            // 更新加载更多的加载状态
                            pagingState.value =
                                if (hasMoreRecommendGoods == true) {
                                    // COMPLETED is used only when hasMoreRecommendGoods is exactly
                                    // true. A false or null flag gives END, which stops further
                                    // paging.
                                    LoadMoreStatus.COMPLETED
                                } else LoadMoreStatus.END

                        }
                    }
            }
        }, {
            // Both indicators are cleared here, and page keeps any increment made before the failure.
            // showErrorToast is false, so the failure is shown only through loadState.
            loadState.value = LoadContentStatus.DEFAULT_ERROR
            refreshing.value = false
            loadingMore.value = false
        }, showErrorToast = false)
    }

    /**
     * Sets addingToCart before the request and clears it on both paths. On success it returns the
     * goods data, image view and image URL inside addCartResult so the view can animate the item.
     * On failure it posts a result whose only argument is false.
     */
    fun addToCart(
        goodsId: String,
        goodsPrice: String,
        goodsInActivityId: String,
        goodsNum: Int,
        fromPageInfo: FromPageInfo,
        itemImageView: ImageView,
        itemImageUrl: String,
        orderOriginInfo: OrderOriginInfo?
    ) {
        addingToCart.value = true
        launch({
            ApiClient.apiService.run {
                // The quantity is sent as a string. Any null page-origin or recommendation-origin
                // field is sent as an empty string, so a null orderOriginInfo sends all four of
                // its fields empty.
                addToCart(
                    key = UserPrefs.userKey,
                    goodsId = goodsId,
                    quantity = goodsNum.toString(),
                    fromPageId = fromPageInfo.fromPageId,
                    fromPageValue = fromPageInfo.fromPageValue ?: "",
                    fromSeatId = fromPageInfo.fromSeatId ?: "",
                    sceneId = orderOriginInfo?.sceneId ?: "",
                    serviceFlow = orderOriginInfo?.serviceFlow ?: "",
                    recallMethod = orderOriginInfo?.recallMethod ?: "",
                    rankMethod = orderOriginInfo?.rankMethod ?: ""
                ).apiData<String>()

                // Cleared only after the server reply has been parsed. If apiData throws, the
                // failure block clears it instead.
                addingToCart.value = false
                addCartResult.value = AddShoppingCartAndAnimResultEntity(true,
                    goodsId, goodsPrice, goodsInActivityId, goodsNum, itemImageView, itemImageUrl)
            }
        }, {
            addingToCart.value = false
            addCartResult.value = AddShoppingCartAndAnimResultEntity(false)
        })
    }


    /**
     * When AppPrefsFlags.isEnabled() is false, it publishes a count of 0 without any network call.
     * Otherwise it publishes the server's count for the current user key. No failure block is
     * given and the error toast is off, so a failed request leaves cartNum as it was.
     */
    fun loadCartNum() {
        launch({
            if(!AppPrefsFlags.isEnabled()){
                cartNum.value= ShoppingCartNum(0)
            }else{
                ApiClient.apiService.run {
                    cartNum.value = getShoppingCartNum(UserPrefs.userKey).apiData()
                }
            }

        }, showErrorToast = false)
    }
}
