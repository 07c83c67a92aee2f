/*
 * Carries one cart entry id, and @Keep shields it from renaming by code shrinking.
 */
package com.kotlin.ui.main.shoppingcart.bean

import androidx.annotation.Keep

@Keep
data class CartDeleteGoodsBean(
        var cartId: String
) {
}
