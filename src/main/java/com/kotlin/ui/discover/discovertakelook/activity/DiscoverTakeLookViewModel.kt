/*
 * Holds the LiveData the take-look video screen observes and fills it from ApiClient.apiService
 * calls, each wrapped in launch with a main block and, for most calls, a second block. The loaders
 * set a busy flag (requesting or submitting) to true, post one result LiveData, then set the flag
 * back to false in both blocks. Video lists go to takeLookList on refresh and to moreTakeLookList
 * when paging. Detail, cart and single-video results each have their own LiveData.
 */
package com.kotlin.ui.discover.discovertakelook.activity

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.discover.DiscoverLookDetailData
import com.kotlin.api.domain.discover.DiscoverTakeLookData
import com.kotlin.api.domain.discover.DiscoverTakeLookEntity
import com.kotlin.api.domain.discover.DiscoverVideoLike
import com.kotlin.api.domain.discover.DiscoverVideoLikeNum
import com.kotlin.api.domain.goods.goodsdetail.GoodsInfoApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.dialog.spec.OpenSpecChooseDialogMethod
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.entity.AddShoppingCartResultEntity
import com.kotlin.page.FromPageInfo
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs

class DiscoverTakeLookViewModel : BaseViewModel() {

    /**
     * Posted with isView after collectGoods returns from its request, so it reads true after an
     * add and false after a delete.
     */
    val loading = MutableLiveData<Boolean>()
    val liked = MutableLiveData<Boolean>() //点赞成功
    val goodsIdEvent = MutableLiveData<String>()
    val takeLookList = MutableLiveData<DiscoverTakeLookData>()
    /**
     * Shared by getVideoList, addShoppingCart and getGoodsDetail, so overlapping calls share one
     * flag and the first one to finish sets it to false.
     */
    var requesting = MutableLiveData<Boolean>()
    /**
     * Used only by getSingleVideo.
     */
    var submitting = MutableLiveData<Boolean>()
    var addCartResult = MutableLiveData<AddShoppingCartResultEntity>()
    val lookDetail = MutableLiveData<DiscoverLookDetailData>()
    var moreTakeLookList = MutableLiveData<DiscoverTakeLookData>()
    var lookEntity = MutableLiveData<DiscoverTakeLookEntity>()

    /**
     * 增加或减少看过数
     */
    fun collectGoods(isView: Boolean, goodsId: String, fromPageInfo: FromPageInfo?) {
        // Missing fromPageInfo fields are sent as empty strings, and loading is set only after the
        // add or delete call returns.
        launch({
            val service = ApiClient.apiService
            if (isView) {
                //添加看过数
                service.addVideoFavorites(goodsId = goodsId, fromPageId = "recommend_seesee", fromPageValue = fromPageInfo?.fromPageValue?:"", fromSeatId = fromPageInfo?.fromSeatId?:"")
            } else {
                //减少看过数
                service.deleteFavorite(UserPrefs.userKey, goodsId)
            }
            loading.value = isView
        })
    }

    /**
     *  点赞数量加1
     */
    fun favoriteGoods(goodsCommonId: String) {
        launch({
            val service = ApiClient.apiService
            // goodsIdEvent receives the id only when status is exactly true; a status of false or
            // null posts nothing.
            val data = service.addVideoLookNum(goodsCommonId).apiData() as DiscoverVideoLikeNum
            if (data.status == true) {
                goodsIdEvent.value = goodsCommonId
            }

        })
    }

    //点赞
    fun likeVideo(videoId: String) {
        launch({
            val service = ApiClient.apiService
            val videoLike = service.addVideoLike(videoId = videoId).apiData<DiscoverVideoLike>()
            // The flag is compared with the string "1"; any other value leaves liked unchanged.
            if (videoLike.flag == "1") {
                //点赞成功
                liked.value = videoLike.isLike
            }
        })
    }

