/*
 * Loads spike stage data for one group-buy id and publishes it, with the loading status beside it,
 * through two LiveData values.
 */
package com.kotlin.ui.spike.activity

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.spike.SpikeStageData
import com.kotlin.base.BaseViewModel

class SpikeDetailViewModel : BaseViewModel() {

    val loadState = MutableLiveData<LoadContentStatus>()
    val stageData = MutableLiveData<SpikeStageData>()

    fun loadStageData(groupBuyId: String) {
        // The state moves to DEFAULT_LOADING before the request and to SUCCESS only after
        // stageData is set; if the call throws, neither later line runs.
        launch(block = {
            loadState.value = LoadContentStatus.DEFAULT_LOADING
            val data: SpikeStageData = ApiClient.apiService.getSpikeStage(groupBuyId)
                .apiData()
            stageData.value = data
            loadState.value = LoadContentStatus.SUCCESS
        }, showLoading = true)
    }
}
