/*
 * Holds the state behind a goods detail screen and fills it from network requests, publishing each
 * result through its own LiveData. loadGoodsDetail is the main entry: it starts the detail,
 * similar-goods and live-room requests concurrently, then loads the spec list, builds the main
 * picture list, and after a successful detail starts the bullet-screen, voucher and self-mention
 * address loads. Each other method runs one request through the inherited launch helper. The
 * success block writes the LiveData, and onError usually posts a null, empty or failed value.
 * totalStorage, goodsSpec and pageNo are plain mutable fields shared between calls, and
 * loadGoodsDetail resets totalStorage and cancels its previous job before starting.
 */
package com.kotlin.ui.goodsdetail

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.cart.ShoppingCartNum
import com.kotlin.api.domain.goods.GoodsReachTimeApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsAddressVerifyShipment
import com.kotlin.api.domain.goods.goodsdetail.GoodsDanMuAndVoiceApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsInfoApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsMainPic
import com.kotlin.api.domain.goods.goodsdetail.GoodsPayByStagesApiData
import com.kotlin.api.domain.goods.goodsdetail.GoodsProductParamEntity
import com.kotlin.api.domain.goods.goodsdetail.GoodsVoucherData
import com.kotlin.api.domain.goods.spec.GoodsSpecApiData
import com.kotlin.api.domain.message.MessageUnreadData
import com.kotlin.api.domain.search.SearchCarouselKeyWord
import com.kotlin.api.domain.selemention.SelfMentionAddressData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.api.domain.template.TemplateConfigApiEntity
import com.kotlin.base.BaseViewModel
import com.kotlin.common.dialog.spec.model.GoodsSku
import com.kotlin.common.entity.AddShoppingCartResultEntity
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.common.report.OrderOriginInfo
import com.kotlin.common.view.bulletscreen.BulletScreenEntity
import com.kotlin.page.FromPageInfo
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.module.TemplateModule
import com.kotlin.utils.LocationHelper
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.bean.PackageGoodsInfo
import com.veldadex.mobimarketsim.common.ActivityStack
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.greendao.PackageGoodsInfoDao
import kotlinx.coroutines.Job

/**
 * Every request below runs through launch from BaseViewModel, with a block, an optional onError
 * and a showErrorToast flag.
 */
class GoodsDetailViewModel : BaseViewModel() {
    /**
     * Job of the latest loadGoodsDetail call, kept so that a new call can cancel one still
     * running.
     */
    private var loadJob: Job? = null
    var selectedCount = 0
    /**
     * Sum of goodsStorage over every spec combination of the current goods, rebuilt on each
     * loadGoodsDetail; for example, combinations with 3, 0 and 5 in stock give 8.
     */
    var totalStorage: Int = 0
    /**
     * Written by both loadSpecData and loadGoodsDetail, so whichever request finishes last decides
     * the value.
     */
    var goodsSpec: GoodsSpecApiData? = null
    /**
     * Receives COMPLETED, END or ERROR from loadTemplatePage.
     */
    var pagingState = MutableLiveData<LoadMoreStatus>()

    //这是当前详情页的 数据状态 是否正在加载 或者 加载成功 或者 加载失败
    val goodsStatus = MutableLiveData<LoadContentStatus>()
    val searchKeyWords = MutableLiveData<SearchCarouselKeyWord>()

    /**
     * Number of the last similar-goods page that loadTemplatePage loaded successfully; it is 0
     * before any page, so the first call asks for page 1.
     */
    var pageNo = 0

    //商品详情返回数据
    val goodsInfo = MutableLiveData<GoodsInfoApiData>()

    //直播间列表中活动类型为 "17" 的活动 id
    val goodsId = MutableLiveData<String>()
    /**
     * Similar goods from the first request in loadGoodsDetail; it is an empty list when that
     * request or its conversion fails.
     */
    val templateGoodsList = MutableLiveData<ArrayList<TemplateGoodsItemEntity>>()
    /**
     * Set to null after a failed request.
     */
    val bulletScreenList = MutableLiveData<List<BulletScreenEntity>>()

