/*
 * Maps a service guarantee to its title; a null guaranteeTitle throws NullPointerException.
 */
package com.kotlin.ui.goodsdetail

import com.kotlin.api.domain.goods.goodsdetail.GoodsServiceGuarantee

val guaranteeTitleMapper: (GoodsServiceGuarantee) -> String = {
    it.guaranteeTitle!!
}
