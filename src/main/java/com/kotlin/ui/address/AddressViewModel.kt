/*
 * Sends add, edit and delete address requests through BaseViewModel's launch and exposes each
 * outcome, plus one shared loading flag, as LiveData. Each call sets loading to true, then clears
 * it in both its success block and its failure block before posting a result. Successful edits and
 * deletes also post the address id on LiveEventBus under their own event names.
 */
package com.kotlin.ui.address

import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kotlin.api.ApiClient
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import kotlinx.coroutines.Job

class AddressViewModel : BaseViewModel() {
    private val _addResult = MutableLiveData<NormalOperateResultEntity>()
    val addResult: MutableLiveData<NormalOperateResultEntity>
        get() = _addResult
    /**
     * Holds the running add request. addAddress ignores new calls while this job is active, so a
     * double tap sends only one request.
     */
    private var addJob: Job? = null

    private val _updateResult = MutableLiveData<Boolean>()
    val updateResult: MutableLiveData<Boolean>
        get() = _updateResult
    private var updateJob: Job? = null
    private val _deleteResult = MutableLiveData<Boolean>()
    val deleteResult: MutableLiveData<Boolean>
        get() = _deleteResult

    private val _loading = MutableLiveData<Boolean>()
    val loading: MutableLiveData<Boolean>
        get() = _loading

    fun addAddress(params: Map<String, Any>) {
        if (addJob?.isActive == true) return
        _loading.value = true
        addJob = launch({
            val response = ApiClient.apiService.addAddress(params)
            // A missing addressId is turned into an exception, which ends this block before any
            // success is posted.
            val addressId = response.apiData().addressId
                ?: throw IllegalArgumentException()
            _loading.value = false
            _addResult.value = NormalOperateResultEntity(true, addressId.toString())
        }, {
            _loading.value = false
            _addResult.value = NormalOperateResultEntity(false)
        })
    }

    fun updateAddress(params: Map<String, Any>) {
        if (updateJob?.isActive == true) return
        _loading.value = true
        updateJob = launch({
            val response = ApiClient.apiService.editAddress(params)
            response.apiData()
            _loading.value = false
            _updateResult.value = true
            // Posts the address_id entry from params, or null if it is absent, to listeners of
            // this event.
            LiveEventBus.get("address_update_detail_need_refresh", Any::class.java)
                .post(params["address_id"])

        }, {
            _loading.value = false
            _updateResult.value = false
        })
    }

    /**
     * Unlike add and update, this keeps no job, so overlapping deletes are not blocked.
     */
    fun deleteAddress(addressId: String) {
        _loading.value = true
        launch({
            val response = ApiClient.apiService.deleteAddress(addressId)
            response.apiData()
            _loading.value = false
            _deleteResult.value = true
            LiveEventBus.get("delete_address_success", String::class.java)
                .post(addressId)
        }, {
            _loading.value = false
            _deleteResult.value = false
        })
    }
}
