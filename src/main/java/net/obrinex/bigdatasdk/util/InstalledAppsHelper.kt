/*
 * Lists the device's non-system packages once, keeps that list in a process-wide cache and
 * serializes it as a JSON array of objects. getInstalledApps fills the cache on its first call.
 * toJson calls it only when the cache is empty and then reads the cache alone, so both methods see
 * the same snapshot for the life of the process.
 */
package net.obrinex.bigdatasdk.util

import android.content.Context
import android.content.pm.ApplicationInfo
import org.json.JSONArray
import org.json.JSONObject

object InstalledAppsHelper {

    /**
     * Set only by getInstalledApps and never cleared, so later installs or removals are not
     * reflected; an empty list still counts as cached.
     */
    private var cachedApps: List<InstalledAppInfo>? = null

    data class InstalledAppInfo(
        /* 应用首次安装时间 */
        val firstInstallTime: String?,
        /* 版本名称 */
        val versionName: String?,
        /* 应用最后更新时间 */
        val lastUpdateTime: String?,
        /* 应用包名 */
        val appPackageName: String?,
        /* 应用名称 */
        val appName: String?
    ) {
        override fun toString(): String {
            return "InstalledAppInfo(firstInstallTime=$firstInstallTime, versionName=$versionName, lastUpdateTime=$lastUpdateTime, appPackageName=$appPackageName, appName=$appName)"
        }
    }

    /**
     * 获取设备已安装的 App 信息
     *
     * 在重复调用时会直接使用缓存的数据返回
     *
     */
    fun getInstalledApps(context: Context): List<InstalledAppInfo> {
        return cachedApps ?: run {
            // 存储所有非系统自带的应用
            val result = mutableListOf<InstalledAppInfo>()
            // 获取应用列表
            val pInfo = context.packageManager.getInstalledPackages(0)
            // 遍历获取应用信息
            pInfo?.forEach { info ->
                // 判断应用是否属于非系统自带的应用
                if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                    // 非系统自带的应用
                    val app = InstalledAppInfo(
                        info.firstInstallTime.toString(),
                        info.versionName,
                        info.lastUpdateTime.toString(),
                        info.applicationInfo.packageName,
                        context.packageManager.getApplicationLabel(info.applicationInfo)
                            .toString()
                    )
                    result.add(app)
                }
            }
            cachedApps = result
            result
        }
    }

    /**
     * 获取设备已安装的 App 信息并转换为 Json
     *
     */
    fun toJson(context: Context): String {
        if (cachedApps == null) {
            getInstalledApps(context)
        }
        val jsonArray = JSONArray()
        cachedApps?.forEach {
            val jsonObject = JSONObject().apply {
                put("firstInstallTime", it.firstInstallTime)
                put("versionName", it.versionName)
                put("lastUpdateTime", it.lastUpdateTime)
                put("packageName", it.appPackageName)
                put("appName", it.appName)
            }
            jsonArray.put(jsonObject)
        }

        return jsonArray.toString()
    }
}
