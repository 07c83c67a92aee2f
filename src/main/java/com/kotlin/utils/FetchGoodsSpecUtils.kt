/*
 * Fetches spec info for a goods, SKU and company id and passes it to a callback on the main
 * thread. Unlike the cart check, a new request cancels the running one. Requests within 500 ms of
 * the last finished one are ignored. Failures other than cancellation report
 * GoodsIsSingleSpecApiData(false, null, 0), and a shared observer cancels the job when the owner
 * stops.
 */
package com.kotlin.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.util.logTag
import com.kotlin.api.ApiClient
import com.kotlin.api.domain.goods.spec.GoodsIsSingleSpecApiData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object FetchGoodsSpecUtils {

    /**
     * -1 lets the first call pass the 500 ms check.
     */
    private var lastFetchTime: Long = -1

    private val goodsSpecFetchLifecycle by lazy {
        object : LifecycleObserver {

            /**
             * 取消协程的job
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun stop() {
                if (fetchJob?.isActive == true) {
                    AppLog.info(this.logTag(), "\u534f\u7a0bjob\u53d6\u6d88")
                    fetchJob?.cancel()
                }
            }
        }
    }

    private var fetchJob: Job? = null

    fun requestGoodsSpec(
        lifecycleOwner: LifecycleOwner,
        goodId: String?,
        skuId: String?,
        companyId: String?,
        resultCallback: (apiData: GoodsIsSingleSpecApiData) -> Unit
    ) {
        // 距上次请求结束不足500ms则忽略
        if (System.currentTimeMillis() - lastFetchTime < 500) return
        // Reached only once 500 ms have passed; a cancelled in-flight job then yields no callback.
        if (fetchJob?.isActive == true) {
            AppLog.info(this.logTag(), "\u534f\u7a0bjob\u53d6\u6d88")
            fetchJob?.cancel()
        }
        fetchJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                val apiData = ApiClient.apiService.getSpecInfo(
                    goodsId = goodId,
                    goodsCommonId = skuId,
                    tradeId = companyId
                ).apiData()
                resultCallback.invoke(apiData)
            } catch (e: Exception) {
                if (e !is CancellationException) {
                    resultCallback.invoke(GoodsIsSingleSpecApiData(false, null, 0))
                }
            }
            // Also runs after errors and cancellation because the catch swallows them; a job
            // finishing at t=1000 blocks calls until t=1500.
            lastFetchTime = System.currentTimeMillis()
        }
        lifecycleOwner.lifecycle.addObserver(goodsSpecFetchLifecycle)
    }
}