    /**
     * Set to null when the voucher request fails.
     */
    val voucherData = MutableLiveData<GoodsVoucherData>()
    val productParams = MutableLiveData<ArrayList<GoodsProductParamEntity>>()
    /**
     * On success it carries the SKU, price, activity id and quantity; on failure it carries only
     * operateSuccess = false.
     */
    var addCartResult = MutableLiveData<AddShoppingCartResultEntity>()
    var collectResult = MutableLiveData<NormalOperateResultEntity>()
    var operateResult = MutableLiveData<NormalOperateResultEntity>()
    /**
     * addGoodsToCart and pull-to-refresh loads set this to true and clear it on both success and
     * error.
     */
    var isLoading = MutableLiveData<Boolean>()
    var cartNum = MutableLiveData<ShoppingCartNum>()
    var unreadMessage = MutableLiveData<MessageUnreadData>()
    /**
     * Left unchanged when the request fails.
     */
    val reachTime = MutableLiveData<GoodsReachTimeApiData>()
    /**
     * Set to null when the request fails.
     */
    val payByStages = MutableLiveData<GoodsPayByStagesApiData>()

    //推荐列表是否有数据
    val checkedMap = MutableLiveData<Map<String, Boolean>>()

    /**
     * Converted items of similar-goods page 1, or an empty list when page 1 fails.
     */
    val page1List = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Converted items of the latest page after the first; each success replaces the previous
     * value.
     */
    val page2List = MutableLiveData<List<MultiItemEntity>>()

    //商品是否支持此地址配送
    val verifyShipment = MutableLiveData<GoodsAddressVerifyShipment>()
    /**
     * Set to SelfMentionAddressData(null) on failure instead of keeping the old value.
     */
    val selfMentionAddress = MutableLiveData<SelfMentionAddressData>()
    /**
     * loadGoodsDetail requests this only while goodsStatus is not yet SUCCESS.
     */
    val danMuList = MutableLiveData<List<GoodsDanMuAndVoiceApiData>>()

    /**
     * The cart count is requested only when AppPrefsFlags.isEnabled() is true, and otherwise
     * cartNum keeps its previous value.
     */
    fun loadCartNum() {
        launch(block = {
            if (AppPrefsFlags.isEnabled()) {
                cartNum.value =
                        ApiClient.apiService.getShoppingCartNum(UserPrefs.getUserKey()).apiData()
            }
        }, showErrorToast = false)
    }

    /**
     * Does nothing for a null commonid, and a failure leaves goodsSpec as it was.
     */
    fun loadSpecData(commonid: String?) {
        if (commonid != null) {
            launch(block = {
                goodsSpec =
                    ApiClient.apiService.getGoodsSpecList(commonid = commonid)
                        .apiData()
            }, onError = {

            }, showErrorToast = false)
        }
    }

    /**
     * A failure posts null instead of keeping the previous list.
     */
    private fun loadBulletScreens(goodsCommonId: String) {
        launch(block = {
            bulletScreenList.value =
                ApiClient.apiService.getBarrageList(
                    key = UserPrefs.getUserKey(),
                    goodsCommonId = goodsCommonId
                ).apiData()
        }, onError = {
            bulletScreenList.value = null
        }, showErrorToast = false)
    }

    /**
     * Calls deleteFavorite for goodsId and reports success or failure through operateResult.
     */
    fun loadFavoriteStatus(goodsId: String) {
        launch(block = {
            ApiClient.apiService
                .deleteFavorite(UserPrefs.getUserKey(), goodsId).apiData()
            operateResult.value = NormalOperateResultEntity(true)
        }, onError = {
            operateResult.value = NormalOperateResultEntity(false)
        })
    }

    private fun loadPayByStages(goodsId: String) {
        launch(block = {
            payByStages.value =
                ApiClient.apiService.getGoodsPayByStages(goodsId).apiData()
        }, onError = {
            payByStages.value = null
        }, showErrorToast = false)
    }

    /**
     * Posts the parameter list, or null on failure.
     */
    fun loadProductParams(goodsId: String) {
        launch(block = {
            productParams.value =
                ApiClient.apiService.getGoodsParams(goodsId).apiData()
        }, onError = {
            productParams.value = null
        }, showErrorToast = false)
    }

