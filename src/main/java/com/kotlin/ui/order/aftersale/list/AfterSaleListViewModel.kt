package com.kotlin.ui.order.aftersale.list

import androidx.lifecycle.MutableLiveData
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.order.OrderServiceIconTipsApiData
import com.kotlin.api.domain.order.SendToServiceOrder
import com.kotlin.api.domain.service.RobotServiceApiData
import com.kotlin.base.BaseViewModel

class AfterSaleListViewModel : BaseViewModel() {

    val serviceIconData = MutableLiveData<RobotServiceApiData?>()
    val serviceIconTips = MutableLiveData<String>()
    var sendToServiceOrders: List<SendToServiceOrder>? = null

    fun fetchTipsAndOrders() {
        launch({
            ApiClient.apiService.getWaitPayBubble("after_sale_list")
                .apiData().let { it: OrderServiceIconTipsApiData ->
                    if (!it.tips.isNullOrEmpty()) {
                        serviceIconTips.value = it.tips
                    }
                    sendToServiceOrders = it.sendToServiceOrderList
                }
        }, showLoading = false)
    }

    fun fetchServiceIcon() {
        launch({
            ApiClient.apiService.getRobotConfig().apiData().let {
                serviceIconData.value = if (it.status != "2" && !it.url.isNullOrEmpty()) it else null
            }
        }, {
            serviceIconData.value = null
        }, showLoading = false)
    }
}
