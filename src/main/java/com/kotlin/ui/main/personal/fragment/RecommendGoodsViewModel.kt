/*
 * Loads recommended goods for a scene, turns them into list items and publishes them through
 * LiveData fields for the screen to observe. loadRecommendGoods fetches page 1 and resets paging,
 * loadMoreRecommendGoods fetches the pages after it, and loadInsertGoods fetches extra goods for
 * one list position. All three drop goods whose goodsCommonId is empty or already in one shared id
 * set, so a product posted once is not posted again until the next first-page response.
 * reportGoodsAction only sends an action to the server and changes no state.
 */
package com.kotlin.ui.main.personal.fragment

import android.text.TextUtils
import androidx.core.text.HtmlCompat
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.util.priceSpanned
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.finddreams.languagelib.MultiLanguageUtil
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.GoodsApiData
import com.kotlin.api.domain.template.TemplateConfigApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.paging.LoadMoreStatus
import com.kotlin.template.entity.TemplateGoodsItemEntity
import com.kotlin.template.mapper.TemplateMapper.buildConfig
import com.kotlin.utils.GoodsItemFactory
import com.veldadex.mobimarketsim.common.MyApplication
import kotlinx.coroutines.delay

class RecommendGoodsViewModel : BaseViewModel() {
    val loadingState = MutableLiveData<LoadContentStatus>()
    val loadMoreState = MutableLiveData<LoadMoreStatus>()
    /**
     * Holds the first page's items; each load-more replaces moreGoodsList with that page alone,
     * not a running total.
     */
    val recommendGoodsList = MutableLiveData<List<MultiItemEntity>>()
    val moreGoodsList = MutableLiveData<List<MultiItemEntity>>()
    /**
     * Ids of goods posted by any loader since the last first-page response; HashSet.add returns
     * false for a repeat, which is what every filter below relies on.
     */
    private val seenGoodsIds = HashSet<String>()
    val insertGoodsMap = MutableLiveData<Map<Int, List<TemplateGoodsItemEntity>>?>()
    /**
     * Set from outside and sent as goodsCommonId with the next load-more request; it is cleared
     * only after that request succeeds, so a retry after an error sends it again.
     */
    var selectedGoods: TemplateGoodsItemEntity? = null
    /**
     * Last page that loaded successfully; a first-page load sets it back to 1.
     */
    private var page = 1

    //加载更多推荐销品
    fun loadMoreRecommendGoods(scene: String) {
        launchRequest({
            // the page only advances once the request has succeeded
            val nextPage = page + 1
            val data = ApiClient.apiService
                .getRecommendGoodsData(
                    sceneType = scene,
                    pageNo = nextPage,
                    goodsCommonId = selectedGoods?.goodsCommonId ?: ""
                ).apiData()
            moreGoodsList.value = GoodsItemFactory.buildGoodsItems(
                isFirstItemGuide = false,
                templateType = if (TextUtils.equals("center", scene)) 1 else 2,
                configApiData = TemplateConfigApiData(
                    backgroundColor = "#f7f7f7",
                    isCircle = true,
                    topPaddingDp = "0",
                    bottomPaddingDp = "0"
                ), guessYouLikeGoodsList = data.recommendGoodsList.orEmpty().filter {
                    val goodsId = it.goodsCommonId
                    // Keeps only the first occurrence of each non-empty id: if page 1 gave A and B
                    // and page 2 returns B, C and one item with no id, only C is posted.
                    !goodsId.isNullOrEmpty() && seenGoodsIds.add(goodsId)
                }
            )
            selectedGoods = null
            page = nextPage
            // Only an explicit true keeps paging open; false or a missing flag ends it.
            loadMoreState.value = if (data.hasMoreRecommendGoods == true) LoadMoreStatus.COMPLETED
            else LoadMoreStatus.END
        }, onError = {
            loadMoreState.value = LoadMoreStatus.ERROR
        }, showLoading = false)
    }

    //加载推荐销品
    fun loadRecommendGoods(scene: String) {
        launchRequest({
            // Set before the request so the screen shows loading during a reload as well.
            loadingState.value = LoadContentStatus.DEFAULT_LOADING
            val data = ApiClient.apiService
                .getRecommendGoodsData(sceneType = scene, pageNo = 1, goodsCommonId = "")
                .apiData()
            // Cleared once the first page answers so that its goods are accepted again on a
            // reload, also when two reloads overlap.
            seenGoodsIds.clear()
            // This checks the raw list, so when every item lacks an id the posted list can still
            // be empty while the state becomes SUCCESS. On the empty branch, page and
            // loadMoreState keep their old values.
            if (data.recommendGoodsList.isNullOrEmpty()) {
                loadingState.value = LoadContentStatus.DEFAULT_EMPTY
                return@launchRequest
            }
            recommendGoodsList.value = GoodsItemFactory.buildGoodsItems(
                isFirstItemGuide = true,
                templateType = if (TextUtils.equals("center", scene)) 1 else 2,
                configApiData = TemplateConfigApiData(
                    backgroundColor = "#f7f7f7",
                    isCircle = true,
                    topPaddingDp = "0",
                    bottomPaddingDp = "0"
                ),
                guessYouLikeGoodsList = data.recommendGoodsList.orEmpty().filter {
                    val goodsId = it.goodsCommonId
                    !goodsId.isNullOrEmpty() && seenGoodsIds.add(goodsId)
                }
            )
            // After this, the next load-more asks for page 2.
            page = 1
            loadingState.value = LoadContentStatus.SUCCESS
            loadMoreState.value =
                if (data.hasMoreRecommendGoods == true) LoadMoreStatus.COMPLETED
                else LoadMoreStatus.END
        }, onError = {
            loadingState.value = LoadContentStatus.DEFAULT_ERROR
        }, showLoading = false)
    }

