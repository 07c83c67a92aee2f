/*
 * Loads the spike categories for one group-buy item and publishes them, with a loading status,
 * through two LiveData fields. loadCategories sets DEFAULT_LOADING first, then writes categories
 * before setting SUCCESS, or sets DEFAULT_ERROR if launchRequest reports an error.
 */
package com.kotlin.ui.spike.fragment

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.spike.SpikeCategoryApiData
import com.kotlin.base.BaseViewModel

/**
 * 秒杀分类 ViewModel。
 */
class SpikeCategoryViewModel : BaseViewModel() {

    val loadingState = MutableLiveData<LoadContentStatus>()
    val categories = MutableLiveData<List<SpikeCategoryApiData>>()

    fun loadCategories(groupBuyItemId: String) {
        loadingState.value = LoadContentStatus.DEFAULT_LOADING
        launchRequest(request = {
            val data = ApiClient.apiService.getSpikeCategories(groupBuyItemId).apiData()
            categories.value = data.ifEmpty {
                // An empty result becomes one placeholder entry with all-null fields, so a
                // successful load never publishes an empty list.
                listOf(
                    SpikeCategoryApiData(
                        seatId = null,
                        gcName = null,
                        gcId = null,
                    )
                )
            }
            loadingState.value = LoadContentStatus.SUCCESS
        }, onError = {
            loadingState.value = LoadContentStatus.DEFAULT_ERROR
        })
    }
}
