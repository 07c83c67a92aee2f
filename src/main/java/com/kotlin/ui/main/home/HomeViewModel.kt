package com.kotlin.ui.main.home

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.activitylist.RedemptionEntranceData
import com.kotlin.api.domain.main.home.EasterEggConfigApiData
import com.kotlin.api.domain.main.home.SearchIconApiData
import com.kotlin.api.domain.search.SearchWordsData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.UnreadMessageEntity
import com.kotlin.ui.main.home.model.FloatingData
import com.kotlin.ui.main.home.model.SearchConfig
import com.kotlin.ui.main.home.model.SpecialTab
import com.kotlin.ui.main.home.model.SpecialTabConfig
import com.kotlin.utils.SpPrefsUtils
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper

/**
 * 首页顶部：频道配置（index/index）、搜索轮播词、签到图标、消息角标、兑换/预售入口、下拉彩蛋
 */
class HomeViewModel : BaseViewModel() {

    val loadingState = MutableLiveData<LoadContentStatus>()
    // 频道 tab 样式与频道列表
    val tabStyle = MutableLiveData<SpecialTabConfig>()
    // 搜索按钮样式
    val searchButtonStyle = MutableLiveData<SearchConfig>()
    // 悬浮入口
    val floatingEntity = MutableLiveData<FloatingData?>()
    val searchWords = MutableLiveData<SearchWordsData>()
    val searchIcon = MutableLiveData<SearchIconApiData>()
    val unreadMessage = MutableLiveData<UnreadMessageEntity>()
    val redemptionEntrance = MutableLiveData<RedemptionEntranceData>()
    val easterEggConfig = MutableLiveData<EasterEggConfigApiData?>()
    // 当前频道是否有顶部背景（图片或颜色）
    val hintVisible = MutableLiveData<Boolean>()

    /** 当前兑换/预售提示的类型，关闭提示时按它记住 */
    var searchHint: String = ""

    /** 拍照搜索是否开启（来自搜索设置） */
    var isShown: Boolean = false

    /**
     * 首页配置：频道 tab、搜索按钮样式和悬浮入口。没有频道时显示空页面，请求失败显示错误页。
     */
    fun loadHomeConfig() {
        launch(block = {
            loadingState.value = LoadContentStatus.DEFAULT_LOADING
            val config = ApiClient.apiService.getSpecialConfig().apiData().firstOrNull()
            val tabs = config?.specialConfigList.orEmpty().map {
                SpecialTab(
                    specialId = it.specialId ?: "",
                    specialImageUrl = it.imageUrl ?: "",
                    specialName = it.specialName ?: "",
                    specialSeatId = it.seatId ?: "",
                    backgroundStyle = it.backgroundStyle ?: "",
                    backgroundColor = it.backgroundColor ?: "",
                    backgroundImageUrl = it.backgroundImageUrl ?: ""
                )
            }
            val ui = config?.uiConfig
            searchButtonStyle.value = SearchConfig(ui?.searchButtonBgColor ?: "", ui?.searchButtonTextColor ?: "")
            floatingEntity.value = config?.floatingObj?.let {
                FloatingData(
                    it.id ?: "", it.type ?: "", it.title ?: "", it.floatingType ?: "", it.floatingValue ?: "",
                    it.image ?: "", it.isShow ?: "", it.coordinateX ?: "", it.coordinateY ?: "", it.seatId ?: ""
                )
            }
            if (tabs.isEmpty()) {
                loadingState.value = LoadContentStatus.DEFAULT_EMPTY
            } else {
                tabStyle.value = SpecialTabConfig(ui?.tabTextNormalColor ?: "", ui?.tabTextSelectedColor ?: "", tabs)
                loadingState.value = LoadContentStatus.SUCCESS
            }
        }, onError = {
            loadingState.value = LoadContentStatus.DEFAULT_ERROR
        }, showErrorToast = false)
    }

    /** 搜索框轮播词 */
    fun loadSearchWords() {
        launch(block = {
            searchWords.value = ApiClient.apiService.getSearchWords().apiData()
        }, showErrorToast = false)
    }

    /** 搜索框右侧签到图标；没有配置时不下发 */
    fun loadSearchIcon() {
        launch(block = {
            searchIcon.value = ApiClient.apiService.getSearchIcon().apiData()
        }, showErrorToast = false)
    }

    /**
     * 消息角标：客服未读数来自七鱼；业务消息在登录时按未读的通知、订单、售后消息和订阅数计算
     */
    fun loadUnreadMessages() {
        launch(block = {
            unreadMessage.value = fetchUnreadMessages()
        }, onError = {
            unreadMessage.value = UnreadMessageEntity(QiyuServiceHelper.getUnreadCount(), 0)
        }, showErrorToast = false)
    }

    /**
     * 兑换/预售入口：未登录或两种提示都已关闭时下发空入口，不请求
     */
    fun loadRedemptionEntrance() {
        launch(block = {
            if (!AppPrefsFlags.isEnabled() || (SpPrefsUtils.getValue(SpPrefsUtils.HAVE_CLOSE_HOME_REDEMPTION_HINT, false) &&
                        SpPrefsUtils.getValue(SpPrefsUtils.HAVE_CLOSE_HOME_PRESELL_HINT, false))
            ) {
                redemptionEntrance.value = RedemptionEntranceData("", "", "", "", ArrayList())
            } else {
                redemptionEntrance.value = ApiClient.apiService.getRedemptionEntrance("1").apiData()
            }
        }, showErrorToast = false)
    }

    /** 下拉彩蛋配置；没有配置或请求失败时为 null，彩蛋关闭 */
    fun loadEasterEgg() {
        launch(block = {
            easterEggConfig.value = ApiClient.apiService.getEasterEggConfig().apiData()
        }, onError = {
            easterEggConfig.value = null
        }, showErrorToast = false)
    }
}

/**
 * 消息角标：客服未读数来自七鱼；业务消息在登录时按未读的通知、订单、售后消息和订阅数计算
 * (home and category tabs both show it)
 */
suspend fun fetchUnreadMessages(): UnreadMessageEntity {
    val serviceCount = QiyuServiceHelper.getUnreadCount()
    var businessCount = 0
    if (AppPrefsFlags.isEnabled()) {
        val data = ApiClient.apiService.getUnreadMessageData().apiData()
        val prefs = AppPrefs.getInstance(MyApplication.getAppContext())
        businessCount = listOfNotNull(data.noticeMessage, data.orderMessage, data.afterSaleMessage)
            .count { !prefs.isFlagSet("message" + it.messageId) } + data.tradeMessageNum
    }
    return UnreadMessageEntity(serviceCount, businessCount)
}
