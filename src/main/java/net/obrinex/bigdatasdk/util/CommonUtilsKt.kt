/*
 * Holds small shared helpers. One decides whether code runs in the app's main process by matching
 * the current process name against the package name. Others name log tags after the caller's class
 * and turn messages and byte arrays into JSON or Base64 text.
 */
package net.obrinex.bigdatasdk.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.util.Base64
import net.obrinex.bigdatasdk.proto.ProbeSdk

////////////////////////////////////////////////////////////////////
// 通用工具
////////////////////////////////////////////////////////////////////

fun isMainProcess(context: Context?): Boolean {
    // A null context yields false, and so does any process whose name differs from the package
    // name, including a failed lookup.
    return context?.run {
        currentProcessName() == applicationContext.packageName
    } ?: false
}

/**
 * 获取当前进程Name
 *
 */
fun Context.currentProcessName(): String {
    try {
        val manager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pid = Process.myPid()
        manager?.runningAppProcesses?.forEach { process ->
            if (process.pid == pid) {
                return process.processName
            }
        }
    } catch (throwable: Exception) {
    }

    // Reached when no running process has this pid or the lookup throws, which makes isMainProcess
    // return false.
    return "unknown"
}


////////////////////////////////////////////////////////////////////
// 日志打印
////////////////////////////////////////////////////////////////////

fun Any.logTag(): String {
    return this.javaClass.kotlin.simpleName ?: "BigDataSDK"
}


////////////////////////////////////////////////////////////////////
// 进行 Json 与字符串的转换
////////////////////////////////////////////////////////////////////

fun ProbeSdk.Message.toJsonString(): String {
    return toJson().toString(2)
}

fun ByteArray.encodeToBase64(): String {
    // DEFAULT flags wrap the output with line terminators, so the encoded string can contain
    // newlines.
    return String(Base64.encode(this, Base64.DEFAULT))
}

fun String.decodeFromBase64(): ByteArray {
    return Base64.decode(this, Base64.DEFAULT)
}
