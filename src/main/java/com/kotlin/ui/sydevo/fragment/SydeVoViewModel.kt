/*
 * Loads a paged goods feed and adds or removes favorites, publishing every outcome through
 * LiveData fields for the view to observe. fetchGoodsList picks the recommend or category endpoint
 * by listType and maps nullable response fields into adapter items, using empty strings and zeros
 * as defaults. It then publishes the batch, clears whichever loading flag it raised, and sets the
 * load and paging status. currentPage is shared across calls: a refresh resets it, every call
 * advances it, and the failure block steps it back. collectGoods and uncollectGoods each post a
 * true or false result entity.
 */
package com.kotlin.ui.sydevo.fragment

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.providers.entity.ChoiceListItem
import com.kotlin.common.providers.entity.GoodsChoiceItem
import com.kotlin.common.providers.entity.GoodsDetailItem
import com.kotlin.common.providers.entity.GoodsEntity
import com.kotlin.common.providers.entity.PlaceholderItem
import com.kotlin.common.providers.entity.QualityInfoEntity
import com.kotlin.common.providers.entity.QualityInfoItem
import com.kotlin.page.FromPageInfo

class SydeVoViewModel : BaseViewModel() {
    val loadState = MutableLiveData<LoadContentStatus>()

    val refreshLoading = MutableLiveData<Boolean>()
    /**
     * COMPLETED when the server reports more data, END otherwise; an absent flag also gives END.
     */
    var pagingState = MutableLiveData<LoadMoreStatus>()
    // 下拉刷新数据
    val refreshGoodsList = MutableLiveData<List<MultiItemEntity>>()
    // 分页数据
    val loadMoreGoodsList = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Only a refresh with showRefreshLoading false raises this flag, so an ordinary next-page
     * request never sets it to true.
     */
    val loadingMore = MutableLiveData<Boolean>()

    var addGoodsResult = MutableLiveData<NormalOperateResultEntity>()
    var removeGoodsResult = MutableLiveData<NormalOperateResultEntity>()
    /**
     * Number of the page last requested; 0 only before the first fetch, so the first request asks
     * for page 1.
     */
    private var currentPage = 0

