/*
 * Holds one receiver address for making an order as fixed values: name, phone, the third-level
 * address in two text forms and the detail line. It also carries two Boolean flags, one for
 * frequent use and one for whether the address can be delivered to, plus the hint text shown when
 * it cannot.
 */
package com.kotlin.ui.order.makeorder.bean

data class ReceiverAddressInfo2(val receiverAddressId: String, // 收货地址ID
                               val receiverName: String, // 收货人姓名
                               val receiverPhone: String, // 收货人手机号
                               val receiverThirdLevelAddressCN: String, // 收货人所在三级地址中文
                               val receiverThirdLevelAddressUG: String, // 收货人所在三级地址维文
                               val receiverDetailAddress: String, // 收货人详细地址
                               val frequentlyUseAddress: Boolean, // 是否是常用地址
                               val chooseAddressCanShipment: Boolean, // 收货地址能否配送
                               val unableShipmentHintContent: String) { // 收货地址无法配送的提示内容

    /**
     * Replaces the generated toString and prints every property, labelled ReceiverAddressInfo
     * without the 2.
     */
    override fun toString(): String {
        return "ReceiverAddressInfo(receiverAddressId=$receiverAddressId, receiverName=$receiverName, receiverPhone=$receiverPhone, receiverThirdLevelAddressCN=$receiverThirdLevelAddressCN, receiverThirdLevelAddressUG=$receiverThirdLevelAddressUG, receiverDetailAddress=$receiverDetailAddress, frequentlyUseAddress=$frequentlyUseAddress, chooseAddressCanShipment=$chooseAddressCanShipment, unableShipmentHintContent=$unableShipmentHintContent)"
    }
}