    //上报销品操作
    fun reportGoodsAction(goodsId: String, type: String) {
        launchRequest({
            // No onError is given and the response is not read, so the report's outcome leaves
            // every field unchanged.
            ApiClient.apiService
                .handleAiRecommendGoods(goodsId = goodsId, type = type)
        }, showLoading = false)
    }

    //加载插入销品数据
    fun loadInsertGoods(index: Int, beRecommendGoodsCommonId: String, scene: String) {
        launchRequest({
            // Waits one second before asking the server.
            delay(1000)
            // Only the first entry's insert data is used; any others are ignored.
            val data = ApiClient.apiService.getGuessYouLikeInsert(
                beRecommendGoodsCommonId,
                scene
            ).apiData().firstOrNull()?.insertGoodsApiData
            // With nothing to insert, insertGoodsMap keeps whatever it held before.
            if (data == null || data.insertGoodsList.isNullOrEmpty()) return@launchRequest
            // True when the language type is 1; it is passed on as isCNEnvironment.
            val isRtl = MultiLanguageUtil.getInstance().languageType == 1
            // Posts a one-entry map keyed by the caller's index. The filter also records these
            // ids, so later pages skip them, and it drops goods already shown, which can leave the
            // entry's list empty.
            insertGoodsMap.value = mapOf(
                index to data.insertGoodsList.filter {
                    val goodsId = it.goodsCommonId
                    !goodsId.isNullOrEmpty() && seenGoodsIds.add(goodsId)
                }.map {
                    TemplateGoodsItemEntity(
                        config = buildConfig(data.configApiData),
                        isCNEnvironment = isRtl,
                        goodsId = it.goodsId ?: "",
                        goodsInCategoryId = it.goodsInCategoryId ?: "",
                        goodsCommonId = it.goodsCommonId ?: "",
                        goodsImageUrl = it.goodsImage ?: "",
                        goodsActivityTagPosition = it.tagType?.toIntOrNull() ?: 0,
                        goodsActivityTagImageUrl = it.tagImageUrl,
                        goodsHaveVideo = !(it.videoMark.isNullOrEmpty()) && it.videoMark != "0",
                        goodsName = it.goodsName ?: "",
                        goodsYellowPromotionText = it.yellowTagName,
                        goodsGreenPromotionText = it.greenTagName,
                        goodsRedPromotionText = it.redTagName,
                        goodsPrice = (if (it.userIsNewUser == "1" || MyApplication.miniProgramType == "1") (it.goodsPriceForNewUser
                            ?: it.goodsPrice) else it.goodsPrice) ?: "",
                        goodsPriceSpanned = ((if (it.userIsNewUser == "1" || MyApplication.miniProgramType == "1") (it.goodsPriceForNewUser
                                ?: it.goodsPrice) else it.goodsPrice) ?: "").priceSpanned(),
                        goodsNeedShowUseVoucherPriceText = it.showUseVoucherPriceText
                            ?: false,
                        goodsNeedShowVoucherIcon = it.voucherIcon == "1",
                        goodsMarkingPrice = it.goodsMarketPrice ?: "",
                        goodsFreight = (it.goodsFrightPrice?.toFloatOrNull() ?: 1.0f),
                        goodsSaleCountDesc = HtmlCompat.fromHtml(
                            it.goodsSaleDescText ?: "",
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        ),
                        goodsNeedShowLookSimilarGoods = it.needShowLookSimilar
                            ?: false,
                        goodsTypeIsGuessYouLike = true,
                        goodsNeedDisplayLongPressGuideAnim = false,
                        goodsNeedDisplayGuessYouLikeOperateUI = false,
                        seatId = it.seatId ?: "",
                        goodsLabel = it.goodsLabel ?: "",
                        sceneId = it.sceneId ?: "",
                        serviceFlow = it.serviceFlow ?: "",
                        recallMethod = it.recallMethod ?: "",
                        rankMethod = it.rankMethod ?: "",
                        abId = it.abId ?: "",
                        abVersion = it.abVersion ?: "",
                        abWhiteList = it.abWhiteList ?: "",
                        abValue = it.abValue ?: "",
                        recommendAlgorithmVersion = it.recommendAlgorithmVersion,
                        clickNeedIntoBigPictureMode = if (it.goodsClickJumpType == "1") true else data.configApiData?.goodsClickJumpType == "1",
                        isBeGuessYouLikeInsertGoodsItem = true,
                    )
                }
            )
        }, showLoading = false)
    }
}
