/*
 * Field-less marker row; only its fixed item type matters to the adapter.
 */
package com.kotlin.common.providers.entity

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 用户猜想喜欢的商品
 *
 */
@Keep
class GuessLikeItemEntity : MultiItemEntity {

    override fun getItemType(): Int {
        return 1000015
    }
}
