/*
 * Computes independent boolean signals about the device: a recent boot, a changed stored ID, the
 * free storage ratio, emulator traits, root traces, a missing SIM, and a simple count limit. Every
 * check wrapped in try falls back to true on any Throwable, so failures lean toward the suspicious
 * answer, except that hasEnoughFreeSpace's true means enough space. isEmulator reads system
 * properties and CPU info through the private runShellCommand. No state is shared, so the checks
 * may be called in any order.
 */
package net.obrinex.bigdatasdk.util.environment

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.telephony.TelephonyManager

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.InputStreamReader
import java.util.Locale

import net.obrinex.bigdatasdk.util.device.UniqueIdProvider

object DeviceChecker {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms. elapsedRealtime counts time since boot, including deep sleep,
     * so the result is true for the first 30 minutes.
     */
    fun isRecentlyBooted() = SystemClock.elapsedRealtime() <= 30 * 60 * 1000

    /**
     * A missing stored value reads as null, so the result is true unless the provider also returns
     * null.
     */
    fun isDeviceIdChanged(context: Context) = try {
        val deviceId = context.getSharedPreferences(UniqueIdProvider.PREFS_NAME, Context.MODE_PRIVATE)
            .getString(UniqueIdProvider.KEY_NAME, null)
        UniqueIdProvider.getAndroidIdOrFallback(context) != deviceId
    } catch (e: Throwable) {
        true
    }

    /**
     * 判断外部存储的可用空间是否至少占总空间的80%
     * @return true - 可用空间占比不低于80%（检测失败时也返回true），false - 可用空间占比低于80%
     */
    fun hasEnoughFreeSpace() = try {
        val initStoragePath = Environment.getExternalStorageDirectory().path
        val statFs = StatFs(initStoragePath)
        // API 18 added the long getters. Older releases widen the int getters instead.
        val blockSize = if (SDK_INT >= JELLY_BEAN_MR2) statFs.blockSizeLong else statFs.blockSize.toLong()
        val totalSize = (if (SDK_INT >= JELLY_BEAN_MR2) statFs.blockCountLong else statFs.blockCount.toLong()) * blockSize
        val availableSize = (if (SDK_INT >= JELLY_BEAN_MR2) statFs.availableBlocksLong else statFs.availableBlocks.toLong()) * blockSize
        // Example: 64 GB total and 51.2 GB available gives 0.8, which is true. Float division by a
        // zero total yields NaN (false) or infinity (true) rather than throwing.
        availableSize * 1F / totalSize >= 0.8
    } catch (e: Throwable) {
        true
    }

    // 只有所有真机特征检查都通过时才判定为非模拟器；检测异常时视为模拟器（无权限读取蓝牙名称时除外）
    fun isEmulator(context: Context) = try {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val dialIntent = Intent().apply {
            action = Intent.ACTION_DIAL
            data = Uri.parse("tel:123456")
        }
        // The && chain short-circuits, so the shell commands run only after every earlier trait
        // has passed.
        !(dialIntent.resolveActivity(context.packageManager) != null &&
            (!Build.FINGERPRINT.startsWith("generic") &&
                !Build.FINGERPRINT.contains("vbox", ignoreCase = true) &&
                !Build.FINGERPRINT.contains("test-keys", ignoreCase = true) &&
                !Build.MODEL.contains("google_sdk") &&
                !Build.MODEL.contains("Emulator") &&
                !Build.MODEL.contains("Android SDK built for x86") &&
                !Build.MANUFACTURER.contains("Genymotion") &&
                Build.PRODUCT != "google_sdk" &&
                telephonyManager.networkOperatorName.lowercase(Locale.ROOT) != "android" &&
                sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null &&
                BluetoothAdapter.getDefaultAdapter() != null &&
                (try { BluetoothAdapter.getDefaultAdapter().name?.isNotEmpty() == true } catch (e: SecurityException) { true }) &&
                (runShellCommand("getprop ro.kernel.qemu").toIntOrNull() != 1 &&
                    !runShellCommand("getprop ro.product.model").contains("sdk", ignoreCase = true) &&
                    !runShellCommand("getprop ro.product.cpu.abi").contains("x86", ignoreCase = true) &&
                    !runShellCommand("cat /proc/cpuinfo").run {
                        // CPU info mentioning intel or amd counts as an emulator trait.
                        contains("intel", ignoreCase = true) || contains("amd", ignoreCase = true)
                    })))
    } catch (e: Throwable) {
        true
    }

    /**
     * && binds tighter than ||, so the null check on Build.TAGS guards contains. Any listed path
     * existing, or test-keys in the tags, means rooted.
     */
    fun isRooted() = try {
        listOf(
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd",
            "/system/bin/conbb",
            "/system/xbin/conbb",
        ).any { File(it).exists() } || Build.TAGS != null && Build.TAGS.contains("test-keys")
    } catch (e: Throwable) {
        true
    }

    /**
     * Only SIM_STATE_ABSENT counts as absent. Other states, such as unknown or ready, count as
     * present.
     */
    fun isSimAbsent(context: Context) = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simState == TelephonyManager.SIM_STATE_ABSENT
    } catch (e: Throwable) {
        true
    }

    /**
     * exec runs the command directly, not through a shell. It sends "exit" on stdin, waits for the
     * process to end, then reads stdout decoded as GBK. Any failure yields an empty string.
     */
    private fun runShellCommand(command: String): String {
        var process: Process? = null
        var outputStream: DataOutputStream? = null
        var bufferedReader: BufferedReader? = null
        return try {
            process = Runtime.getRuntime().exec(command)
            outputStream = DataOutputStream(process.outputStream)
            bufferedReader = BufferedReader(InputStreamReader(process.inputStream, "gbk"))
            outputStream.writeBytes("exit\n")
            outputStream.flush()
            process.waitFor()

            StringBuilder().apply {
                // Lines are joined without separators, so the output "a\nb" becomes "ab".
                bufferedReader.lineSequence().forEach { append(it) }
            }.toString()
        } catch (e: Throwable) {
            ""
        } finally {
            // Each resource is closed in its own try, so one failing close does not skip the
            // others.
            try { outputStream?.close() } catch (e: Throwable) {}
            try { bufferedReader?.close() } catch (e: Throwable) {}
            try { process?.destroy() } catch (e: Throwable) {}
        }
    }

    /**
     * True for 10 or less, including zero and negative counts.
     */
    fun isWithinLimit(count: Int) = count <= 10
}
