/*
 * Fetches the category tabs for a gcIds string and publishes them through LiveData. A loading flag
 * is raised before the request and cleared after it succeeds or fails.
 */
package com.kotlin.ui.category

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.category.CategoryTabApiData
import com.kotlin.base.BaseViewModel

class CategoryTabViewModel : BaseViewModel() {

    //分类tabs
    var tabs = MutableLiveData<CategoryTabApiData>()

    //无感加载中标志位
    val loading = MutableLiveData<Boolean>()

    fun loadTabs(gcIds: String) {
        loading.value = true
        // On failure, tabs keeps its previous value and only the loading flag is reset.
        launch(
            tryBlock = {
                val result = ApiClient.apiService
                    .getCategoryTabs(gcIds)
                    .apiData<CategoryTabApiData>()
                tabs.value = result
                loading.value = false
            },
            catchBlock = {
                loading.value = false
            }
        )
    }
}
