package com.kotlin.api.domain.mymoney

import androidx.annotation.Keep
import com.chad.library.adapter.base.h.c

/**
 * Holds a possibly null list of c items plus the isNewData flag.
 */
@Keep
data class MyMoneyRecommedData(val recommedGoodsDataList: List<c>?, val isNewData: Boolean)
