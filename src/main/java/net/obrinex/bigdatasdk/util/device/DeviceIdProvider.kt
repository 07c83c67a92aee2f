/*
 * Collects device identifiers once and keeps them for reuse. getDeviceIdentity starts an
 * asynchronous OAID lookup. When the lookup completes, it reads the IMEI, MEID and Android ID
 * synchronously, builds a DeviceIdentification, caches it and runs every queued callback. Callers
 * that arrive while a lookup is running are queued instead of starting a second lookup. Callers
 * after completion get the cached value at once. cachedIdentity, fetching and callbacks are state
 * shared across all calls of this object.
 */
package net.obrinex.bigdatasdk.util.device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier

/**
 * 获取设备标识信息
 * Oaid获取过程异步
 */
internal object DeviceIdProvider {
    //对象内部的缓存机制，确保设备标识只被获取一次并重复使用
    private var cachedIdentity: DeviceIdentification? = null
    //表示是否正在进行设备标识的获取
    private var fetching = false
    //存储在获取设备标识过程中注册的回调函数
    private val callbacks = ArrayList<(DeviceIdentification) -> Unit>()

    /**
     * The callback runs inside this call when a value is cached. Otherwise it runs later, on
     * whatever thread delivers the OAID result or the main-looper timeout.
     */
    fun getDeviceIdentity(context: Context, callback: (DeviceIdentification) -> Unit) {
        //如果缓存中已经有设备标识信息，直接调用回调函数并返回缓存信息
        if (cachedIdentity != null) {
            callback(cachedIdentity!!)
            return
        }
        //如果正在获取设备标识信息，将回调函数添加到回调列表中，但不重复获取
        if (fetching) {
            callbacks.add(callback)
            return
        }
        //如果没有获取设备标识信息，将回调函数添加到回调列表，标记开始获取
        callbacks.add(callback)
        fetching = true

        //异步获取OAID
        requestOaid(context) { oaid ->
            val imeis = readImeiList(context)
            val identity = DeviceIdentification(
                IMEIByDeviceIdMethod = imeis[0],
                IMEIByGetImeiMethod = imeis[1],
                OAID = oaid,
                androidId = readAndroidId(context),
                IMEI1 = readImeiOrMeid(context, true, 0) ?: "",
                IMEI2 = readImeiOrMeid(context, true, 1) ?: "",
                MEID = readImeiOrMeid(context, false, 0) ?: ""
            )
            cachedIdentity = identity
            // Callbacks run in the order they were queued. The list is then cleared and fetching
            // reset; later calls are served from the cache.
            for (cb in callbacks) cb(identity)
            callbacks.clear()
            fetching = false
        }
    }

    // Android 10 及以上返回空值
    private fun readImeiList(context: Context): List<String> {
        // Index 0 receives the TelephonyManager deviceId result and index 1 the getImei result.
        // Both stay empty on Android 10 (Q) and above, or when READ_PHONE_STATE is not granted.
        var list: MutableList<String> = arrayListOf("", "")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return list
        val granted = context.packageManager.checkPermission(
            Manifest.permission.READ_PHONE_STATE, context.packageName
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            list[0] = readDeviceId(context)
            list[1] = readImeiApi26(context)
        }
        return list
    }

