/*
 * Reads the connection type, Wi-Fi SSID, Wi-Fi IP and SIM operator from platform services. It
 * keeps CommonInfoManager's network fields current by listening for connectivity changes.
 * registerNetworkCallback picks one listener by API level, and each listener calls
 * updateNetworkState. That method derives the type first and looks up SSID and IP only when the
 * type is "WIFI". Most lookups fall back to empty strings or "unknown" rather than null.
 */
package net.obrinex.bigdatasdk.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import net.obrinex.bigdatasdk.click.CommonInfoManager

/**
 * 网络状态工具类
 *
 */
object NetworkHelper {

    /**
     * 更新静态网络属性
     */
    private fun updateNetworkState(context: Context) {
        //当前网络类型
        val networkType = getNetworkType(context)
        // Runs on every event from whichever listener was registered; the type is set first, then
        // SSID, then IP.
        CommonInfoManager.setNetwork(networkType)

        //当前ssid
        val ssid = if (networkType == "WIFI") {
            getWifiSsid(context)
        } else {
            ""
        }
        // Any non-Wi-Fi type, including the empty type reported when offline, resets SSID and IP
        // to empty strings.
        CommonInfoManager.setClientSsid(ssid)

        //当前ip
        val ip = if (networkType == "WIFI") {
            getWifiIpAddress(context)
        } else {
            ""
        }
        CommonInfoManager.setIp(ip)
    }

    /**
     * 获取当前网络类型: 3G/4G/2G
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): String {
        //连接管理器
        val connMgr =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        //网络状态
        val netInfo = connMgr.activeNetworkInfo ?: return ""
        //网络连接
        if (!netInfo.isConnected) return ""

        // Possible results: "" with no active or connected network; on mobile "2G", "3G", "4G" or
        // the raw subtype name; "WIFI"; otherwise the type constant's decimal text.
        var netType = ""
        //手机网络
        if (netInfo.type == ConnectivityManager.TYPE_MOBILE) {

            //移动网络
            val strSubTypeName = netInfo.subtypeName
            val netSubType = netInfo.subtype
            // TD-SCDMA	networkType is 17
            val is3G = listOf("TD-SCDMA", "WCDMA", "CDMA2000").any {
                it.equals(strSubTypeName, ignoreCase = true)
            }

            // Branches are tried in order. LTE gives "4G". A subtype in neither list but named
            // "WCDMA" falls through to the name match and gives "3G". Any other unlisted subtype
            // is returned under its own name.
            netType = when {
                netSubType in listOf(
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    TelephonyManager.NETWORK_TYPE_IDEN
                ) -> {
                    "2G"
                }
                netSubType in listOf(
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSPAP
                ) -> {
                    "3G"
                }
                netSubType == TelephonyManager.NETWORK_TYPE_LTE ->
                    "4G"

                is3G ->
                    "3G"

                else -> {
                    strSubTypeName
                }
            }
        } else if (netInfo.type == ConnectivityManager.TYPE_WIFI) {
            // WIFI
            netType = "WIFI"
        } else {
            netType = netInfo.type.toString()
        }

        return netType
    }


    /**
     * 获取运营商名称
     */
    @Suppress("DEPRECATION")
    fun getSimOperatorName(context: Context): String {
        // Stays "unknown" when no operator code is available or the code matches none of those
        // listed.
        var operator = "unknown"
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val imsi = telephonyManager.simOperator
        if (!imsi.isNullOrEmpty()) {
            operator = if (imsi in listOf(
                    "46000",   //中国移动
                    "46002",   //中国移动
                    "46007"    //中国移动
                )
            ) {
                "中国移动"
            } else if (imsi == "46001") {
                "中国联通"
            } else if (imsi == "46003") {
                "中国电信"
            } else {
                "unknown"
            }
        }
        return operator
    }


    /**
     * 获取当前连接wifi名称(需要自己申请定位权限！)
     */
    @Suppress("DEPRECATION")
    fun getWifiSsid(context: Context): String {
        var wifiSsid = ""
        try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            val wifiInfo = wifiManager?.connectionInfo
            var ssid = wifiInfo?.ssid
            // When the connection reports no usable SSID, the saved configuration with the same
            // networkId is tried. Without a match ssid stays null and the result is empty.
            if (ssid.isNullOrEmpty() || ssid == WifiManager.UNKNOWN_SSID) {
                //从配置列表中重新获取当前wifi配置信息
                ssid = wifiManager?.configuredNetworks
                    ?.firstOrNull { wifiInfo != null && it.networkId == wifiInfo.networkId }
                    ?.SSID
            }
            if (ssid != null) {
                // SSIDs arrive wrapped in double quotes; "\"Home\"" becomes Home, and quotes
                // inside the name are removed as well.
                wifiSsid = ssid.replace("\"", "")
            }
        } catch (throwable: Exception) {
        }
        return wifiSsid
    }


    /**
     * 获取当前化WiFi的Ip地址
     */
    @Suppress("DEPRECATION")
    fun getWifiIpAddress(context: Context): String {
        var ipAddress = ""
        try {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val ipInt = wifiInfo.ipAddress
            // The int holds the address lowest byte first, so 0x0100A8C0 prints as 192.168.0.1.
            // Without a connection the int is 0 and the result is 0.0.0.0.
            ipAddress = ("" + (ipInt and 0xff) + "."
                    + (ipInt shr 8 and 0xff) + "."
                    + (ipInt shr 16 and 0xff) + "."
                    + (ipInt shr 24 and 0xff))
        } catch (e: Exception) {
        }
        return ipAddress
    }


    /**
     * 注册监听网络状态,监听到变化更新类中的网络状态属性值
     */
    @Suppress("DEPRECATION")
    fun registerNetworkCallback(context: Context) {
        val appContext = context.applicationContext
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // One listener per API level: the default-network callback from 8.0, a callback for any
        // matching network from 5.0, otherwise the connectivity broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.registerDefaultNetworkCallback(DefaultNetworkCallback(context))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                RequestNetworkCallback(context)
            )
        } else {
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(ConnectivityReceiver(), filter)
        }
    }


    /**
     * 本机网络状态监听器(android 8.0以上)
     */
    @Suppress("UNUSED")
    private class DefaultNetworkCallback(private val context: Context) :
        ConnectivityManager.NetworkCallback() {
        /**
         * Only onAvailable is overridden, so losing the network leaves the stored values unchanged
         * until a network becomes available again.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            updateNetworkState(context)
        }
    }


    /**
     * 本机网络状态监听器(android 5.0以上)
     */
    @Suppress("UNUSED")
    private class RequestNetworkCallback(private val context: Context) :
        ConnectivityManager.NetworkCallback() {
        /**
         * Can fire for every network matching the request, not only the default one.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            updateNetworkState(context)
        }
    }


    /**
     * 本机网络状态监听器
     * @see [android.net.ConnectivityManager.CONNECTIVITY_ACTION]
     *
     */
    @Suppress("DEPRECATION")
    private class ConnectivityReceiver : BroadcastReceiver() {
        /**
         * Fires on every connectivity broadcast, disconnects included, so this path also clears
         * the values when offline.
         */
        override fun onReceive(context: Context, intent: Intent) {
            updateNetworkState(context)
        }
    }
}