    /**
     * Example of paging: a refresh resets the page to 0 and then requests page 1, and the next two
     * non-refresh calls request pages 2 and 3. If page 3 fails, the counter drops back to 2 and
     * the next call asks for page 3 again.
     */
    fun fetchGoodsList(isRefresh: Boolean, cateId: String, showRefreshLoading: Boolean, listType: Int) {
        if (isRefresh) {
            if (showRefreshLoading) {
                refreshLoading.value = true
            } else {
                loadingMore.value = true
            }
            currentPage = 0
        }
        // Runs before the request starts, so the coroutine reads the already advanced page number.
        currentPage++
        launch({
            var list = mutableListOf<MultiItemEntity>()
            // listType 为 0 时请求推荐列表，否则按分类请求商品列表
            when (listType) {
                0 -> {
                    // The recommend endpoint takes only the page, so cateId is ignored in this
                    // branch.
                    val result = ApiClient.apiService.getSydeVoRecommend(currentPage)
                    val apiData = result.apiData()
                    // 精选推荐商品列表
                    apiData.recommendMainPush?.let {
                        val goodsList = it.map { item ->
                            GoodsChoiceItem(
                                item.goodsId ?: "",
                                item.goodsCommonId ?: "",
                                item.goodsName ?: "",
                                item.goodsNameHan ?: "",
                                item.goodsImage ?: "",
                                item.goodsPrice ?: "",
                                item.goodsSeatId ?: "",
                                item.dataVersion ?: "",
                                item.goodsImages ?: listOf())
                        }
                        // All recommended goods share one ChoiceListItem row, which is placed
                        // ahead of the quality section and the plain goods rows.
                        list.add(ChoiceListItem(goodsList))
                    }
                    // 品质信息及商品
                    apiData.mainPush?.let {
                        val info = QualityInfoEntity(
                            it.qualityInfo?.cateId ?: "",
                            it.qualityInfo?.gcId ?: "",
                            it.qualityInfo?.cateName ?: "",
                            it.qualityInfo?.cateNameHan ?: ""
                        )
                        // Stays null when the response has no goodsList, and QualityInfoItem
                        // receives that null as it is.
                        val qualityGoods = it.goodsList?.map { item ->
                            GoodsEntity(
                                item.goodsId ?: "",
                                item.goodsCommonId ?: "",
                                item.goodsName ?: "",
                                item.goodsNameHan ?: "",
                                item.goodsPrice ?: "",
                                item.goodsSeatId ?: "",
                                item.goodsImage ?: "",
                                item.goodsCollect ?: 0
                            )
                        }

                        list.add(QualityInfoItem(info, qualityGoods))
                    }
                    apiData.goodsList?.takeIf { it.isNotEmpty() }?.forEach {
                        // Null, empty and non-numeric strings all become 0, so "2" gives 2 and "x"
                        // gives 0.
                        val markType = if (TextUtils.isEmpty(it.markType)) 0 else it.markType?.toIntOrNull() ?: 0
                        val markIfOpen = if (TextUtils.isEmpty(it.markIfOpen)) 0 else it.markIfOpen?.toIntOrNull() ?: 0
                        list.add(
                            GoodsDetailItem(
                                it.goodsId ?: "",
                                it.goodsCommonId ?: "",
                                it.goodsName ?: "",
                                it.goodsNameHan ?: "",
                                it.goodsImage ?: "",
                                it.goodsPrice ?: "",
                                it.goodsSeatId ?: "",
                                it.goodsCollect ?: 0,
                                it.isFavorite ?: 0,
                                it.tagImageUrl ?: "",
                                it.markId ?: 0,
                                markType,
                                markIfOpen
                            )
                        )
                    }


                    // A refresh batch goes to refreshGoodsList and any later page to
                    // loadMoreGoodsList, so the two kinds of batch stay on separate LiveData
                    // fields.
                    if (isRefresh) {
                        refreshGoodsList.value = list
                    } else {
                        loadMoreGoodsList.value = list
                    }
                    // Clears only the flag that the refresh branch raised at the start; a
                    // non-refresh call raised none.
                    if (isRefresh) {
                        if (showRefreshLoading) {
                            refreshLoading.value = false
                        } else {
                            loadingMore.value = false
                        }
                    }
                    loadState.value = LoadContentStatus.SUCCESS
                    // Only an explicit true keeps paging open, and a null value counts as no more
                    // pages.
                    if (result.hadMoreWhenDataIsList == true) {
                        pagingState.value = LoadMoreStatus.COMPLETED
                    } else {
                        pagingState.value = LoadMoreStatus.END
                    }
                }

                else -> {
                    // The category endpoint is filtered by cateId.
                    val result = ApiClient.apiService.getSydeVoList(currentPage, cateId)
                    val apiData = result.apiData()
                    // 精选推荐商品列表
                    apiData.mainPush?.takeIf { !it.goodsList.isNullOrEmpty() }?.let {
                        // Cannot be null here, because takeIf let through only a non-empty list.
                        val goodsList = it.goodsList!!.map {
                            GoodsChoiceItem(
                                it.goodsId ?: "",
                                it.goodsCommonId ?: "",
                                it.goodsName ?: "",
                                it.goodsNameHan ?: "",
                                it.goodsImage ?: "",
                                it.goodsPrice ?: "",
                                it.goodsSeatId ?: "",
                                it.dataVersion ?: "",
                                it.goodsImages ?: listOf())
                        }
                        list.add(ChoiceListItem(goodsList))
                        // A PlaceholderItem always follows the choice row in the category feed;
                        // the recommend feed adds none.
                        list.add(PlaceholderItem())
                    }

                    apiData.goodsList?.takeIf { it.isNotEmpty() }?.forEach {
                        val markType = if (TextUtils.isEmpty(it.markType)) 0 else it.markType?.toIntOrNull() ?: 0
                        val markIfOpen = if (TextUtils.isEmpty(it.markIfOpen)) 0 else it.markIfOpen?.toIntOrNull() ?: 0
                        list.add(
                            GoodsDetailItem(
                                it.goodsId ?: "",
                                it.goodsCommonId ?: "",
                                it.goodsName ?: "",
                                it.goodsNameHan ?: "",
                                it.goodsImage ?: "",
                                it.goodsPrice ?: "",
                                it.goodsSeatId ?: "",
                                it.goodsCollect ?: 0,
                                it.isFavorite ?: 0,
                                it.tagImageUrl ?: "",
                                it.markId ?: 0,
                                markType,
                                markIfOpen
                            )
                        )
                    }
                    if (isRefresh) {
                        refreshGoodsList.value = list
                    } else {
                        loadMoreGoodsList.value = list
                    }
                    if (isRefresh) {
                        if (showRefreshLoading) {
                            refreshLoading.value = false
                        } else {
                            loadingMore.value = false
                        }
                    }
                    loadState.value = LoadContentStatus.SUCCESS

                    if (result.hadMoreWhenDataIsList == true) {
                        pagingState.value = LoadMoreStatus.COMPLETED
                    } else {
                        pagingState.value = LoadMoreStatus.END
                    }
                }
            }

        }, {
            // Unlike the success path, this clears a flag without checking isRefresh. A failed
            // non-refresh call therefore also sets loadingMore or refreshLoading to false.
            if (showRefreshLoading) {
                refreshLoading.value = false
            } else {
                loadingMore.value = false
            }
            // Undoes the increment made before the request, so the failed page is requested again
            // on the next call.
            currentPage--
            loadState.value = LoadContentStatus.DEFAULT_ERROR
        })
    }

    /**
     * A null fromPageInfo sends empty strings for all three origin fields.
     */
    fun collectGoods(goodsId: String, fromPageInfo: FromPageInfo?) {
        launch({
            // The response body is discarded, and the caller learns only whether the request
            // succeeded.
            ApiClient.apiService.addFavorites(
                UserPrefs.getUserKey(),
                goodsId,
                fromPageInfo?.fromPageId ?: "",
                fromPageInfo?.fromPageValue ?: "",
                fromPageInfo?.fromSeatId ?: ""
            ).apiData()
            addGoodsResult.value = NormalOperateResultEntity(true)
        }, {
            addGoodsResult.value = NormalOperateResultEntity(false)
        })
    }

    /**
     * Like collectGoods, this reports only success or failure, here through removeGoodsResult.
     */
    fun uncollectGoods(goodsId: String) {
        launch({
            ApiClient.apiService.deleteFavorite(UserPrefs.getUserKey(), goodsId)
                .apiData()
            removeGoodsResult.value = NormalOperateResultEntity(true)
        }, {
            removeGoodsResult.value = NormalOperateResultEntity(false)
        })
    }
}
