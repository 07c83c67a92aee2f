package com.kotlin.common.providers.entity

/**
 *desc   : 订单状态
 */
enum class OrderState {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes anything that relies
     * on ordinal or values().
     */
    ORDER_WAIT_PAY,//待付款
    ORDER_WAIT_DELIVER,//待发货
    ORDER_ALREADY_DELIVER,//已发货/待收货
    ORDER_WAIT_COMMENT,//待评价
    ORDER_CANCEL,//已取消
    ORDER_COMPLETE//交易完成
}
