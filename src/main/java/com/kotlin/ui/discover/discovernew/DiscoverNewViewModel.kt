/*
 * Holds the state for a goods list screen: loadGoods raises a loading or refreshing flag, fetches
 * goods for a class id through ApiClient, then clears both flags and posts either the goods or a
 * default error status. Views observe the public properties, which hand out the same
 * MutableLiveData objects as the private fields.
 */
package com.kotlin.ui.discover.discovernew

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.providers.entity.DiscoverNewGoodsEntity

class DiscoverNewViewModel : BaseViewModel() {
    private val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    private val errorState: MutableLiveData<LoadContentStatus> = MutableLiveData()
    private val refreshingState: MutableLiveData<Boolean> = MutableLiveData()

    val loading: MutableLiveData<Boolean>
        get() = loadingState

    val error: MutableLiveData<LoadContentStatus>
        get() = errorState

    val refreshing: MutableLiveData<Boolean>
        get() = refreshingState


    private var goodsLiveData: MutableLiveData<DiscoverNewGoodsEntity> = MutableLiveData()

    var goods: MutableLiveData<DiscoverNewGoodsEntity>
        set(goods) {
            // Replacing the backing object leaves observers of the previous one without any later
            // updates.
            goodsLiveData = goods
        }
        get() = goodsLiveData

    /**
     * 最新发布商品列表
     */
    fun loadGoods(isRefresh: Boolean, classId: String, pullDown: Boolean? = false) {
        // Flags are raised only on a refresh: pullDown true selects refreshing, and false or null
        // selects loading, so isRefresh=true with pullDown=null sets loading.
        if (isRefresh) {
            if (pullDown == true) {
                refreshingState.value = true
            } else {
                loadingState.value = true
            }
        }

        launchWithResult({
            ApiClient.apiService.getNewProducts(UserPrefs.getUserKey(), classId, "0")
                .apiData()
                .also {
                    loading.value = false
                    goods.value = it
                    refreshing.value = false
                }
        }, { exception: Exception ->
            loading.value = false
            error.value = LoadContentStatus.DEFAULT_ERROR
            refreshing.value = false
        })
    }
}
