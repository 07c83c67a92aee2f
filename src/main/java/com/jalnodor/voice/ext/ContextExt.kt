/*
 * Context and Base64 helpers. The process name is found by matching this process's pid among the
 * ActivityManager's running processes. The main-process check compares that name with the
 * application package name.
 */
package com.jalnodor.voice.ext

import android.app.ActivityManager
import android.content.Context
import android.util.Base64

/**
 * 获取当前进程名
 */
fun Context.currentProcessName(): String {
    try {
        val pid = android.os.Process.myPid()
        val manager =
            this.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        manager?.runningAppProcesses?.let { processes ->
            for (processInfo in processes) {
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
        }
    } catch (ex: Exception) {
    }
    // Returned when the service is missing, no running process matches the pid, or the lookup
    // throws.
    return "unknown"
}

/**
 * 将base64字符串解码为字节
 */
fun String.decodeFromBase64(): ByteArray {
    return Base64.decode(this, Base64.DEFAULT)
}

/**
 * 字节转字符串,并且进行base64
 */
fun ByteArray.encodeToBase64(): String {
    // Base64.DEFAULT wraps its output in lines, so the returned string may contain newlines.
    return Base64.encode(this, Base64.DEFAULT).toString(Charsets.UTF_8)
}

/**
 * 判断当前进程是主进程
 */
fun Context?.isMainProcess() = this?.let { it.currentProcessName() == it.applicationContext.packageName }
    ?: false
