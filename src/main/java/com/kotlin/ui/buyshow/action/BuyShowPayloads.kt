package com.kotlin.ui.buyshow.action

/**
 * Payload keys that tell BuyShowAdapter which row views to redraw without a full rebind.
 */
object BuyShowPayloads {
    const val PAYLOAD_LIKE_COUNT_CHANGE = "like_count_change"
    const val PAYLOAD_SHARE_COUNT_CHANGE = "share_count_change"
    const val PAYLOAD_LIKE_STATUS_CHANGE = "LIKE_Status_change"
}
