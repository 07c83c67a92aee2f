/*
 * Holds the two results the voucher screen observes, the per-status counts and the jump-entrance
 * config. Each loader starts a request through BaseViewModel.launch without a loading indicator
 * and assigns the apiData result to its LiveData.
 */
package com.kotlin.ui.myvoucher

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.myvoucher.GotoOtherPageConfigApiData
import com.kotlin.api.domain.myvoucher.UserVoucherApiData
import com.kotlin.base.BaseViewModel

class MyVoucherViewModel : BaseViewModel() {
  val voucherCountLiveData: MutableLiveData<UserVoucherApiData> = MutableLiveData()
  val gotoOtherPageConfigLiveData: MutableLiveData<GotoOtherPageConfigApiData> =
    MutableLiveData()

  /**
   * Each call replaces the previous counts, so repeated calls only update the labels again.
   */
  fun loadVoucherCounts() {
    launch({
      voucherCountLiveData.value = ApiClient.apiService.getUserVoucherCountData().apiData()
    }, showLoading = false)
  }

  fun loadGotoOtherPageConfig() {
    launch({
      gotoOtherPageConfigLiveData.value =
        ApiClient.apiService.getMyVoucherGotoOtherPageConfig().apiData()
    }, showLoading = false)
  }
}
