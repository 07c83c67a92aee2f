/*
 * Carries a store's ID, name and order arrival time as strings; toString labels them StoreInfo.
 */
package com.kotlin.ui.order.makeorder.bean

data class StoreInfo2 (val storeId: String, // 门店ID
                      val storeName: String, // 门店名称
                      val orderReachTime: String) { // 订单上门时间

    override fun toString(): String {
        return "StoreInfo(storeId=$storeId, storeName=$storeName, orderReachTime=$orderReachTime)"
    }
}
