/*
 * Fetches the self-pickup address for an area id and a list of location parts, publishing progress
 * in loading and the response in address.
 */
package com.kotlin.common.dialog.selfmention

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.selemention.SelfMentionAddressData
import com.kotlin.base.BaseViewModel

class SelfMentionAddressViewModel:BaseViewModel() {
    val loading = MutableLiveData<Boolean>()
    val address = MutableLiveData<SelfMentionAddressData>()

    fun loadAddress(
        areaId: String? = null,
        vararg addressList: String
    ){
        // address is set before loading becomes false, so the new text is in place when the
        // loading row hides; the second block also sets loading to false.
        launchUI({
            loading.value = true
            address.value = ApiClient.apiService
                .getSelfMentionAddress(areaId, *addressList).apiData()
            loading.value = false
        }, {
            loading.value = false
        })
    }
}
