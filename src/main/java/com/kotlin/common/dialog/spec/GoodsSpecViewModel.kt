/*
 * Loads a product's spec list and its per-SKU vouchers through ApiClient and publishes the results
 * as LiveData for a spec dialog to observe. loadSpec moves loadState through loading and then
 * success or error, while loadVouchers only fills vouchers and leaves loadState untouched.
 */
package com.kotlin.common.dialog.spec

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.spec.GoodsSpecApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.dialog.spec.entity.GoodsSpecVoucherData

class GoodsSpecViewModel : BaseViewModel() {

    val loadState = MutableLiveData<LoadContentStatus>()
    val specData = MutableLiveData<GoodsSpecApiData>()
    val vouchers = MutableLiveData<List<GoodsSpecVoucherData>>()
    val spuCanNotBuyToast = MutableLiveData<String>()

    fun loadSpec(goodsSpuId: String, liveId: String = "", tradeId: String = "") {
        loadState.value = LoadContentStatus.DEFAULT_LOADING
        launchRequest({
            specData.value = ApiClient.apiService.getGoodsSpecList(goodsSpuId, liveId, tradeId).apiData()
            // Holds canNotBuyToast only when spuCanBuy is exactly "1"; any other value, including
            // a null field or null data, gives an empty string.
            spuCanNotBuyToast.value = if (specData.value?.spuCanBuy == "1") {
                specData.value?.canNotBuyToast
            } else {
                ""
            }
            loadState.value = LoadContentStatus.SUCCESS
        }, {
            loadState.value = LoadContentStatus.DEFAULT_ERROR
        }, isShowDialog = false)
    }

    fun loadVouchers(goodsId: String) {
        launchRequest({
            vouchers.value = ApiClient.apiService.getSkuVouchers(goodsId).apiData().map {
                // A null goodsId becomes an empty string, and the cut-down price is kept only when
                // needShowVoucherPrice is true, so null or false gives 0.0, as does true with a
                // null price.
                GoodsSpecVoucherData(it.goodsId ?: "", if (it.needShowVoucherPrice == true) {
                    it.voucherCutDownPrice ?: 0.0
                } else {
                    0.0
                })
            }
        }, isShowDialog = false)
    }

}
