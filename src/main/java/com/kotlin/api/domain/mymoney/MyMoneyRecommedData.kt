/*
 * Wraps adapter-ready multi-item entities together with the isNewData flag for one recommendation
 * result.
 */
package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity

@Keep
data class MyMoneyRecommedData(val recommedGoodsDataList: List<MultiItemEntity>?, val isNewData: Boolean)