    /**
     * nextPageNo is computed before launching, and pageNo advances only after a successful
     * response, so a failed page is requested again on the next call.
     */
    fun loadTemplatePage(goodsId: String) {
        val nextPageNo = pageNo + 1
        launch(block = {
            val result = ApiClient.apiService.getGoodsDetailSimilar(
                goodsId,
                2,
                nextPageNo
            )
            val dataList = result.apiData()
            pageNo = nextPageNo

            val entity = TemplateConfigApiData(
                backgroundColor = "#FFFFFF",
                isCircle = true,
                topPaddingDp = "0",
                bottomPaddingDp = "0"
            )

            val templateEntity = TemplateConfigApiEntity(
                templateBgConfig = entity,
                dataList = dataList
            )

            if (nextPageNo == 1) {
                // Page 1 goes to page1List and every later page to page2List. With pageNo at 0,
                // the result lands in page1List and pageNo becomes 1; the next call then fills
                // page2List with page 2.
                page1List.value =
                    TemplateModule.convertTemplateEntities2TemplateItemEntities(
                        templateEntity
                    )
            } else {
                page2List.value =
                    TemplateModule.convertTemplateEntities2TemplateItemEntities(
                        templateEntity
                    )
            }

            pagingState.value = if (result.hadMoreWhenDataIsList == true) {
                // hadMoreWhenDataIsList must be exactly true to allow more loading, and false or
                // null ends paging.
                LoadMoreStatus.COMPLETED
            } else {
                LoadMoreStatus.END
            }

        }, onError = {
            if (nextPageNo == 1) {
                // Only a failed first page posts an empty page1List; later pages just report
                // ERROR.
                page1List.value = emptyList()
            }
            pagingState.value = LoadMoreStatus.ERROR
        }, showErrorToast = false)
    }

    /**
     * A null storeId is sent as an empty string, and a failure posts null.
     */
    private fun loadVoucher(storeId: String?, goodsId: String) {
        launch(block = {
            voucherData.value = ApiClient.apiService.getVoucherForGoodsDetail(
                storeId = storeId ?: "",
                vouchCommonIds = goodsId
            ).apiData()
        }, onError = {
            voucherData.value = null
        }, showErrorToast = false)
    }

    /**
     * Posts a one-entry map from goodsId to whether the first recommendation page has any goods; a
     * null list and a failed request both give false.
     */
    fun checkRecommend(goodsId: String, goodsCommonId: String) {
        launch(block = {
            val recommend = ApiClient.apiService.getSimilarRecommend(
                goodsId,
                goodsCommonId,
                1
            ).apiData()

            checkedMap.value =
                mapOf(goodsId to (recommend.recommendGoodsList?.isNotEmpty() == true))
        }, onError = {
            checkedMap.value = mapOf(goodsId to false)
        }, showErrorToast = false)
    }

    /**
     * Errors are silent and leave danMuList unchanged.
     */
    fun loadDanMu(goodsCommonId: String) {
        launch(block = {
            danMuList.value = ApiClient.apiService.getGoodsDetailVoice(goodsCommonId).apiData()
        }, showErrorToast = false)
    }

    /**
     * goodsCommonId is sent as the area argument, nulls become empty strings, and failures leave
     * reachTime unchanged.
     */
    fun loadReachTime(goodsId: String?, goodsCommonId: String?) {
        launch(block = {
            reachTime.value = ApiClient.apiService.getGoodsDetailReachTime(
                goodsId = goodsId ?: "",
                area = goodsCommonId ?: "",
            ).apiData()
        }, onError = {
        }, showErrorToast = false)
    }

