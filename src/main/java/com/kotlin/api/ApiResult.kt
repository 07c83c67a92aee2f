/*
 * Gson-mapped response envelope with a status code, a description, paging hints and a private
 * payload; the payload is reachable only through apiData, which succeeds only when the status is
 * "0" and the data exists.
 */
package com.kotlin.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ApiResult<T>(

    /**
     * 0:成功，其他为失败，需提示错误信息
     */
    @SerializedName("status_code")
    var statusCode: String?,

    /**
     * 错误信息
     */
    @SerializedName("status_desc")
    val statusDesc: String?,

    /**
     * 当请求数据为列表型时，是否还有更多
     */
    @SerializedName("hasmore")
    val hadMoreWhenDataIsList: Boolean?,

    @SerializedName("datas")
    private val data: T?,


    /**
     * 当请求数据为列表型时，总页数
     */
    @SerializedName("total_page")
    val totalPageCount: Int = 0,

    var apiRequestInfo:ApiRequestInfo?= null
){
    /**
     * The payload comes back typed non-null, and a status of "0" with null data still throws.
     */
    fun apiData(): T & Any {
        if (data != null && statusCode == "0")
            return data
        else {
            // A missing or non-numeric status code becomes -1, so "abc" throws with code -1.
            throw ApiException(statusCode?.toIntOrNull() ?: -1, statusDesc?:"")
        }
    }

    /** The same data, cast to the type the caller names: apiData<SearchInfo>(). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("apiDataAs")
    fun <R> apiData(): R = apiData() as R
}
