package com.kotlin.base

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.ContextUtils
import com.kotlin.api.ApiException
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.common.MyApplication
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    private val TAG: String = BaseViewModel::class.java.simpleName

    /**
     * 启动协程
     * block：请求体，网络链接操作，耗时操作在这里执行
     * onError:请求体中抛出异常的处理
     */
    protected fun launch(
        block: suspend () -> Unit,
        onError: (suspend (Exception) -> Unit)? = null,
        onCancel: (suspend (Exception) -> Unit)? = null,
        showErrorToast: Boolean = true
    ): Job {
        // Runs in viewModelScope, so the job is cancelled when this ViewModel is cleared.
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, e.message.toString())
                // Cancellation goes only to onCancel, with no toast and no onError; no Exception
                // is rethrown.
                if (e is CancellationException) {
                    onCancel?.invoke(e)
                } else {
                    // The toast is shown before onError runs.
                    if (showErrorToast) {
                        showError(e)
                    }
                    onError?.invoke(e)
                }
            }
        }
    }

    /**
     * 协程还可以有返回值
     * block：请求体 将网络请求操作放入具体的viewModel的方法里即可
     */
    protected fun <T> async(block: suspend () -> T) = viewModelScope.async { block() }

    /**
     * 取消 Job
     * @param job 要取消的 Job
     */
    protected fun cancelJob(job: Job?) {
        // A null or already finished job is left as is.
        if (job != null && job.isActive && !job.isCompleted && !job.isCancelled) {
            job.cancel()
        }
    }

    private fun showError(error: Exception) {
        // No toast without a current activity; exception types not listed here never show one.
        if (MyApplication.getCurrentActivity() == null) {
            return
        }
        if (error is ApiException) {
            ContextUtils.showToast(
                MyApplication.getCurrentActivity(),
                error.message
            )
        } else if (error is ConnectException || error is UnknownHostException) {
            ContextUtils.showToast(
                MyApplication.getCurrentActivity(),
                MyApplication.getCurrentActivity().getString(R.string.connect_failed)
            )
        } else if (error is SocketTimeoutException) {
            ContextUtils.showToast(
                MyApplication.getCurrentActivity(),
                MyApplication.getCurrentActivity().getString(R.string.get_out_time)
            )
        }
    }
}
