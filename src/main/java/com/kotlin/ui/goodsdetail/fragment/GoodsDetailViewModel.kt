/*
 * Backs the goods detail screen with two requests: adding a SKU to the cart, and asking whether a
 * goods has add-on recommendations. It publishes each outcome through LiveData rather than
 * returning it. Each method passes launchUI a request block and a second block that serves as the
 * failure path.
 */
package com.kotlin.ui.goodsdetail.fragment

import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.entity.AddShoppingCartResultEntity
import com.kotlin.page.FromPageInfo

/**
 * 商品详情ViewModel
 */
class GoodsDetailViewModel : BaseViewModel() {
    // 加载状态
    val loading = androidx.lifecycle.MutableLiveData<Boolean>()
    
    // 加入购物车结果
    val addCartResult = androidx.lifecycle.MutableLiveData<AddShoppingCartResultEntity>()
    
    // 商品是否有加购推荐商品
    val recommendStates = androidx.lifecycle.MutableLiveData<Map<String, Boolean>>()
    
    /**
     * 加入购物车
     */
    fun addToCart(
        sku: GoodsSku, 
        count: Int, 
        fromPageInfo: FromPageInfo?,
        orderOriginInfo: com.kotlin.common.report.OrderOriginInfo?
    ) {
        // Both blocks below set this back to false, so the loading flag clears however the call
        // ends.
        loading.value = true
        
        // A null fromPageInfo or orderOriginInfo sends those fields as empty strings, and count is
        // sent as text, e.g. 3 as "3".
        launchUI({
            // 构造请求参数
            ApiClient.apiService.addToCart(
                key = UserPrefs.getUserKey(),
                goodsId = sku.id,
                quantity = count.toString(),
                fromPageId = fromPageInfo?.fromPageId ?: "",
                fromPageValue = fromPageInfo?.fromPageValue ?: "",
                fromSeatId = fromPageInfo?.fromSeatId ?: "",
                sceneId = orderOriginInfo?.sceneId ?: "",
                serviceFlow = orderOriginInfo?.serviceFlow ?: "",
                recallMethod = orderOriginInfo?.recallMethod ?: "",
                rankMethod = orderOriginInfo?.rankMethod ?: ""
            ).apiData()
            
            loading.value = false
            addCartResult.value = AddShoppingCartResultEntity(
                operateSuccess = true,
                operateId = sku.id,
                goodsPrice = sku.skuPrice,
                goodsInActivityId = sku.goodsActivity,
                count = count
            )
        }, {
            // This result carries only operateSuccess = false, so observers must check that flag
            // before reading the id, price or count.
            loading.value = false
            addCartResult.value = AddShoppingCartResultEntity(operateSuccess = false)
        })
    }
    
    /**
     * 检查是否有加购推荐商品
     */
    fun checkRecommendGoods(goodsId: String, goodsCommonId: String) {
        launchUI({
            val response = ApiClient.apiService.getAddShoppingCartRecommendGoods(
                goodsId = goodsId,
                goodsCommonId = goodsCommonId,
                curPage = 1
            ).apiData()
            
            // 根据API返回数据结构，检查是否有推荐商品
            val hasRecommend = response.recommendGoodsList?.isNotEmpty() == true
            
            // This replaces the whole map with a single entry, so any earlier goods' entry is
            // dropped; a null or empty list gives false.
            recommendStates.value = mapOf(goodsId to hasRecommend)
        }, {
            // 请求失败时默认不显示加购推荐
            recommendStates.value = mapOf(goodsId to false)
        }, isShowError = false)
    }
}
