/*
 * Asks the API whether a SKU quantity can be added to the cart, calls back on success and shows a
 * toast on failure. A single shared job runs in GlobalScope on the main dispatcher. A lifecycle
 * observer cancels it when the given owner stops. Calls made while the job is active are dropped,
 * not queued.
 */
package com.kotlin.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.util.ContextUtils
import app.util.logTag
import com.kotlin.api.ApiClient
import com.kotlin.api.ApiException
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.ActivityStack
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object FetchGoodsCanAddShoppingCartUtils {

    /**
     * Created once and shared by all owners; adding the same observer to one lifecycle again does
     * not register it twice.
     */
    private val lifecycle by lazy {
        object : LifecycleObserver {

            /**
             * 取消协程的job
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun stop() {
                // Cancels whatever job is current, even one started for a different owner.
                if (fetchJob?.isActive == true) {
                    AppLog.info(this.logTag(), "\u534f\u7a0bjob\u53d6\u6d88")
                    fetchJob?.cancel()
                }
            }
        }
    }

    private var fetchJob: Job? = null

    fun requestCanAddToCart(
        skuId: String,
        quantity: Int,
        lifecycleOwner: LifecycleOwner,
        callback: (() -> Unit)?
    ) {
        // Drops new requests while one is running, so only the first caller's callback can fire.
        if (fetchJob?.isActive == true) {
            return
        }
        fetchJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                ApiClient.apiService.checkGoodsIfCanAddShoppingCart(
                    skuId = skuId, quantity = quantity
                ).apiData()

                callback?.invoke()
            } catch (e: Exception) {
                // Errors are shown on the current top activity, and nothing is shown if there is
                // none; other exceptions, cancellation included, stay silent.
                ActivityStack.getInstance().currentActivity()?.let { context ->
                    when (e) {
                        is ApiException -> {
                            ContextUtils.showToast(context, e.message)
                        }

                        is ConnectException, is UnknownHostException -> {
                            ContextUtils.showToastById(
                                context,
                                R.string.connect_failed
                            )
                        }

                        is SocketTimeoutException -> {
                            ContextUtils.showToastById(
                                context,
                                R.string.get_out_time
                            )
                        }

                        else -> {}
                    }
                }
            }
        }

        // Registered after launch; the observer stays attached to the owner after the job
        // finishes.
        lifecycleOwner.lifecycle.addObserver(lifecycle)
    }
}
