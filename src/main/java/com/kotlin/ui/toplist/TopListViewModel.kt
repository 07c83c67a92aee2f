/*
 * Holds the LiveData that a top-list screen observes: loading state, title, categories, cart count
 * and background. Each value is filled by its own request through ApiClient.apiService inside
 * BaseViewModel.launch, with the loading indicator turned off. The three load methods run
 * independently, and only loadTopList drives loadState, with its second block setting
 * DEFAULT_ERROR.
 */
package com.kotlin.ui.toplist

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.AppPrefsFlags
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.cart.ShoppingCartNum
import com.kotlin.api.domain.toplist.TopListBackgroundApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.ui.toplist.entity.TopListCategoryEntity

class TopListViewModel : BaseViewModel() {

    /**
     * 加载状态
     */
    val loadState = MutableLiveData<LoadContentStatus>()

    /**
     * 标题
     */
    val title = MutableLiveData<String>()

    /**
     * top 分类
     */
    val categories = MutableLiveData<List<TopListCategoryEntity>>()

    /**
     * 购物车数量
     */
    val cartNum = MutableLiveData<ShoppingCartNum>()

    /**
     * top 列表背景
     */
    val background = MutableLiveData<TopListBackgroundApiData>()

    /**
     * 加载购物车数量
     */
    fun loadCartNum() {
        launch({
            // When the prefs flag is off, the count is set to zero without any network call, so
            // observers still get a value.
            if (!AppPrefsFlags.isEnabled()) {
                cartNum.value = ShoppingCartNum(0)
                return@launch
            }
            val num = ApiClient.apiService.getShoppingCartNum(UserPrefs.getUserKey())
                    .apiData()
            cartNum.value = num
        }, showLoading = false)
    }

    /**
     * 加载 Top 背景
     */
    fun loadBackground(topId: String) {
        launch({
            background.value = ApiClient.apiService.getTopListBackground(topId).apiData()
        }, showLoading = false)
    }

    /**
     * 加载Top列表
     */
    fun loadTopList(topId: String) {
        // Set before launching, so the screen is already in its loading state while the request
        // runs.
        loadState.value = LoadContentStatus.DEFAULT_LOADING
        launch({
            val data = ApiClient.apiService.getTopList(topId).apiData()
            title.value = data.topTitle
            // A null category list leaves categories null rather than empty, and a null id or name
            // becomes an empty string.
            categories.value = data.topCategoryList?.map {
                TopListCategoryEntity(it.categoryId ?: "", it.categoryName ?: "")
            }
            // Set only after title and categories are posted, so observers reacting to SUCCESS
            // already have the data.
            loadState.value = LoadContentStatus.SUCCESS
        }, {
            loadState.value = LoadContentStatus.DEFAULT_ERROR
        }, showLoading = false)
    }
}
