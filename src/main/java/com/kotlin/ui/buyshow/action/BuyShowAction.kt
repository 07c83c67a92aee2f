/*
 * Lists the user actions a buy-show item reports to its listener.
 */
package com.kotlin.ui.buyshow.action

enum class BuyShowAction {
    BUY_SHOW_ENTER_GOODS_DETAIL,
    BUY_SHOW_SHARE,
    BUY_SHOW_LIKE
}
