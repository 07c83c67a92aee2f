/*
 * Loads an after-sale return's detail and its return methods, and sends cancel and revoke
 * requests, publishing each outcome through LiveData the screen observes. loadDetail moves the
 * page-level loadingState from loading to success or error. The other three calls share
 * refundLoading: it is set true before the request and false in both the success and failure
 * lambdas given to launch. Cancel and revoke outcomes arrive as NormalOperateResultEntity(true or
 * false).
 */
package com.kotlin.ui.order.aftersale.returngoods.detail

import androidx.lifecycle.MutableLiveData
import app.loadstatus.LoadContentStatus
import app.prefs.UserPrefs
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.aftersale.AfterSaleOrderDetailApiData
import com.kotlin.base.BaseViewModel
import com.kotlin.common.entity.NormalOperateResultEntity
import com.kotlin.common.entity.ReturnMethodEntity

/**
 * 退货详情ViewModel
 */
class ReturnGoodsDetailViewModel : BaseViewModel() {

    // 页面级加载状态
    val loadingState = MutableLiveData<LoadContentStatus>()

    // 退货详情数据
    private val detailLiveData = MutableLiveData<AfterSaleOrderDetailApiData>()

    /**
     * 退货详情
     */
    fun getDetailLiveData() = detailLiveData

    /**
     * 取消结果
     */
    private val cancelResult = MutableLiveData<NormalOperateResultEntity>()

    /**
     * @return 取消结果
     */
    fun getCancelResult() = cancelResult

    // 退款结果
    private val refundResult = MutableLiveData<NormalOperateResultEntity>()
    /**
     * @return 退款结果
     */
    fun getRefundResult() = refundResult

    // 操作进行中的 loading
    private val refundLoading = MutableLiveData<Boolean>()
    /**
     * One flag for submitRefund, loadReturnMethods and cancelAfterSale alike.
     */
    fun getRefundLoading() = refundLoading

    // 退货方式列表状态
    private val returnMethodsLiveData = MutableLiveData<List<ReturnMethodEntity>>()
    fun getReturnMethodsLiveData() = returnMethodsLiveData

    /**
     * 加载退货详情
     */
    fun loadDetail(afterSaleId: String) {
        // 页面级 loading：置为 DEFAULT_LOADING
        loadingState.value = LoadContentStatus.DEFAULT_LOADING
        // showErrorToast is false, so a failure shows only through DEFAULT_ERROR on loadingState.
        launch(
            {
                // Detail is stored before SUCCESS is posted, so an observer reacting to SUCCESS
                // already finds the data.
                detailLiveData.value = ApiClient.apiService
                    .getReturnDetail(afterSaleId)
                    .apiData()
                // 成功后将页面状态设为 SUCCESS
                loadingState.value = LoadContentStatus.SUCCESS
            }, {
                // 失败时设置为 DEFAULT_ERROR，显示错误状态
                loadingState.value = LoadContentStatus.DEFAULT_ERROR
            },
            showErrorToast = false
        )
    }

    /**
     * 提交取消售后申请
     */
    fun submitRefund(refundId: String, reason: String) {
        refundLoading.value = true
        launch(
            {
                // The returned data is discarded; success means only that the call completed
                // without throwing.
                ApiClient.apiService.cancelSendOrder(refundId, reason).apiData()
                refundLoading.value = false
                refundResult.value = NormalOperateResultEntity(true)
            },{
                // The spinner is cleared before the false result is published.
                refundLoading.value = false
                refundResult.value = NormalOperateResultEntity(false)
            }
        )
    }

    /**
     * 加载退货退回方式
     * @param afterSaleId 售后单ID
     * @param subOrderId 子订单ID
     */
    fun loadReturnMethods(afterSaleId: String, subOrderId: String) {
        refundLoading.value = true
        launch(
            {
                // Null fields in each API item fall back to 0 or an empty string, and both IDs are
                // copied onto every entry: an item with id null and desc "Courier" becomes id 0,
                // desc "Courier".
                val methodList = ApiClient.apiService
                    .getReturnGoodsMethod()
                    .apiData()
                    .also {
                        // The flag is cleared as soon as the list arrives, before mapping.
                        refundLoading.value = false
                    }
                    .map { methodApi ->
                        ReturnMethodEntity(
                            id =  methodApi.id ?: 0,
                            type = methodApi.type?: 0,
                            desc = methodApi.desc?: "",
                            sort = methodApi.sort ?: 0,
                            status = methodApi.status ?: 0,
                            afterSaleId = afterSaleId,
                            subOrderId = subOrderId
                        )
                    }
                // An empty response publishes an empty list.
                returnMethodsLiveData.value = methodList
            }, {
                // On failure only the flag is cleared, and returnMethodsLiveData keeps any earlier
                // list.
                refundLoading.value = false
            })
    }

    /**
     * 撤销售后申请
     * @param afterSaleId 售后申请ID
     */
    fun cancelAfterSale(afterSaleId: String, orderId: String) {
        refundLoading.value = true
        launch(
            {
                // The stored user key is sent along with both IDs.
                ApiClient.apiService
                    .revokeRefundReturn(UserPrefs.userKey, afterSaleId, orderId).apiData()
                refundLoading.value = false
                cancelResult.value = NormalOperateResultEntity(true)
            }, {
                // The spinner is cleared before the false result is published.
                refundLoading.value = false
                cancelResult.value = NormalOperateResultEntity(false)
            }
        )
    }
}
