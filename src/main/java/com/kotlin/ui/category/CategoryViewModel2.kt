package com.kotlin.ui.category

import com.kotlin.ui.main.home.fetchUnreadMessages
import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.category.CategoryListData
import com.kotlin.api.domain.search.SearchWordsData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.UnreadMessageEntity
import com.kotlin.template.entity.CategoryGoodsEntity
import com.kotlin.template.entity.TemplateCategoryGoodsEntity
import com.kotlin.template.entity.TemplateCategoryRecPosterEntity
import com.kotlin.template.entity.TemplateCategoryTitleEntity
import com.veldadex.mobimarketsim.adapter.CategoryBanner
import com.veldadex.mobimarketsim.common.AppPrefs
import com.veldadex.mobimarketsim.common.MyApplication
import com.veldadex.mobimarketsim.utils.QiyuServiceHelper

/**
 * 分类 tab：左侧一级分类（goods/get_category_list）、右侧海报与二级分类、搜索轮播词、消息角标、顶部背景图
 */
class CategoryViewModel2 : BaseViewModel() {

    val loadingState = MutableLiveData<LoadContentStatus>()
    val categoryList = MutableLiveData<MutableList<CategoryListData>>()
    val searchWords = MutableLiveData<SearchWordsData>()
    val unreadMessage = MutableLiveData<UnreadMessageEntity>()
    // 顶部背景图地址
    val topImageUrl = MutableLiveData<String?>()
    // 是否有顶部背景图
    val hasTopImage = MutableLiveData<Boolean>()

    /** 一级分类；第一次加载时选中第一个。没有分类时显示空页面，请求失败显示错误页 */
    fun loadCategories() {
        launch(block = {
            loadingState.value = LoadContentStatus.DEFAULT_LOADING
            val list = ApiClient.apiService.getCategoryList().apiData().toMutableList()
            if (list.isEmpty()) {
                loadingState.value = LoadContentStatus.DEFAULT_EMPTY
            } else {
                if (list.none { it.isSelect == true }) {
                    list[0].isSelect = true
                }
                categoryList.value = list
                loadingState.value = LoadContentStatus.SUCCESS
            }
        }, onError = {
            loadingState.value = LoadContentStatus.DEFAULT_ERROR
        }, showErrorToast = false)
    }

    /** 右侧内容：选中分类的海报，然后每个二级分类一个标题和一组三级分类 */
    fun buildLeftCategoryItems(category: CategoryListData?): MutableList<MultiItemEntity> {
        val items = mutableListOf<MultiItemEntity>()
        if (category == null) return items
        val banners = category.recPosterListData.orEmpty().map {
            CategoryBanner(it.jumpImage ?: "", it.jumpType ?: "", it.jumpParam ?: "", it.seatId ?: "")
        }
        if (banners.isNotEmpty()) {
            items.add(TemplateCategoryRecPosterEntity(banners.toMutableList()))
        }
        category.categoryItemDataList.orEmpty().forEach { second ->
            items.add(TemplateCategoryTitleEntity(second.categoryName ?: "", second.imageUrl ?: "", second.id ?: ""))
            val goods = second.categoryGoodsList.orEmpty().map {
                CategoryGoodsEntity(
                    it.categoryName ?: "", it.categoryNameHan ?: "", it.gcId ?: "", it.gcParentId ?: "",
                    it.id ?: "", it.imageUrl ?: "", it.isRecommend ?: false, it.seatId ?: "",
                    it.jumpType ?: "", it.jumpParam ?: ""
                )
            }
            if (goods.isNotEmpty()) {
                items.add(TemplateCategoryGoodsEntity(goods.toMutableList()))
            }
        }
        return items
    }

    /** 搜索框轮播词 */
    fun loadSearchWords() {
        launch(block = {
            searchWords.value = ApiClient.apiService.getSearchWords().apiData()
        }, showErrorToast = false)
    }

    /** 消息角标：客服未读数来自七鱼；登录时加上未读的通知、订单、售后消息和订阅数 */
    fun loadUnreadMessages() {
        launch(block = {
            unreadMessage.value = fetchUnreadMessages()
        }, onError = {
            unreadMessage.value = UnreadMessageEntity(QiyuServiceHelper.getUnreadCount(), 0)
        }, showErrorToast = false)
    }

    /** 顶部背景图（top_background_image/top_category）；status 为 1 时才有图 */
    fun loadTopImage() {
        launch(block = {
            val data = ApiClient.apiService.topCategory().apiData()
            val hasBg = (data.status ?: 0) == 1 && !data.topImage.isNullOrEmpty()
            topImageUrl.value = if (hasBg) data.topImage else null
            hasTopImage.value = hasBg
        }, onError = {
            hasTopImage.value = false
        }, showErrorToast = false)
    }
}