    /**
     * 获取看看视频列表
     */
    fun getVideoList(isRefresh: Boolean, classId: String, goodsCommonId: String) {
        requesting.value = true
        launch({
            val service = ApiClient.apiService
            // isRefresh is sent as "1" or "0", and a null hadMoreWhenDataIsList becomes hasMore =
            // false.
            val result = service.getDiscoverTakeLookVideos(if (isRefresh) "1" else "0", classId, goodsCommonId)
            val hasMore = result.hadMoreWhenDataIsList ?: false
            if (isRefresh) {
                takeLookList.value = DiscoverTakeLookData(result.apiData(), hasMore)
            } else {
                moreTakeLookList.value = DiscoverTakeLookData(result.apiData(), hasMore)
            }
            requesting.value = false
        }, {
            // The second block posts an empty list with hasMore = true to the same LiveData the
            // main block would have used, so the observer of that list still gets a value.
            if (isRefresh) {
                takeLookList.value = DiscoverTakeLookData(null, true)
            } else {
                moreTakeLookList.value = DiscoverTakeLookData(null, true)
            }
            requesting.value = false
        })
    }


    /**
     * 添加购物车
     */
    fun addShoppingCart(goodsInfo: GoodsInfoApiData?,selectSku: GoodsSku?,quantity: Int,fromPageInfo: FromPageInfo?) {
        requesting.value = true
        launch({
            val service = ApiClient.apiService
            // The cart request is made only while this flag is enabled; with it off nothing is sent,
            // so the failure result is posted instead of the success result below.
            if(AppPrefsFlags.isEnabled()){
                //添加购物车
                service.addToCart(UserPrefs.userKey, selectSku?.id?:"", quantity.toString(), fromPageInfo?.fromPageId?:"", fromPageInfo?.fromPageValue?:"", fromPageInfo?.fromSeatId?:"").apiData()
            } else {
                throw IllegalStateException()
            }
            requesting.value = false
            // For example, a SKU with id "123" and price "9.9", on goods whose first started
            // activity has activityId "A", gives ("123", "9.9", "A"). A null SKU gives empty id
            // and price strings, and a null or empty activity list gives subId "".
            val goodsId = selectSku?.id?:""
            val goodsPrice = selectSku?.skuPrice?:""
            val subId =  if(goodsInfo?.goodsInActivityStartList.isNullOrEmpty()) "" else goodsInfo?.goodsInActivityStartList?.firstOrNull()?.activityId?:""
            addCartResult.value = AddShoppingCartResultEntity(true,goodsId,goodsPrice,subId,quantity)
        },{
            requesting.value = false
            addCartResult.value = AddShoppingCartResultEntity(false)
        })
    }


    /**
     * 获取详情
     */
    fun getGoodsDetail(videoId:String?,takeLookVisitorType:String?,openSpecChooseDialogType: OpenSpecChooseDialogMethod){
        requesting.value = true
        launch({
            val service = ApiClient.apiService
            // A null videoId or takeLookVisitorType is sent as "". The dialog type is copied onto
            // the returned object so observers of lookDetail receive it together with the data.
            val detailBean = service.getTakeLookDetail(videoId?:"",takeLookVisitorType?:"").apiData<DiscoverLookDetailData>()
            detailBean.openSpecChooseDialogType = openSpecChooseDialogType
            lookDetail.value = detailBean
            requesting.value = false
        },{
            // Only the busy flag is cleared here, so lookDetail keeps whatever value it held
            // before.
            requesting.value = false
        })
    }


    //获取数据
    fun getSingleVideo(goodsCommonId: String) {
        submitting.value = true
        launch({
            val service = ApiClient.apiService
            val result = service.getVideoByGoodsCommonId(goodsCommonId = goodsCommonId).apiData<DiscoverTakeLookEntity>()
            lookEntity.value = result
            submitting.value = false
        }, {
            // lookEntity is not posted here, so it keeps its previous value.
            submitting.value = false
        })
    }

}
