/*
 * Fetches contact-us data and keeps loadingLiveData true while the request runs and false once it
 * succeeds or fails. On success it publishes the response's apiData to contactUsLiveData.
 */
package com.kotlin.ui.contactus

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.domain.contactus.ContactUsApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.api.ApiClient

class ContactUsViewModel : BaseViewModel() {

    val loadingLiveData = MutableLiveData<Boolean>()
    val contactUsLiveData = MutableLiveData<ContactUsApiData>()

    fun loadContactUs(){

        loadingLiveData.value = true

        launch({
            val contactUsData = ApiClient.apiService.getContactUsInfo()
            // Loading is cleared before the data is posted.
            loadingLiveData.value = false
            contactUsLiveData.value = contactUsData.apiData()

        }, {
            loadingLiveData.value = false
        }, isShowLoading = false)
    }
}
