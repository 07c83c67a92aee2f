/*
 * Builds the recently browsed list by joining locally stored browse history with goods data
 * fetched from the server. loadBrowseGoods reads history, asks the API for those goods by common
 * id, and merges the two in history order. Results go out through browseGoods and emptyState,
 * which the activity observes.
 */
package com.kotlin.ui.goodsdetail.browsestep

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.room.database.BazirimDatabase
import com.kotlin.room.entity.GoodsBrowseHistoryEntity

class BrowseStepViewModel : BaseViewModel() {
    /**
     * Private mutable source behind browseGoods; it is only written after emptyState has been set
     * to false.
     */
    private val _browseGoodsLiveData = MutableLiveData<List<BrowseGoodsEntity>>()
    val browseGoods: MutableLiveData<List<BrowseGoodsEntity>> get() = _browseGoodsLiveData
    private val _emptyStateLiveData = MutableLiveData<Boolean>()
    val emptyState: MutableLiveData<Boolean> get() = _emptyStateLiveData

    /**
     * Passes 0 and 20 to the history query. An empty history sets emptyState true and stops before
     * any network call. If the server returns no goods, those history rows are deleted by common
     * id and emptyState is set true. Otherwise emptyState is set false and the merged list is
     * published.
     */
    fun loadBrowseGoods() {
        launchRequest(
            block = {
                val historyDao =
                    BazirimDatabase.getInstance().goodsBrowseHistoryDao
                val goodsInfo = historyDao.getGoodsBrowseHistory(0, 20)
                if (goodsInfo.isNullOrEmpty()) {
                    _emptyStateLiveData.value = true
                    return@launchRequest
                }
                val goodsBrowseList =
                    ApiClient.apiService.getHistoryGoods(
                        goodsInfo.joinToString(",") { it.goodsCommonId },
                        "goodsDetail"
                    ).apiData<List<GoodsApiData>>()
                if (goodsBrowseList.isNullOrEmpty()) {
                    historyDao.deleteGoodsBrowseHistory(
                        goodsInfo.map { it.goodsCommonId })
                    _emptyStateLiveData.value = true
                    return@launchRequest
                }
                _emptyStateLiveData.value = false
                _browseGoodsLiveData.value = generateLatelyBrowseGoods(
                    goodsInfo,
                    goodsBrowseList
                )
            }
        )
    }

    /**
     * Keeps history order and drops history entries the server did not return. Example: history A,
     * B, C with server data C, A gives rows A, C. The first server match wins for a duplicated id,
     * and every null field becomes an empty string.
     */
    private fun generateLatelyBrowseGoods(
        goodsInfo: List<GoodsBrowseHistoryEntity>,
        goodsBrowseList: List<GoodsApiData>
    ): List<BrowseGoodsEntity> {
        val result = mutableListOf<BrowseGoodsEntity>()
        goodsInfo.forEach {
            goodsBrowseList.find { data ->
                it.goodsCommonId == data.goodsCommonId
            }?.apply {
                result.add(
                    BrowseGoodsEntity(
                        goodsId = goodsId ?: "",
                        goodsName = goodsName ?: "",
                        goodsImageUrl = goodsImage ?: "",
                        goodsPrice = goodsOriginalPrice ?: "",
                        seatId = seatId ?: "",
                        goodsCommonId = goodsCommonId ?: ""
                    )
                )
            }
        }
        // May be empty if no ids matched; emptyState has already been set to false in that case.
        return result
    }
}
