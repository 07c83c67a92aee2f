/*
 * Loads refund information and submits refund requests for RefundActivity, reporting through
 * LiveData. Each call first sets a state value, then runs the request through launch, whose
 * success and error blocks set the final values.
 */
package com.kotlin.ui.order.aftersale.refund

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.order.RefundInfoApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity

class RefundViewModel : BaseViewModel() {

    /**正在提交退款中*/
    val submitting = MutableLiveData<Boolean>()
    /**页面状态提示*/
    val loadingState = MutableLiveData<LoadContentStatus>()
    /**退款信息*/
    val refundInfo = MutableLiveData<RefundInfoApiData>()
    /**退款申请提交结果*/
    val submitResult = MutableLiveData<NormalOperateResultEntity>()

    /**
     * 加载退款基础信息
     *
     * :param orderId [String]
     * :param subOrderId [String]
     */
    fun loadRefundInfo(orderId: String, subOrderId: String) {
        // Set before the request starts, so the screen shows loading at once.
        loadingState.value = LoadContentStatus.DEFAULT_LOADING
        launch(
            block = {
                refundInfo.value = ApiClient.apiService
                    .getRefundServiceInfo(orderId, subOrderId)
                    .apiData()
                loadingState.value = LoadContentStatus.SUCCESS
            },
            error = {
                loadingState.value = LoadContentStatus.DEFAULT_ERROR
            }
        )
    }

    /**
     * 发起一个新的退款申请
     *
     * :param orderId [String] 订单号
     * :param subOrderId [String]? 子订单号
     * :param reasonId [String] 申请原因 id
     * :param reasonInfo [String] 申请原因文案
     */
    fun submitRefund(orderId: String, subOrderId: String?, reasonId: String, reasonInfo: String) {
        submitting.value = true
        launch(
            block = {
                val result = ApiClient.apiService
                    .applyRefund(orderId, subOrderId, reasonId, reasonInfo, "1")
                val refundId = result.apiData().refundId
                submitting.value = false
                submitResult.value = NormalOperateResultEntity(true, refundId ?: "")
            },
            error = {
                submitting.value = false
                submitResult.value = NormalOperateResultEntity(false)
            }
        )
    }

}