    /**
     * With pullToRefresh, progress goes through isLoading and the current content stays on screen;
     * otherwise goodsStatus shows full-page loading and then SUCCESS or DEFAULT_ERROR. Bullet
     * screens, voucher and self-mention address are loaded only after the detail succeeds.
     */
    fun loadGoodsDetail(
        goodsId: String,
        pullToRefresh: Boolean = false
    ) {
        // Reset because the spec loop below adds into totalStorage; without it a reload would add
        // onto the previous total.
        totalStorage = 0
        // Cancels an earlier load still in flight, so it cannot post its detail or add to
        // totalStorage alongside this one.
        loadJob?.run {
            if (this.isActive) {
                this@run.cancel()
            }
        }
        if (pullToRefresh) isLoading.value = true else goodsStatus.value =
            LoadContentStatus.DEFAULT_LOADING
        // The returned Job is kept in loadJob for the cancellation above.
        loadJob = launch(
            block = {
                val detailDeferred = async {
                    // The three requests start together with async. Only the detail is required;
                    // the other two are awaited later inside their own try blocks.
                    ApiClient.apiService
                        .getGoodsDetailPage(goodsId, "")
                }
                val templateDeferred = async {
                    ApiClient.apiService.getGoodsDetailSimilar(goodsId, 1)
                }
                val liveRoomDeferred = async {
                    ApiClient.apiService.getGoodsLiveRoom(goodsId)
                }
                val detail = detailDeferred.await().apiData()
                goodsSpec = ApiClient.apiService
                    .getGoodsSpecList(
                        commonid = detail.goodsInfo?.goodsCommonId ?: ""
                    ).apiData()
                goodsSpec?.specCombList?.forEach {
                    // Summed after the spec request, which has to wait for the detail's
                    // goodsCommonId. A null specCombList leaves the total at 0, which marks the
                    // original pictures as sold out.
                    totalStorage += it.goodsStorage
                }
                if (goodsStatus.value == LoadContentStatus.SUCCESS) {
                    // 页面已展示过时沿用当前的主图列表
                    detail.goodsInfo?.goodsMainPicList = goodsInfo.value?.goodsInfo?.goodsMainPicList
                } else {
                    // On a load before SUCCESS, the server's pictures are annotated and spec
                    // pictures are appended. Once the page has shown SUCCESS, the previous list is
                    // reused, so a refresh neither rebuilds nor duplicates spec entries.
                    val goodsMainPicList = detail.goodsInfo?.goodsMainPicList
                    goodsMainPicList?.forEach { pic ->
                        pic.imageType = 1
                        // Original pictures are marked imageType 1 and are not tied to a spec; the
                        // spec pictures added below use type 2.
                        pic.isSelected = false
                        pic.specId = ""
                        // Off shelf (goodsState other than 1) takes precedence over sold out. A
                        // purchasable goods gets a null reason here, while spec pictures below use
                        // an empty string.
                        pic.canNotBuyReason = if (detail.goodsInfo?.goodsState != 1) {
                            // The text comes from the current activity's resources, so it is null
                            // when no activity is on the stack.
                            ActivityStack.getInstance().currentActivity()
                                ?.getString(R.string.off_shelve)
                        } else if (totalStorage <= 0) {
                            ActivityStack.getInstance().currentActivity()
                                ?.getString(R.string.sell_out_text)
                        } else {
                            null
                        }
                        // Each original picture points at the spec combination whose goodsId
                        // equals the requested goodsId, or null if none matches.
                        pic.mostCheapSku = goodsSpec?.specCombList?.firstOrNull { it.goodsId == goodsId }
                    }
                    // 有规格图的规格追加为主图
                    goodsSpec?.specGroupForShowList?.getOrNull(0)?.singleSpecList
                        ?.filter { !it.specImageUrl.isNullOrEmpty() }
                        ?.forEach { spec ->
                            val specCombs = goodsSpec?.specCombList?.filter {
                                // A spec's combinations are those whose combId contains its specId
                                // as text; a null specId searches for "-1".
                                it.combId?.contains(spec.specId ?: "-1") ?: false
                            }
                            // Spec pictures are added only when the detail has a main picture list
                            // to append to.
                            if (goodsMainPicList != null) {
                                // Sold out is decided per spec here: it applies when none of the
                                // spec's combinations has goodsStorage above 0, regardless of
                                // totalStorage.
                                val reason = if (detail.goodsInfo?.goodsState != 1) {
                                    ActivityStack.getInstance().currentActivity()
                                        ?.getString(R.string.off_shelve)
                                } else if (specCombs?.firstOrNull { it.goodsStorage > 0 } == null) {
                                    ActivityStack.getInstance().currentActivity()
                                        ?.getString(R.string.sell_out_text)
                                } else {
                                    ""
                                }
                                // 该规格下价格最低的组合，价格无法解析时按 1 计
                                val cheapestComb = specCombs?.minByOrNull {
                                    // Null or unparsable prices count as 1, so prices "12.5",
                                    // "abc" and "9" select the "abc" combination.
                                    it.goodsPrice?.toFloatOrNull() ?: 1.0F
                                }
                                // Appends an unselected type-2 entry with the spec's image, id,
                                // name, reason and cheapest combination; null ids and names become
                                // empty strings.
                                goodsMainPicList.add(
                                    GoodsMainPic(
                                        spec.specImageUrl,
                                        null,
                                        2,
                                        false,
                                        spec.specId ?: "",
                                        spec.specName ?: "",
                                        reason,
                                        cheapestComb
                                    )
                                )
                            }
                        }
                }
                goodsInfo.value = detail
                if (goodsStatus.value != LoadContentStatus.SUCCESS) {
                    // goodsStatus still holds its pre-load value here, so danmu is fetched only
                    // while the page has not yet reached SUCCESS.
                    loadDanMu(detail.goodsInfo?.goodsCommonId ?: "")
                }
                if (pullToRefresh) isLoading.value = false else goodsStatus.value =
                    LoadContentStatus.SUCCESS
                this@GoodsDetailViewModel.goodsId.value = try {
                    // A failed live-room request gives an empty string, while having no room with
                    // activityType "17" gives null.
                    liveRoomDeferred.await().apiData().liveRoomList
                        ?.firstOrNull { it.activityType == "17" }?.activityId
                } catch (e: Exception) {
                    ""
                }
                templateGoodsList.value = try {
                    // Uses the same white, rounded, zero-padding background as loadTemplatePage.
                    val entity = TemplateConfigApiData(
                        backgroundColor = "#FFFFFF",
                        isCircle = true,
                        topPaddingDp = "0",
                        bottomPaddingDp = "0"
                    )
                    // A converted list that is not an ArrayList becomes null through the safe
                    // cast.
                    TemplateModule.convertTemplateEntities2TemplateItemEntities(
                        TemplateConfigApiEntity(
                            templateBgConfig = entity,
                            dataList = templateDeferred.await().apiData()
                        )
                    ) as? ArrayList<TemplateGoodsItemEntity>
                } catch (e: Exception) {
                    // Failures while awaiting or converting the first similar page are caught
                    // here, so they never reach onError after goodsStatus is already SUCCESS.
                    ArrayList()
                }
                loadBulletScreens(detail.goodsInfo?.goodsCommonId ?: "")
                loadVoucher(detail.storeInfo?.storeId, goodsId)
                loadSelfMentionAddress(
                    detail.userAddressInfo?.userDisplayAddress?.areaId,
                    arrayOf(
                        LocationHelper.locationInfo?.province ?: "",
                        LocationHelper.locationInfo?.city ?: "",
                        LocationHelper.locationInfo?.district ?: ""
                    )
                )
            }, onError = {
                isLoading.value = false
                goodsStatus.value = LoadContentStatus.DEFAULT_ERROR
            }, showErrorToast = false)
        // Launched outside loadJob, so it runs even when the detail fails and is not cancelled by
        // a later call.
        loadPayByStages(goodsId)
    }


