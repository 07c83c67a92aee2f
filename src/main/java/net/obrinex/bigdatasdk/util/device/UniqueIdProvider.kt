/*
 * Supplies a device ID that stays the same across calls. It checks the in-memory copy first, then
 * the value stored in SharedPreferences. If neither exists, it uses the Android ID, or an ID built
 * from Build field lengths and the serial's hash. The result is cached in memory and written back
 * to preferences, so later processes read the same value.
 */
package net.obrinex.bigdatasdk.util.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * 获取设备唯一ID
 * 1. 按照androidId,生成唯一ID
 * 2. 本地存储，后续优先从本地存储读取。
 */
object UniqueIdProvider {
    const val PREFS_NAME = "device_id"
    const val KEY_NAME = "device_id"
    private var cachedId = ""

    fun getDeviceId(context: Context): String {
        // 1. check cached
        if (cachedId.isNotEmpty()) {
            return cachedId
        }

        // 2. check stored
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var deviceId = prefs.getString(KEY_NAME, null)
        if (deviceId.isNullOrEmpty())
            deviceId = getAndroidIdOrFallback(context)

        // The value is written back even when it was just read from storage. apply saves
        // asynchronously.
        cachedId = deviceId
        // Store in SharedPreferences
        prefs.edit()
            .putString(KEY_NAME, deviceId)
            .apply()
        return deviceId
    }

    @SuppressLint("HardwareIds")
    fun getAndroidIdOrFallback(context: Context): String {
        return try {
            var androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // A null or empty Android ID, or one equal to this fixed value, is replaced by the
            // built ID.
            if (androidId.isNullOrEmpty() || "9774d56d682e549c" == androidId) {
                androidId = buildFallbackId()
            }
            androidId
        } catch (ex: Exception) {
            buildFallbackId()
        }
    }

    private fun buildFallbackId(): String {
        // Builds "35" followed by 13 single digits, each a Build field's length mod 10, giving a
        // 15-character prefix. For example, a BOARD of "msm8998" (7 characters) contributes the
        // digit 7.
        val mSzImei = "35" +
                Build.BOARD.length % 10 +
                Build.BRAND.length % 10 +
                Build.CPU_ABI.length % 10 +
                Build.DEVICE.length % 10 +
                Build.DISPLAY.length % 10 +
                Build.HOST.length % 10 +
                Build.ID.length % 10 +
                Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 +
                Build.PRODUCT.length % 10 +
                Build.TAGS.length % 10 +
                Build.TYPE.length % 10 +
                Build.USER.length % 10
        var serial = "serial"
        try {
            serial = Build::class.java.getField("SERIAL").get(null).toString()
        } catch (ex: Exception) {
        }
        // Appends the serial's hashCode, which may be negative, e.g. "-12345". If the SERIAL field
        // cannot be read, the hash of "serial" is used instead.
        return mSzImei + serial.hashCode()
    }
}
