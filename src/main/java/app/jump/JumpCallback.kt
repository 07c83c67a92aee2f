/*
 * Receives the success or failure outcome that AppJumper.launch reports.
 */
package app.jump

/**
 * 跳转成功或失败回调
 */

interface JumpCallback {
    fun onSuccess()
    fun onFailure(exception: Exception)
}
