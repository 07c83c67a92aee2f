/*
 * Builds promotion text and splits lists into fixed-size chunks. buildFullReductionText fills one
 * resource template per rule through ContextUtils.replaceResourceString and joins the results with
 * newlines. splitList is independent and returns consecutive sublists of its receiver.
 */
package app.util

import android.content.Context
import com.kotlin.api.domain.goods.goodsdetail.FullReductionAndFreeGiftRule
import com.veldadex.mobimarketsim.R

/**
 * 构建满减拼接的文案
 *
 * @param list 规则列表
 * @param context
 */
fun buildFullReductionText(list: List<FullReductionAndFreeGiftRule>?, context: Context):String{
    // A null or empty list gives an empty string.
    return buildString {
        list?.forEachIndexed { index, fullReductionAndFreeGiftRule ->
            val resultStr = if (fullReductionAndFreeGiftRule.fullActivityType == "goods") {
                // 2-0-0 takes the limit price first, then 2.0 takes the second value; a null field
                // becomes empty text.
                ContextUtils.replaceResourceString(context,
                    stringRes = R.string.c_mansong,
                    replaceMap = mapOf(
                        "2-0-0" to (fullReductionAndFreeGiftRule.limitPrice?:""),
                        "2.0" to (fullReductionAndFreeGiftRule.freeGoodsName?:"")
                    )
                )
            } else {
                ContextUtils.replaceResourceString(context,
                    stringRes = R.string.c_manjian,
                    replaceMap = mapOf(
                        "2-0-0" to (fullReductionAndFreeGiftRule.limitPrice?:""),
                        "2.0" to (fullReductionAndFreeGiftRule.cutDownPrice?:"")
                    )
                )
            }
            append(resultStr)
            // A newline goes only between entries, so the text has no trailing newline.
            if (index != list.size - 1) {
                append("\n")
            }
        }
    }
}

/**
 * 分割集合
 *
 * @param chunkSize 分割的组元素个数
 */
fun <T> List<T>.splitList(chunkSize: Int): List<List<T>>{
    val finalList: MutableList<List<T>> = ArrayList()
    // A chunk size below 1 returns an empty list, which also avoids dividing by zero.
    if (chunkSize < 1) {
        return finalList
    }
    val size = this.size
    val isChunkEqual: Boolean
    val chunkCount: Int
    // Example: 7 items with chunk size 3 give three chunks, [0,3), [3,6) and the shorter [6,7). An
    // empty list gives zero chunks.
    if (size % chunkSize == 0) {
        isChunkEqual = true
        chunkCount = size / chunkSize
    } else {
        isChunkEqual = false
        chunkCount = size / chunkSize + 1
    }
    for (i in 0 until chunkCount) {
        val chunk = if (isChunkEqual) {
            // Chunks are subList views backed by the receiver, not copies.
            this.subList(i * chunkSize, i * chunkSize + chunkSize)
        } else {
            if (i == chunkCount - 1) {
                this.subList(i * chunkSize, size)
            } else {
                this.subList(i * chunkSize, i * chunkSize + chunkSize)
            }
        }
        finalList.add(chunk)
    }
    return finalList
}