    /**
     * Adds the goods to favorites with the page-source and recommendation fields, with null info
     * objects sent as empty strings, and reports the outcome through collectResult.
     */
    fun setCollectGoods(
        goodsId: String,
        fromPageInfo: FromPageInfo?,
        orderOriginInfo: OrderOriginInfo?
    ) {
        launch(
            block = {
                ApiClient.apiService.addFavorites(
                    key = UserPrefs.getUserKey(),
                    goodsId = goodsId,
                    fromPageId = fromPageInfo?.fromPageId ?: "",
                    fromPageValue = fromPageInfo?.fromPageValue ?: "",
                    fromSeatId = fromPageInfo?.fromSeatId ?: "",
                    sceneId = orderOriginInfo?.sceneId ?: "",
                    serviceFlow = orderOriginInfo?.serviceFlow ?: "",
                    recallMethod = orderOriginInfo?.recallMethod ?: "",
                    rankMethod = orderOriginInfo?.rankMethod ?: ""
                ).apiData()

                collectResult.value = NormalOperateResultEntity(operateSuccess = true)
            },
            onError = {
                collectResult.value = NormalOperateResultEntity(operateSuccess = false)
            }
        )
    }

    /**
     * When AppPrefsFlags.isEnabled() is false, the item goes into the local PackageGoodsInfo
     * table; otherwise it is posted to the server cart. Both paths then publish the result with
     * the first started activity's id.
     */
    fun addGoodsToCart(
        goodsSku: GoodsSku,
        quantity: Int,
        fromPageInfo: FromPageInfo?,
        orderOriginInfo: OrderOriginInfo?
    ) {
        isLoading.value = true
        launch(
            block = {
                if (!AppPrefsFlags.isEnabled()) {
                    // 未登录时加入本地购物车
                    var dao = MyApplication.getInstance().daoSession
                    var cartDao = dao.packageGoodsInfoDao
                    // Looks up the existing row for this SKU id; unique() gives null when there is
                    // none.
                    var query =
                        cartDao.queryBuilder()
                            .where(PackageGoodsInfoDao.Properties.Goodsid.eq(goodsSku.skuId.toLong()))
                            .unique()
                    // A missing row is replaced by a new PackageGoodsInfo, which the fields below
                    // fill.
                    if (query == null) {
                        query = PackageGoodsInfo()
                    }
                    query.goodsid = goodsSku.skuId.toLongOrNull() ?: 0L
                    // Timestamp in seconds.
                    query.packageAddTime = System.currentTimeMillis() / 1000
                    // Adds to the stored count, so adding 2 to a row holding 3 stores 5.
                    query.addCount += quantity
                    query.goodsprice = goodsSku.skuPrice
                    query.fromPageId = fromPageInfo?.fromPageId ?: ""
                    query.fromPageValue = fromPageInfo?.fromPageValue ?: ""
                    query.fromSeatId = fromPageInfo?.fromSeatId ?: ""
                    // Writes the new row or overwrites the one found by the query.
                    cartDao.insertOrReplaceInTx(query)
                } else {
                    ApiClient.apiService.addToCart(
                        key = UserPrefs.getUserKey(),
                        goodsId = goodsSku.skuId,
                        quantity = quantity.toString(),
                        fromPageId = fromPageInfo?.fromPageId ?: "",
                        fromPageValue = fromPageInfo?.fromPageValue ?: "",
                        fromSeatId = fromPageInfo?.fromSeatId ?: "",
                        sceneId = orderOriginInfo?.sceneId ?: "",
                        serviceFlow = orderOriginInfo?.serviceFlow ?: "",
                        recallMethod = orderOriginInfo?.recallMethod ?: "",
                        rankMethod = orderOriginInfo?.rankMethod ?: ""
                    ).apiData()
                }

                isLoading.value = false
                val activityId =
                    if (goodsInfo.value?.goodsInActivityStartList.isNullOrEmpty()) {
                        ""
                    } else {
                        // Empty string when the goods has no started activities or the first one
                        // has a null id.
                        goodsInfo.value?.goodsInActivityStartList?.firstOrNull()?.activityId ?: ""
                    }
                addCartResult.value = AddShoppingCartResultEntity(
                    true,
                    goodsSku.skuId,
                    goodsSku.skuPrice,
                    activityId,
                    quantity
                )
            },
            onError = {
                isLoading.value = false
                addCartResult.value = AddShoppingCartResultEntity(operateSuccess = false)
            }
        )
    }

