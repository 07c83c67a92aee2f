/*
 * Gives view models one coroutine launcher that runs a request block in viewModelScope and routes
 * its failures. launch merges its many alias parameters into one block, one failure handler and
 * one loading flag. It then wraps the block in try/catch/finally: requestLoading is raised before
 * the block and lowered in finally. A cancellation goes to onCancel, and any other caught
 * exception may show a toast through showError before it reaches the failure handler. The
 * launchRequest, request, launchSafely, launchUI and similar helpers only rename arguments and
 * forward to launch, while async and cancelJob expose the same scope for results and cancellation.
 */
package com.kotlin.base

import android.util.Log
import androidx.lifecycle.MutableLiveData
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
        block: (suspend () -> Unit)? = null,
        onError: (suspend (Exception) -> Unit)? = null,
        onCancel: (suspend (Exception) -> Unit)? = null,
        showErrorToast: Boolean = true,
        // Other names the subclasses pass for the block, the error handler and the flags.
        request: (suspend () -> Unit)? = null, tryBlock: (suspend () -> Unit)? = null,
        onRequest: (suspend () -> Unit)? = null, action: (suspend () -> Unit)? = null,
        error: (suspend (Exception) -> Unit)? = null, catchBlock: (suspend (Exception) -> Unit)? = null,
        onException: (suspend (Exception) -> Unit)? = null, onInterceptError: (suspend (Exception) -> Unit)? = null,
        fetchFailed: (suspend (Exception) -> Unit)? = null, fetchFinally: (suspend () -> Unit)? = null,
        showLoading: Boolean = false, isShowLoading: Boolean = false, showDialog: Boolean = false,
        isShowDialog: Boolean = false, handleCancellationExceptionManually: Boolean = false,
        errorBlock: (suspend (Exception) -> Unit)? = null,
        // Accepted for the callers that pass them; they change nothing here.
        handContinuousClick: Boolean = false, isCancelable: Boolean = true
    ): Job {
        // The first non-null alias wins: launch(request = r, action = a) runs r and ignores a.
        // With none given, the coroutine still runs the loading and finally steps but does no
        // work.
        val run = block ?: request ?: tryBlock ?: onRequest ?: action
        // The failure handler follows the same first-non-null rule; onCancel and fetchFinally have
        // no aliases.
        val onFail = onError ?: error ?: catchBlock ?: onException ?: onInterceptError ?: fetchFailed ?: errorBlock
        // Any one of the four flags turns on requestLoading for this call.
        val loading = showLoading || isShowLoading || showDialog || isShowDialog
        return viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, so value can be set directly here
                // instead of through postValue.
                if (loading) requestLoading.value = true
                run?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, e.message.toString())
                // A cancellation goes only to onCancel and gets no toast or failure handler. When
                // handleCancellationExceptionManually is true, it takes the same path as any other
                // exception instead.
                if (e is CancellationException && !handleCancellationExceptionManually) {
                    onCancel?.invoke(e)
                } else {
                    if (showErrorToast) {
                        showError(e)
                    }
                    onFail?.invoke(e)
                }
            } finally {
                // Runs on success, failure and cancellation alike, so the loading flag is cleared
                // however the block ends; fetchFinally runs after it.
                if (loading) requestLoading.value = false
                fetchFinally?.invoke()
            }
        }
    }

    /** True while a request started with one of the loading flags runs. */
    val requestLoading = MutableLiveData<Boolean>()

    /**
     * Maps silent = true to no toast and any of its three loading flags to showLoading. For
     * example, launchRequest(isShowDialog = true, silent = true) launches with loading on and
     * toasts off.
     */
    protected fun launchRequest(
        block: (suspend () -> Unit)? = null, onError: (suspend (Exception) -> Unit)? = null,
        showLoading: Boolean = false, isShowLoading: Boolean = false, isShowDialog: Boolean = false,
        silent: Boolean = false, request: (suspend () -> Unit)? = null,
        action: (suspend () -> Unit)? = null, error: (suspend (Exception) -> Unit)? = null,
        showErrorToast: Boolean = true
    ): Job = launch(block ?: request ?: action, onError ?: error, showErrorToast = showErrorToast && !silent,
        showLoading = showLoading || isShowLoading || isShowDialog)

    /**
     * Forwards with api as the fallback block and error as the fallback handler.
     */
    protected fun request(
        block: (suspend () -> Unit)? = null, onError: (suspend (Exception) -> Unit)? = null,
        showLoading: Boolean = false, showErrorToast: Boolean = true,
        error: (suspend (Exception) -> Unit)? = null, api: (suspend () -> Unit)? = null
    ): Job = launch(block ?: api, onError ?: error, showErrorToast = showErrorToast, showLoading = showLoading)

    protected fun launchSafely(
        block: (suspend () -> Unit)? = null, error: (suspend (Exception) -> Unit)? = null,
        showLoading: Boolean = false, request: (suspend () -> Unit)? = null
    ): Job = launch(block ?: request, error, showLoading = showLoading)

    protected fun launchUI(block: suspend () -> Unit, onError: (suspend (Exception) -> Unit)? = null, isShowError: Boolean = true): Job =
        launch(block, onError, showErrorToast = isShowError)

    /**
     * Like launchOnUITryCatch and launchWithResult below, this forwards with launch's default
     * flags: toasts on, loading off, so the three behave the same.
     */
    protected fun launchOnlyResult(block: suspend () -> Unit, onError: (suspend (Exception) -> Unit)? = null): Job = launch(block, onError)

    protected fun launchOnUITryCatch(block: suspend () -> Unit, onError: (suspend (Exception) -> Unit)? = null): Job = launch(block, onError)

    protected fun launchWithResult(block: suspend () -> Unit, onError: (suspend (Exception) -> Unit)? = null): Job = launch(block, onError)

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
        // Null, finished or already cancelled jobs are left alone; only an active job gets
        // cancel().
        if (job != null && job.isActive && !job.isCompleted && !job.isCancelled) {
            job.cancel()
        }
    }

    /**
     * Shows a toast for only three kinds of failure. An ApiException shows its own message, a
     * refused connection or unknown host shows R.string.connect_failed, and a socket timeout shows
     * R.string.get_out_time. Every other exception shows nothing.
     */
    private fun showError(error: Exception) {
        // With no current activity there is nothing to host the toast, so every error is dropped
        // here.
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
