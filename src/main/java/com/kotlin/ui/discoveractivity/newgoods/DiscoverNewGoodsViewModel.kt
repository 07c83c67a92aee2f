/*
 * Fetches the new-goods listing for one class id and publishes it through LiveData: loadNewGoods
 * can raise the loading flag, calls getNewProducts with the user key, then posts the parsed entity
 * to newGoods, while launch's second block clears loading and sets loadState to DEFAULT_ERROR.
 */
package com.kotlin.ui.discoveractivity.newgoods

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.providers.entity.DiscoverNewGoodsEntity

class DiscoverNewGoodsViewModel : BaseViewModel() {
    val loading = MutableLiveData<Boolean>()
    val loadState = MutableLiveData<LoadContentStatus>()
    var newGoods = MutableLiveData<DiscoverNewGoodsEntity>()

    fun loadNewGoods(showLoading: Boolean, classId: String) {
        if (showLoading) {
            loading.value = true
        }
        launch({
            val data = ApiClient.apiService
                .getNewProducts(UserPrefs.getUserKey(), classId, "1").apiData<DiscoverNewGoodsEntity>()
            // loading is cleared even when showLoading was false, so a silent reload still ends
            // any earlier spinner.
            loading.value = false
            newGoods.value = data
        }, {
            loading.value = false
            loadState.value = LoadContentStatus.DEFAULT_ERROR
        })
    }
}