    /**
     * Failures are swallowed and leave unreadMessage unchanged.
     */
    fun getMemberMessageAndUnread() {
        launch(
            block = {
                unreadMessage.value = ApiClient.apiService.getUnreadMessageData().apiData()
            },
            onError = {
            },
            showErrorToast = false
        )
    }

    /**
     * Errors are silent and leave searchKeyWords unchanged.
     */
    fun loadSearchKeyWords(goodsId: String) {
        launch(block = {
            searchKeyWords.value =
                ApiClient.apiService.getSearchKeyWords(goodsId).apiData()
        }, showErrorToast = false)
    }

    /**
     * The address parts are spread as varargs after storeId; loadGoodsDetail passes the user's
     * display area id plus the located province, city and district.
     */
    fun loadSelfMentionAddress(storeId: String? = null, addressList: Array<String>) {
        launch(block = {
            selfMentionAddress.value = ApiClient.apiService.getSelfMentionAddress(
                storeId, *addressList
            ).apiData()
        }, onError = {
            selfMentionAddress.value = SelfMentionAddressData(null)
        }, showErrorToast = false)
    }

    /**
     * The address parts are spread as varargs after goodsId, and a failure posts
     * GoodsAddressVerifyShipment(false, "") so observers still receive a value.
     */
    fun verifyAddress(fetchVerifyAddress: Array<String>, goodsId: String) {
        launch(block = {
            verifyShipment.value = ApiClient.apiService.checkGoodsShipment(
                goodsId, *fetchVerifyAddress
            ).apiData()
        }, onError = {
            verifyShipment.value = GoodsAddressVerifyShipment(false, "")
        }, showErrorToast = false)
    }
}