    @SuppressLint("HardwareIds")
    private fun readAndroidId(context: Context): String {
        var androidId = ""
        // Any exception during the lookup leaves the empty string.
        try {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (ex: Exception) {
        }
        return androidId
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun readDeviceId(context: Context): String {
        var deviceId = ""
        try {
            // Any exception from the service lookup or the read, such as a SecurityException,
            // returns the empty string.
            deviceId = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        } catch (ex: Exception) {
        }
        return deviceId
    }

    @SuppressLint("MissingPermission")
    private fun readImeiApi26(context: Context): String {
        var imei = ""
        try {
            // getImei is only called from Android 8.0 (O), so on earlier versions the result stays
            // empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei
            }
        } catch (ex: Exception) {
        }
        return imei
    }

    /**
     * Returns "" on Android 10 and above or without READ_PHONE_STATE. On API 26 and above it calls
     * getImei or getMeid for the slot. On API 21–25 it reads system properties by reflection, then
     * falls back to reflective TelephonyManager calls. Below API 21 it uses deviceId. The result
     * can be null for a missing slot, so callers apply ?: "".
     */
    @SuppressLint("PrivateApi", "HardwareIds", "MissingPermission")
    private fun readImeiOrMeid(context: Context, isImei: Boolean, slotId: Int): String? {
        //Android 10 及以上不读取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return ""
        val granted = context.packageManager.checkPermission(
            Manifest.permission.READ_PHONE_STATE, context.packageName
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) return ""
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return ""
        var ret: String? = ""
        try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    ret = if (isImei) tm.getImei(slotId) else tm.getMeid(slotId)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    val clazz = Class.forName("android.os.SystemProperties")
                    val getMethod = clazz.getMethod("get", String::class.java, String::class.java)
                    val key = if (isImei) {
                        "ril.gsm.imei"
                    } else {
                        "ril.cdma.meid"
                    }
                    // The property value is split on commas. With "A,B", slotId 1 gives "B", and a
                    // slot past the end gives null. The MEID path always takes the first entry.
                    val value = getMethod.invoke(clazz, key, "").toString()
                    if (value.isNotEmpty()) {
                        val devices = value.split(",")
                        ret = if (isImei) {
                            devices.getOrNull(slotId) // imei1 and imei2
                        } else {
                            devices.getOrNull(0)  // meid
                        }
                    } else {
                        if (isImei) {
                            ret = tm.javaClass.getMethod("getImei", Int::class.javaPrimitiveType).invoke(tm, slotId)?.toString()
                        } else {
                            // This queries slot index 2 whatever slotId is. A 14-character result,
                            // the MEID length, is accepted. Otherwise the default deviceId is used
                            // if it has 14 characters.
                            val slotDeviceId = tm.javaClass.getMethod("getDeviceId", Int::class.javaPrimitiveType).invoke(tm, 2).toString()
                            if (slotDeviceId.length == 14) {
                                ret = slotDeviceId
                            } else {
                                val deviceId: String = tm.deviceId
                                if (deviceId.length == 14) ret = deviceId
                            }
                        }
                    }
                }
                else -> {
                    val deviceId = tm.deviceId
                    if (isImei) {
                        // Below API 21 only slot 0 can yield an IMEI, accepted when the single
                        // device id has at least 15 characters. A 14-character id is accepted as
                        // the MEID instead.
                        ret = if (deviceId.length >= 15 && slotId == 0) deviceId else ""
                    } else {
                        ret = if (deviceId.length == 14) deviceId else ""
                    }
                }
            }
        } catch (ex: Exception) {
        }
        // An exception keeps whatever value was assigned before it, initially "".
        return ret
    }

    // 异步获取OAID，超时或不支持时回调空值
    private fun requestOaid(context: Context, callback: (String) -> Unit) {
        // This flag is shared by the timeout runnable and the listener, so an OnSupport that
        // arrives after the timeout has already delivered "" does nothing.
        var timedOut = false
        val handler = Handler(Looper.getMainLooper())
        // Posted to the main looper. If no result arrives within 10 seconds, it delivers "".
        val timeoutRunnable = Runnable {
            callback("")
            timedOut = true
        }
        // 设置超时时间为 10 秒
        handler.postDelayed(timeoutRunnable, 10000)

        // InitSdk returns an int code. A thrown exception is turned into code 1008610 so it goes
        // through the same failure check below.
        val error = try {
            MdidSdkHelper.InitSdk(context, true, object : IIdentifierListener {
                override fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier?) {
                    // 如果已经超时，则不执行回调逻辑
                    if (timedOut) return
                    // 移除超时回调
                    handler.removeCallbacks(timeoutRunnable)

                    if (!isSupport) {
                        callback("")
                        return
                    }
                    // idSupplier is asserted non-null whenever support is reported. A null OAID is
                    // passed on as "".
                    val oaid = idSupplier!!.getOAID()
                    callback(oaid ?: "")
                }
            })
        } catch (ex: Throwable) {
            // 发生异常时，移除超时回调
            handler.removeCallbacks(timeoutRunnable)
            1008610
        }

        // Any of these codes cancels the timeout and delivers "" at once. Other codes leave the
        // answer to the listener or the timeout.
        if (error in listOf(1008610, 1008611, 1008612, 1008613, 1008615)) {
            handler.removeCallbacks(timeoutRunnable)
            callback("")
        }
    }
}
