/*
 * Runs suspend work in the background and turns its failures into toasts and callbacks.
 * launchSafely keeps one shared job: each call cancels the previous one before starting a new
 * coroutine on the IO dispatcher, and cancelJob stops whatever is running. Exceptions from the
 * block are handed on the main thread either to onCancel or, for other errors, to handleException
 * and then onError.
 */
package com.kotlin.utils

import app.util.ContextUtils
import com.kotlin.api.ApiException
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * 统一的异常处理逻辑
 * 捕获协程中可能抛出的异常，提供统一的异常处理入口
 * @param e 捕获到的异常
 * - ApiException：显示自定义的API异常信息
 * - ConnectException/UnknownHostException：显示连接失败提示
 * - SocketTimeoutException：显示超时提示
 */
fun handleException(e: Exception) {
    // Only these three exception types produce a toast; any other exception is passed over without
    // feedback here.
    when (e) {
        is ApiException -> ContextUtils.showToast(MyApplication.getAppContext(), e.message)
        is ConnectException, is UnknownHostException -> ContextUtils.showToast(MyApplication.getAppContext(),
            MyApplication.getAppContext().getString(R.string.connect_failed)
        )

        is SocketTimeoutException -> ContextUtils.showToast(MyApplication.getAppContext(),
            MyApplication.getAppContext().getString(R.string.get_out_time)
        )
    }
}

// 保存正在执行的协程Job，用于后续取消操作
private var job: Job? = null

/**
 * 安全地启动协程，提供统一的异常处理和资源管理
 * 设计思想：
 * 1. 自动取消之前的任务
 * 2. 统一处理异常和取消事件，提供标准化的回调接口
 * 3. 支持自定义异常处理逻辑和取消处理逻辑
 * 4. 可选的Toast异常提示
 * @param block 要执行的挂起函数代码块
 * @param onError 自定义异常处理回调，接收捕获到的异常
 * @param onCancel 自定义协程取消回调，接收取消时的异常
 * @param showToast 是否显示Toast异常提示，默认为true
 */
fun launchSafely(
    block: suspend () -> Unit,
    onError: (suspend (Exception) -> Unit)? = null,
    onCancel: (suspend (Exception) -> Unit)? = null,
    showToast: Boolean = true
) {
    // Cancels the earlier launch first, so only the most recent call's block keeps running.
    job?.cancel()
    job = GlobalScope.launch(Dispatchers.IO) {
        try {
            // 执行主业务逻辑
            block()
        } catch (e: Exception) {
            // A cancelled coroutine cannot enter a normal withContext, so NonCancellable is added
            // to let onCancel still run on the main thread.
            withContext(if (e is CancellationException) NonCancellable + Dispatchers.Main else Dispatchers.Main) {
                when (e) {
                    is CancellationException -> {
                        // 协程被取消的情况，调用取消回调
                        onCancel?.invoke(e)
                    }

                    else -> {
                        // 其他异常情况，根据配置显示Toast提示
                        if (showToast) handleException(e)
                        // The toast comes before onError, and showToast = false suppresses only
                        // the toast, not the callback.
                        onError?.invoke(e)
                    }
                }
            }
        }
    }
}


/**
 * 取消当前正在执行的协程任务
 */
fun cancelJob() {
    // Has no effect when nothing has been launched yet.
    job?.cancel()
}
